package functions;

@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {

  /**
   * Call with two.
   *
   * @param t1 - the first object.
   * @param t2 - the second object.
   * @throws Throwable on error.
   */
  void accept(T1 t1, T2 t2) throws Throwable;
}
