package functions;

@FunctionalInterface
public interface ThrowingNonaFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {

  /**
   * Call for a result.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @param t3 - the third object.
   * @param t4 - the fourth object.
   * @param t5 - the fifth object.
   * @param t6 - the sixth object.
   * @param t7 - the seventh object.
   * @param t8 - the eighth object.
   * @param t9 - the ninth object.
   * @return - the value.
   * @throws Throwable on error.
   */
  R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) throws Throwable;
}
