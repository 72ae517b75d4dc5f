/*
 * The analytics user properties are built twice from the shared AppConfig: first with only uids
 * and a channel set, then after a user token is stored. The uid must switch from the register uid
 * to the login uid when has_access_token turns true.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The properties analytics adds to every event: which uid stands for the user. */
@RunWith(RobolectricTestRunner.class)
public class SensorsInitTaskTest {

    @After
    public void signOut() {
        AppConfig.getInstance().setUserToken("", true);
        AppConfig.getInstance().setLoginUid(0L, true);
        AppConfig.getInstance().setRegisterUid(0L, true);
        AppConfig.getInstance().setAfStatus("");
        // Clearing the stored values and dropping the held instance keeps this sign-in from
        // leaking into another test.
        AppConfig.instance = null;
    }

    @Test
    public void aSignedInUserIsSentByLoginUidAndADeviceByRegisterUid() throws Exception {
        AppConfig.getInstance().setRegisterUid(11L, true);
        AppConfig.getInstance().setLoginUid(22L, true);
        AppConfig.getInstance().setAfStatus("Organic");

        JSONObject device = new SensorsInitTask().buildUserProperties();
        assertFalse(device.getBoolean("has_access_token"));
        assertEquals(11L, device.getLong("uid"));
        assertEquals("Organic", device.getString("channel"));

        // Storing a token is the only change between the two builds, and it alone flips
        // has_access_token and the uid.
        AppConfig.getInstance().setUserToken("token", true);
        JSONObject user = new SensorsInitTask().buildUserProperties();
        assertTrue(user.getBoolean("has_access_token"));
        assertEquals(22L, user.getLong("uid"));
    }
}
