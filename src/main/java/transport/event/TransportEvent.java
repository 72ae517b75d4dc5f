/*
 * Immutable Event that holds an optional integer code, a required payload and a required priority.
 * The constructor checks payload first and then priority, and throws NullPointerException for
 * either if it is null. getProductData always returns null. equals accepts any Event and compares
 * code, payload and priority through the other event's getters. hashCode mixes the same three
 * values with the multiplier 1000003.
 */
package transport.event;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.ProductData;

/**
 * class contains constructor and getter methods to generate the items and get the info
 */
public final class TransportEvent<T> extends Event<T> {
    public final Integer code;
    public final T payload;
    public final Priority priority;

    public TransportEvent(@Nullable Integer code, T payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        } else {
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            } else {
                this.priority = priority;
            }
        }
    }

    @Override
    @Nullable
    public Integer getCode() {
        return this.code;
    }

    @Override
    public T getPayload() {
        return this.payload;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    /** This event carries no product data (transport-api 3.1 asks for it). */
    @Override
    @Nullable
    public ProductData getProductData() {
        return null;
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof Event) {
                Event<?> that = (Event) o;
                // A null code matches only a null code. Payload and priority are compared with
                // this object's own equals, which cannot fail with a null pointer because the
                // constructor forbids null for both.
                if ((this.code == null ? that.getCode() == null : this.code.equals(that.getCode())) && this.payload.equals(that.getPayload()) && this.priority.equals(that.getPriority())) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // A null code hashes like a code of 0, so those two events can share a hash and are told
        // apart only by equals; int overflow in the multiplications simply wraps.
        int h = this.code == null ? 0 : this.code;
        h = (h ^ 1000003) * 1000003;
        h ^= this.payload.hashCode();
        h = h * 1000003;
        h ^= this.priority.hashCode();
        return h;
    }
}
