package functions;

@FunctionalInterface
public interface ThrowingPredicate<T> {

  /**
   * Call to test.
   *
   * @param t - the object.
   * @return - the test result.
   * @throws Throwable on error.
   */
  boolean test(T t) throws Throwable;
}
