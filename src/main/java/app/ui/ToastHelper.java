/*
 * Shows a custom toast: each method inflates the layout cj with no parent, puts the message into
 * its TextView a_t and hands the view to ToastUtils. The methods differ in where the text comes
 * from (a string resource or plain text), in which context inflates the view, and in duration. The
 * duration is long, short, or whatever ToastUtils.make() uses when none is set.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.base.AppContext;

import com.blankj.utilcode.util.ToastUtils;

import tap.play.game.earn.rewards.R;

/**
 * Suppresses the lint warning for the inflate calls below that pass a null parent.
 */
@SuppressLint("InflateParams")
public class ToastHelper {
    public static void showResToastWithContext(Context context, @StringRes int resId) {
        // A null context falls back to the application, so callers without an Activity can still
        // show the toast.
        if (context == null) {
            context = AppContext.getApplication();
        }
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.cj, null);
        TextView messageTextView = toastRoot.findViewById(R.id.a_t);
        messageTextView.setText(context.getResources().getString(resId));
        ToastUtils.make().setDurationIsLong(true).show(toastRoot);
    }

    public static void showResToast(@StringRes int resId) {
        View toastRoot = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.cj, null);
        TextView messageTextView = toastRoot.findViewById(R.id.a_t);
        // The string is resolved through the inflated view's context, with the application as a
        // fallback if that is null.
        Context context = toastRoot.getContext();
        if (context == null) {
            context = AppContext.getApplication();
        }
        messageTextView.setText(context.getResources().getString(resId));
        ToastUtils.make().setDurationIsLong(false).show(toastRoot);
    }

    public static void showResToastQuiet(Context context, @StringRes int resId) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.cj, null);
        TextView messageTextView = toastRoot.findViewById(R.id.a_t);
        messageTextView.setText(context.getResources().getString(resId));
        // No duration setter here, unlike its neighbours, so the length is whatever
        // ToastUtils.make() uses by default.
        ToastUtils.make().show(toastRoot);
    }

    public static void showTextToastWithContext(Context context, String text) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.cj, null);
        TextView messageTextView = toastRoot.findViewById(R.id.a_t);
        messageTextView.setText(text);
        ToastUtils.make().show(toastRoot);
    }

    public static void showTextToast(String text) {
        View toastRoot = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.cj, null);
        TextView messageTextView = toastRoot.findViewById(R.id.a_t);
        messageTextView.setText(text);
        ToastUtils.make().setDurationIsLong(false).show(toastRoot);
    }
}
