package functions;

@FunctionalInterface
public interface ThrowingFunction<T, R> {

  /**
   * Call for a result.
   *
   * @param t - the object.
   * @return - the value.
   * @throws Throwable on error.
   */
  R apply(T t) throws Throwable;
}
