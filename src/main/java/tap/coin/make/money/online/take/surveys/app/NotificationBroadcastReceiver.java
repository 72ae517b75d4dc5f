/*
 * Handles broadcasts sent by the app's notifications. "notification_tapplay" with type 1, the
 * delete intent attached in buildNotification, cancels that notification by id and reports the
 * dismissal when a msg_id is present. "notification_tapplay_float_destroy" starts
 * FloatWindowService only on versions below Android O.
 */
package tap.coin.make.money.online.take.surveys.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.base.AppLog;
import app.core.ReportHelper;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import tap.coin.make.money.online.take.surveys.view.floatview.FloatWindowService;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

    final String action = intent.getAction();
    final int type = intent.getIntExtra("type", -1);

    if (AppLog.isEnabled()){
      AppLog.d("action: " + action + ", type: " + type);
    }

    // The notification id defaults to 0 when the extra is absent. The dismissal is reported with
    // codes 1, 3, but only for non-empty msg_ids.
    if (action.equals("notification_tapplay") && type == 1) {
      NotificationManager notificationManager =
          (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(intent.getIntExtra("extra_notification_id", 0));

      final String msgId = intent.getStringExtra("extra_notification_msg_id");
      final int notificationId = intent.getIntExtra("extra_notification_id", 0);

      if (!TextUtils.isEmpty(msgId)) {
        ReportHelper.reportPushAction(1, 3, "", msgId, notificationId);
      }

    }

    if (action.equals("notification_tapplay_float_destroy")) {
      try {
        // From Android O on, this branch only logs. On older versions the service is started, and
        // any exception from startService is caught and printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          if (AppLog.isEnabled()) {
            AppLog.d("action: " + "not do anything");
          }
        } else {
          context.startService(new Intent(context, FloatWindowService.class));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
