/*
 * Wraps a required, non-null encoding name as an immutable value that is compared and hashed by
 * that name alone. The static factory b only calls the constructor, so it rejects null in the same
 * way.
 */
package transport.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Holds the name of an encoding.
 */
public final class Encoding {

    public final String name;

    public Encoding(@NonNull String name) {
        Objects.requireNonNull(name, "name is null");
        this.name = name;
    }

    @NonNull
    public static Encoding b(@NonNull String name) {
        return new Encoding(name);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        Encoding other = (Encoding) obj;
        return this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Starts from the fixed seed 1 × 1000003 and XORs in the name's hash, so equal names
        // always give equal hash codes, as equals requires.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.name.hashCode();
        return h$;
    }

    @Override
    @NonNull
    public String toString() {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }
}
