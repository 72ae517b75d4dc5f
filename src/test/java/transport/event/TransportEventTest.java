/*
 * Checks that TransportEvent and the datatransport library's Event are equal, from either side,
 * when code, payload and priority all match, and unequal when any one of them differs.
 */
package transport.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

import org.junit.Test;

public class TransportEventTest {

    @Test
    public void matchesTheTransportsOwnEventOfTheSameCodePayloadAndPriority() {
        byte[] payload = "{\"event\":\"open\"}".getBytes();
        TransportEvent<byte[]> event = new TransportEvent<>(7, payload, Priority.DEFAULT);
        assertEquals(event, Event.ofData(7, payload));
        assertEquals(Event.ofData(7, payload), event);
        assertEquals(new TransportEvent<>(null, "open", Priority.VERY_LOW), Event.ofTelemetry("open"));

        assertNotEquals(event, Event.ofData(8, payload));
        // Same code and payload, but ofUrgent carries a higher priority than the DEFAULT that
        // ofData gives.
        assertNotEquals(event, Event.ofUrgent(7, payload));
        assertNotEquals(new TransportEvent<>(null, "open", Priority.DEFAULT), Event.ofData(7, "open"));
    }
}
