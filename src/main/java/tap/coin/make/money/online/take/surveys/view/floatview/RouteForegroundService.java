/*
 * A started service that, on Android O and later, promotes itself to the foreground with a
 * low-importance notification. It then starts FloatWindowService and stops itself. It cannot be
 * bound. Below O it only hands the start to the tracking helper and returns the default result.
 */
package tap.coin.make.money.online.take.surveys.view.floatview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.base.AppLog;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import tap.play.game.earn.rewards.R;

public class RouteForegroundService extends Service {


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppLog.isDebug()) {
            AppLog.debug("RouteForegroundService destroy");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Reports the start to the tracking helper before any other work.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Separate try blocks: a failed foreground notification still lets the float window
            // service start.
            try {
                startForegroundNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Intent service = new Intent(this, FloatWindowService.class);
                startService(service);
                // Stopping here ends the foreground service right after it has handed off.
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void startForegroundNotification() {
        // Fixed channel id; creating a channel that already exists leaves it in place, so repeated
        // starts are harmless.
        final String CHANNEL_ID = "tap.coin.make.money.online.take.surveys.floatwindow";
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "tapcoin_floatwindow",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(com.bytedance.R.string.app_name))
                .setContentText("App is running")
                .setColor(getResources().getColor(R.color.notification_color))
                .setSmallIcon(R.mipmap.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // Must follow channel creation, since the notification refers to the channel id.
        startForeground(110, notification);
    }
}
