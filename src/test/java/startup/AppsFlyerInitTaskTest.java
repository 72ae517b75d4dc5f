/*
 * Deep link results are passed straight to the start task's handler, and the test reads back the
 * shared ready flag and the sticky TextValue event on the default EventBus. Both are process-wide
 * state, so the @Before reset keeps one test's outcome from carrying into the next.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.AppConstants;
import app.model.TextValue;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppsFlyer's deep link result, as the start task hands it on to the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerInitTaskTest {

    @Before
    public void clear() {
        AppConstants.readyFlag = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aFoundDeepLinkMarksReadyAndLeavesItsOfferForTheHomePage() throws Exception {
        // The value under deep_link_sub1 must come back as the sticky event's text.
        DeepLink link = DeepLink.values(new JSONObject().put("deep_link_sub1", "20451"));
        AppsFlyerInitTask.handleDeepLink(new DeepLinkResult(link, null));

        assertTrue(AppConstants.readyFlag);
        assertEquals("20451", EventBus.getDefault().getStickyEvent(TextValue.class).text);
    }

    @Test
    public void aFoundDeepLinkWithoutOfferOnlyMarksReady() throws Exception {
        // An empty JSON object still counts as a found link, so only the flag changes.
        AppsFlyerInitTask.handleDeepLink(new DeepLinkResult(DeepLink.values(new JSONObject()), null));

        assertTrue(AppConstants.readyFlag);
        assertNull(EventBus.getDefault().getStickyEvent(TextValue.class));
    }

    @Test
    public void noDeepLinkChangesNothing() {
        // A result without a deep link must leave the flag false and post no event.
        AppsFlyerInitTask.handleDeepLink(new DeepLinkResult(null, null));

        assertFalse(AppConstants.readyFlag);
        assertNull(EventBus.getDefault().getStickyEvent(TextValue.class));
    }
}
