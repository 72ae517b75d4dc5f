package functions;

@FunctionalInterface
public interface ThrowingConsumer<T> {

  /**
   * Call once.
   *
   * @param t - the object.
   * @throws Throwable on error.
   */
  void accept(T t) throws Throwable;
}
