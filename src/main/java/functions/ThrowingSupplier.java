package functions;

@FunctionalInterface
public interface ThrowingSupplier<T> {

  /**
   * Gets a result.
   *
   * @return - the value.
   * @throws Throwable on error.
   */
  T get() throws Throwable;
}
