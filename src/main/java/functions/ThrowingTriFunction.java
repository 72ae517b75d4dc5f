package functions;

@FunctionalInterface
public interface ThrowingTriFunction<T1, T2, T3, R> {

  /**
   * Call for a result.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @param t3 - the third object.
   * @return - the value.
   * @throws Throwable on error.
   */
  R apply(T1 t1, T2 t2, T3 t3) throws Throwable;
}
