package functions;

@FunctionalInterface
public interface ThrowingBooleanSupplier {

  /**
   * Gets a result.
   *
   * @return - the value.
   * @throws Throwable on error.
   */
  boolean getAsBoolean() throws Throwable;
}
