/*
 * Static checks that throw IllegalArgumentException, NullPointerException through
 * Objects.requireNonNull, or IllegalStateException, with an optional message, when a condition
 * fails.
 */
package app.util;

import java.util.Objects;

public final class Preconditions2 {

  public static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static <T> T checkNotNull(T reference) {
    return Objects.requireNonNull(reference);
  }

  public static <T> T checkNotNull(T reference, String errorMessage) {
    return Objects.requireNonNull(reference, errorMessage);
  }

  public static void checkState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(errorMessage);
    }
  }
}
