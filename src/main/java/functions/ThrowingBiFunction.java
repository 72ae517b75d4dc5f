package functions;

@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {

  /**
   * Call for a result.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @return - the value.
   * @throws Throwable on error.
   */
  R apply(T1 t1, T2 t2) throws Throwable;
}
