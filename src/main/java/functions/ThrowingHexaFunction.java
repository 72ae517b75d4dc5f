package functions;

@FunctionalInterface
public interface ThrowingHexaFunction<T1, T2, T3, T4, T5, T6, R> {

  /**
   * Call for a result.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @param t3 - the third object.
   * @param t4 - the fourth object.
   * @param t5 - the fifth object.
   * @param t6 - the sixth object.
   * @return - the value.
   * @throws Throwable on error.
   */
  R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) throws Throwable;
}
