/*
 * Checks OfflineStore's reading of max-age from Cache-Control. It also checks that
 * OfflineConfigManager loads a page's config after its file is fully written. The second test
 * swaps RxJava's IO scheduler for the trampoline so background work runs on the calling thread. It
 * then delivers the store's CLOSE_WRITE event by hand and reads the manager's configs map. The
 * plugins are reset in finally so later tests get normal schedulers.
 */
package fenreria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.FileObserver;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class OfflineStoreTest {
    @Test
    public void maxAgeIsReadFromAnyDirectiveOfCacheControl() {
        assertEquals(60, OfflineStore.parseMaxAge("max-age=60"));
        // Header names are looked up in lower case, with each value list searched for a max-age
        // directive after others such as "public".
        assertEquals(3600, OfflineStore.getMaxAge(Map.of("cache-control", List.of("public, max-age=3600"))));
        // With no max-age directive the result is 0.
        assertEquals(0, OfflineStore.parseMaxAge("private, no-store"));
    }

    /** A new page's config file, once fully written to the cache, is loaded into the manager's configs. */
    @Test
    public void aFinishedWriteOfANewConfigFileIsLoadedIntoTheManager() {
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            OfflineConfigManager manager = new OfflineConfigManager(RuntimeEnvironment.getApplication());
            // Robolectric's watcher never reports CLOSE_WRITE (only a late CREATE, on its own thread),
            // so the finished write is delivered by hand, as the kernel would.
            manager.store.observer.stopWatching();
            // Runs whatever the manager posted to the main thread while it was being built.
            shadowOf(Looper.getMainLooper()).idle();
            String url = "https://ads.example/landing.html";
            CacheEntry entry = new CacheEntry();
            entry.setUrl(url);
            // The page asset's key is the entry's URL, which is what makes it the entry's main
            // file.
            CacheEntry.AssetFile page = new CacheEntry.AssetFile();
            page.setKey(url);
            entry.addAsset(page);
            // A non-null result means the config file was written.
            assertNotNull(manager.store.saveConfig(entry));

            // The file name comes from the same getConfigFileName the store uses, so the event
            // names the file just saved.
            manager.store.observer.onEvent(FileObserver.CLOSE_WRITE, OfflineConfigStore.getConfigFileName(url));
            // The load posts its result to the main thread, so the looper is run before the map is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("config of " + url + " loaded; map: " + manager.configs.keySet(), manager.configs.get(url));
            assertEquals(url, manager.configs.get(url).getMainFile().getKey());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
