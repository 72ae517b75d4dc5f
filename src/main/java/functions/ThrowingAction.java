package functions;

@FunctionalInterface
public interface ThrowingAction {

  /**
   * Executes the action.
   *
   * @throws Throwable on error.
   */
  void run() throws Throwable;
}
