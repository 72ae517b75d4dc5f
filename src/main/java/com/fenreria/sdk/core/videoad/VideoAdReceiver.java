/*
 * Carries video ad lifecycle events as broadcasts limited to this app's package. The static send
 * methods put the ad area's sid and a url into an intent for one of five actions, and each
 * registered receiver forwards matching intents to the listener of its EndCardWebView. A receiver
 * acts only on intents whose sid and url equal those its host reports right now, so several hosts
 * can listen at once without reacting to each other's events. register must be called before any
 * event can arrive, and a close event makes the receiver unregister itself. The static showing
 * flag is shared by every instance and guarded by stateLock.
 */
package com.fenreria.sdk.core.videoad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.fenreria.sdk.AdArea;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import fenreria.errors.SdkError;
import video.EndCardWebView;
import video.VideoAdListener;

public class VideoAdReceiver extends BroadcastReceiver {

    /**
     * Lets register and unregister be called repeatedly without double registration; both read and
     * write it only while holding registerLock.
     */
    public boolean registered = false;
    public final Object registerLock = new Object();

    // 全局广告展示状态标志
    public static boolean isShowing = false;

    /**
     * Guards the static isShowing flag in setShowing and isShowing. The flag belongs to the class
     * rather than to one receiver, so every host shares it.
     */
    public static final Object stateLock = new Object();

    /**
     * register and unregister both use this same context, which the platform requires for a
     * receiver to be removed.
     */
    public final Context context;
    /**
     * Supplies the ad area, current url and listener that onReceive uses to filter and dispatch
     * each broadcast.
     */
    public final EndCardWebView adHost;

    public VideoAdReceiver(Context context, EndCardWebView adHost) {
        this.context = context;
        this.adHost = adHost;
    }

    /**
     * setPackage limits delivery to receivers in this app. adArea must be non-null, since its sid
     * is read here, as in every other sender.
     */
    public static void sendShowedBroadcast(Context context, AdArea adArea, String url) {
        Intent intent = new Intent("com.fenreria.sdk.core.action_videoad_showed");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.fenreria.sdk.core.extra_sid", adArea.getSid());
        intent.putExtra("com.fenreria.sdk.core.extra_url", url);
        context.sendBroadcast(intent);
    }

    /**
     * The error code and message ride along as extras. onReceive turns them into an SdkError, and
     * the code becomes 0 if the extra is missing.
     */
    public static void sendShowErrorBroadcast(Context context, AdArea adArea, String url, int errorCode, String errorMsg) {
        Intent intent = new Intent("com.fenreria.sdk.core.action_videoad_show_error");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.fenreria.sdk.core.extra_sid", adArea.getSid());
        intent.putExtra("com.fenreria.sdk.core.extra_url", url);
        intent.putExtra("com.fenreria.sdk.core.extra_error_code", errorCode);
        intent.putExtra("com.fenreria.sdk.core.extra_error_msg", errorMsg);
        context.sendBroadcast(intent);
    }

    public static void sendShowCompletedBroadcast(Context context, AdArea adArea, String url) {
        Intent intent = new Intent("com.fenreria.sdk.core.action_videoad_show_completed");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.fenreria.sdk.core.extra_sid", adArea.getSid());
        intent.putExtra("com.fenreria.sdk.core.extra_url", url);
        context.sendBroadcast(intent);
    }

    public static void sendClickBroadcast(Context context, AdArea adArea, String url) {
        Intent intent = new Intent("com.fenreria.sdk.core.action_videoad_click");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.fenreria.sdk.core.extra_sid", adArea.getSid());
        intent.putExtra("com.fenreria.sdk.core.extra_url", url);
        context.sendBroadcast(intent);
    }

    public static void sendCloseBroadcast(Context context, AdArea adArea, String url) {
        Intent intent = new Intent("com.fenreria.sdk.core.action_videoad_close");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.fenreria.sdk.core.extra_sid", adArea.getSid());
        intent.putExtra("com.fenreria.sdk.core.extra_url", url);
        context.sendBroadcast(intent);
        // Only the close sender resets the global showing flag. It does so on the sending side
        // right after sending, whether or not any receiver matches.
        setShowing(false);
    }


    /**
     * Subscribes to all five actions. On API 33 and up the receiver is registered as not exported,
     * so only broadcasts sent from inside the app reach it.
     */
    public synchronized void register() {
        synchronized (registerLock) {
            if (registered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fenreria.sdk.core.action_videoad_showed");
            filter.addAction("com.fenreria.sdk.core.action_videoad_show_error");
            filter.addAction("com.fenreria.sdk.core.action_videoad_show_completed");
            filter.addAction("com.fenreria.sdk.core.action_videoad_click");
            filter.addAction("com.fenreria.sdk.core.action_videoad_close");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered = true;
        }
    }

    /**
     * The flag check turns a second call into a no-op, because the platform throws when asked to
     * unregister a receiver that is not registered. onReceive calls this after a close event.
     */
    public synchronized void unregister() {
        synchronized (registerLock) {
            if (!registered) {
                return;
            }
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    public static void setShowing(boolean value) {
        synchronized (stateLock) {
            isShowing = value;
        }
    }

    public static boolean isShowing() {
        synchronized (stateLock) {
            return isShowing;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the analytics auto-track helper before any filtering, so
        // untracked and ignored intents are still recorded.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        String sid = intent.getStringExtra("com.fenreria.sdk.core.extra_sid");
        String url = intent.getStringExtra("com.fenreria.sdk.core.extra_url");
        
        AdArea area = adHost.getAdArea();
        String currentUrl = adHost.getUrl();
        
        // Events are dropped while the host has no ad area or no url, because there is nothing to
        // match them against.
        if (area == null) return;
        if (currentUrl == null) return;
        
        // 通过sid和url的精确比较来过滤广播
        if (!TextUtils.equals(sid, area.getSid())) {
            return;
        }
        // Example: a host with sid "a" showing url U ignores a close sent for sid "a" with url V,
        // so two players in the same slot stay independent.
        if (!TextUtils.equals(url, currentUrl)) {
            return;
        }

        if ("com.fenreria.sdk.core.action_videoad_showed".equals(action)) {
            VideoAdListener listener = adHost.getListener();
            if (listener != null) {
                listener.onShown(adHost);
            }
        } else if ("com.fenreria.sdk.core.action_videoad_show_error".equals(action)) {
            VideoAdListener listener = adHost.getListener();
            int errorCode = intent.getIntExtra("com.fenreria.sdk.core.extra_error_code", 0);
            String errorMsg = intent.getStringExtra("com.fenreria.sdk.core.extra_error_msg");
            // The error path clears the host's showing state before the listener runs, so the
            // listener already sees the host as no longer showing.
            adHost.setShowing(false);
            SdkError err = new SdkError(errorCode, errorMsg);
            if (listener != null) {
                listener.onShowError(adHost, err);
            }
        } else if ("com.fenreria.sdk.core.action_videoad_show_completed".equals(action)) {
            VideoAdListener listener = adHost.getListener();
            if (listener != null) {
                listener.onShowCompleted(adHost);
            }
        } else if ("com.fenreria.sdk.core.action_videoad_click".equals(action)) {
            VideoAdListener listener = adHost.getListener();
            if (listener != null) {
                listener.onClick(adHost);
            }
        } else if ("com.fenreria.sdk.core.action_videoad_close".equals(action)) {
            // As with errors, the host's showing state is cleared before the listener is notified.
            // The receiver then unregisters, so it gets no further events until register is called
            // again.
            adHost.setShowing(false);
            VideoAdListener listener = adHost.getListener();
            if (listener != null) {
                listener.onClose(adHost);
            }
            // 解除注册
            unregister();
        }
    }
}
