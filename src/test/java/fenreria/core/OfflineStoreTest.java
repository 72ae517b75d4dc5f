package fenreria.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class OfflineStoreTest {
    @Test
    public void maxAgeIsReadFromAnyDirectiveOfCacheControl() {
        assertEquals(60, OfflineStore.parseMaxAge("max-age=60"));
        assertEquals(3600, OfflineStore.getMaxAge(Map.of("cache-control", List.of("public, max-age=3600"))));
        assertEquals(0, OfflineStore.parseMaxAge("private, no-store"));
    }
}
