/*
 * Sends ReportHelper's reports to a local BackendServer, which keeps the reports it receives in
 * its reports list. Before each test, the app context, AppConfig, the ApiClient URLs and clients,
 * and the stored prefs are reset, so every report goes to this server. awaitReport pumps the main
 * looper and polls the list until a report whose path starts with the given prefix appears. The
 * tests check that a deeplink-user report carries the attribution data and that reported user ids
 * are remembered, and that without attribution only the stat report is sent.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.base.AppContext;
import app.network.api.ApiClient;

import backend.BackendServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** ReportHelper's reports, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {
    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Both URLs point at the backend and the cached clients are cleared, so no client from an
        // earlier test is reused.
        AppConfig.instance = null;
        ApiClient.userUrl = ApiClient.statUrl = backend.baseUrl();
        ApiClient.userClient = ApiClient.statClient = null;
        backend.reports.clear();
        // Clears the report flag and the stored list of reported user ids, so values left by
        // another test do not count.
        PrefsStore.rewardsKolPrefs().clear();
    }

    private static String awaitReport(String path) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, before failing with the list of what
        // did arrive.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // Holds the list's lock while iterating, so a report added meanwhile does not disturb
            // the loop.
            synchronized (backend.reports) {
                for (String report : backend.reports) {
                    if (report.startsWith(path)) return report;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + path + " in " + backend.reports);
    }

    @Test
    public void attributionIsReportedOncePerUserAndRemembered() throws Exception {
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "partner_a");
        // The cached conversion data is what the deeplink report is expected to carry, so its
        // media source and status must appear in the report.
        DeviceInfo.setCache(conversion);

        ReportHelper.reportDeeplinkUser(7L);
        String report = awaitReport("v1/users/report_deeplink");
        assertTrue(report, report.contains("partner_a") && report.contains("Non-organic"));
        // Polls for up to five seconds, because the stored id can appear after the report has been
        // received.
        for (int i = 0; i < 500 && !"7".equals(PrefsStore.rewardsKolPrefs().getString("sp_report_deeplink_user")); i++) {
            Thread.sleep(10);
        }
        assertEquals("7", PrefsStore.rewardsKolPrefs().getString("sp_report_deeplink_user"));

        // A second user id is appended after a comma, giving "7,9".
        ReportHelper.reportDeeplinkUser(9L);
        for (int i = 0; i < 500 && !"7,9".equals(PrefsStore.rewardsKolPrefs().getString("sp_report_deeplink_user")); i++) {
            Thread.sleep(10);
        }
        assertEquals("7,9", PrefsStore.rewardsKolPrefs().getString("sp_report_deeplink_user"));
    }

    @Test
    public void withoutAttributionOnlyTheStatReportIsSent() throws Exception {
        // With no cached attribution, reportDeeplink sends nothing and leaves its flag unset.
        DeviceInfo.setCache(null);
        ReportHelper.reportDeeplink();
        ReportHelper.reportError("ERR_INTERFACE", "api/cashants/v1/list", "list is empty");
        String stat = awaitReport("api/stat");
        assertTrue(stat, stat.contains("\"uid\":0") && stat.contains("\"module\":\"app\"")
                && stat.contains("\"event\":\"error_report\"") && stat.contains("\"api\":\"api/cashants/v1/list\"")
                && stat.contains("\"message\":\"list is empty\"") && stat.contains("\"event_ts\":"));
        List<String> reports = backend.reports;
        // Exactly one report reached the backend: the error stat.
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue(!PrefsStore.rewardsKolPrefs().getBoolean("sp_report_deeplink"));
    }
}
