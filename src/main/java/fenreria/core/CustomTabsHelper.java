/*
 * Binds to a Custom Tabs service, warms it up and uses it to prefetch and open URLs, all through
 * one lazily created shared instance. Construction calls connect, which stores the package name to
 * bind to and starts binding with a ServiceConnectionAdapter that receives this helper as its
 * listener; onServiceConnected then records the client and whether warmup succeeded. prefetch and
 * launchUrl2 both go through getSession, which creates the session lazily from the current client
 * and drops it once the client is gone. Opening a URL therefore still works without a service,
 * just without a session.
 */
package fenreria.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

import java.util.List;

public class CustomTabsHelper implements CustomTabsConnectionListener {

    public static final String TAG = "y";

    public CustomTabsClient client;
    public CustomTabsSession session;
    public Uri url;
    public boolean warmedUp;
    public List<Bundle> extras = null;
    public CustomTabsServiceConnection serviceConnection;
    public String packageName;


    /**
     * Created by the first getInstance or init call and reused after that.
     */
    public static CustomTabsHelper sharedInstance;

    public static String getTag() {
        return TAG;
    }

    public static CustomTabsHelper getInstance(Context context) {
        if (sharedInstance == null) {
            init(context);
        }
        return sharedInstance;
    }

    public static void init(Context context){
        if (sharedInstance != null) {
            return;
        }
        sharedInstance = new CustomTabsHelper(context);
    }

    public CustomTabsHelper(Context context) {
        connect(context);
    }

    @Override
    public void onServiceDisconnected() {
        CustomTabsHelper.this.client = null;
    }

    /**
     * 连接Tabs服务
     */
    @Override
    public void onServiceConnected(CustomTabsClient client) {
        CustomTabsHelper.this.client = client;
        if (client != null) {
            // The warmup result gates prefetch: while it is false, prefetch reconnects instead of
            // hinting the URL.
            CustomTabsHelper.this.warmedUp = client.warmup(0L);
        }
    }

    public final void bindService(Context context) {
        // Skips binding when a client exists or a bind is already pending, so repeated connect
        // calls start at most one binding.
        if (client != null || serviceConnection != null) {
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        serviceConnection = new ServiceConnectionAdapter(this);
        boolean bind = CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), packageName, serviceConnection);
        // A refused bind clears the connection so a later connect can try again.
        if (!bind) {
            serviceConnection = null;
        }
    }

    public void launchUrl2(Context context, String url) {
        try {
            CustomTabsSession session = getSession();

            CustomTabsIntent intent = new CustomTabsIntent.Builder(session).build();
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // url must not be null; surrounding spaces are trimmed before parsing.
            launchUrl(intent, context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT)
                .show();
        }
    }

    public void prefetch(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // When the helper is not yet connected and warmed up, the URL is not kept. This call only
        // restarts the connection, so the prefetch is lost until it is called again.
        if (client == null || !warmedUp) {
            connect(context);
        } else {
            this.url = Uri.parse(url.trim());
            mayLaunch();
        }
    }

    public final CustomTabsSession getSession() {
        // Clearing the session when the client is gone stops a session from a dead connection
        // being reused; a new one is made after reconnecting.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            CustomTabsSessionRef.hold(session);
        }
        return session;
    }

    public final void mayLaunch() {
        final CustomTabsSession session = getSession();
        if (client != null && session != null) {
            session.mayLaunchUrl(url, null, extras);
        }
    }

    /**
     * 连接 tabs 服务
     */
    public final void connect(Context context) {
        //获取手机的PackageName
        packageName = DeviceIdProvider.getDeviceId(context);
        //绑定
        bindService(context);
    }

    public static void launchUrl(CustomTabsIntent intent, Context context, Uri url) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (url == null) {
            return;
        }

        intent.launchUrl(context, url);
    }

    public static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(CustomTabsHelper.getTag(), "onNavigationEvent: Code = " + navigationEvent);
        }
    }
}
