package functions;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {

  /**
   * Call to eval.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @return - the test result.
   * @throws Throwable on error.
   */
  boolean test(T1 t1, T2 t2) throws Throwable;
}
