package functions;

@FunctionalInterface
public interface ThrowingCancellable {

  /**
   * Cancels the operation.
   *
   * @throws Throwable on error.
   */
  void cancel() throws Throwable;
}
