/*
 * Shows a centered confirm/cancel popup that previews a home-screen shortcut and can render that
 * preview into a bitmap. loadShortcutIcon fetches the app's own icon through AsyncRunner, then
 * fills the app icon, the shortcut icon (via Glide) and the label. saveShortcut draws the
 * container view into a bitmap; on Android O and later it also runs the bitmap through
 * ImageTools.overlayAppIcon with the given key. The result goes to the listener's onBitmapReady.
 * Both buttons report an action code and dismiss the popup, and the listener, which may be null,
 * is the only way results reach the caller.
 */
package tap.coin.make.money.online.take.surveys.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.DataCallback;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import razerdp.basepopup.BasePopupWindow;

import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.utils.ImageTools;
import tap.play.game.earn.rewards.R;

public class ShortcutPopup extends BasePopupWindow {

    public ImageView iconView;
    public TextView labelView;
    public ImageView appIconView;
    public ConstraintLayout container;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * Checked for null before every call, including in the async callbacks.
     */
    public OnShortcutActionListener listener;

    public ShortcutPopup(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.g2));
        initWindow();
        initViews();
        bindListeners();
    }

    public final void initWindow() {
        // The backdrop is black at alpha 0x80, and outside taps and back press cannot dismiss the
        // popup. Only the two buttons close it.
        setBackgroundColor(Color.parseColor("#80000000"));
        setPopupGravity(Gravity.CENTER);
        setOutSideTouchable(false);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }

    public final void initViews() {
        iconView = (ImageView) findViewById(R.id.o0);
        appIconView = (ImageView) findViewById(R.id.o1);
        labelView = (TextView) findViewById(R.id.a95);
        confirmButton = (TextView) findViewById(R.id.ds);
        cancelButton = (TextView) findViewById(R.id.dq);
        container = (ConstraintLayout) findViewById(R.id.fg);
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        // The listener runs before dismiss, while the popup is still showing.
        if (listener != null) listener.onAction(OnShortcutActionListener.ACTION_CONFIRM);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        if (listener != null) listener.onAction(OnShortcutActionListener.ACTION_CANCEL);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Returns this so callers can chain it after the constructor.
     */
    public ShortcutPopup setListener(OnShortcutActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 加载桌面APP图标和快捷方式图标
     *
     * @param activity 上下文
     * @param icon     快捷方式图标
     * @param label    快捷方式的标签
     */
    public void loadShortcutIcon(final Activity activity, final String icon, final String label) {
        AsyncRunner.runAsync(new DataCallback<Drawable>() {

            @Override
            public Drawable getData() {
                return ImageTools.getPackageIcon(activity, activity.getPackageName());
            }

            @Override
            public void onSuccess(Drawable drawable) {
                // A null icon leaves all three views as they are; only onError applies the
                // fallback icon ac.
                if (drawable == null) return;
                Glide.with(activity).load(drawable).into(appIconView);
                Glide.with(activity).load(icon).into(iconView);
                // The label argument is appended to a fixed prefix, colon and space. For example,
                // "Daily" gives the prefix followed by ": Daily".
                labelView.setText(String.format("TapCoin: %s", label));
            }

            @Override
            public void onError(Throwable t) {
                appIconView.setImageResource(R.mipmap.ac);
                Glide.with(activity).load(icon).into(iconView);
                labelView.setText(String.format("TapCoin: %s", label));
            }
        });
    }

    public void saveShortcut(Activity activity, String key) {
        AsyncRunner.runAsync(new DataCallback<Bitmap>() {
            @Override
            public Bitmap getData() {
                // Captures the container as it looks at this moment, so Glide loads still in
                // flight from loadShortcutIcon are not in the bitmap.
                Bitmap bitmap = ImageTools.viewToBitmap(container);
                // Below API 26 the plain capture is returned; from O onward, the key is used in
                // overlayAppIcon.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return bitmap;
                return ImageTools.overlayAppIcon(bitmap, activity, key);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap == null) return;
                if (listener != null) listener.onBitmapReady(bitmap);
                // The bitmap is recycled as soon as onBitmapReady returns. The listener must
                // finish with it, or copy it, before returning.
                if (!bitmap.isRecycled()) bitmap.recycle();
            }

            // Failures are dropped: the listener receives neither onBitmapReady nor any other
            // signal.
            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    public interface OnShortcutActionListener {
        int ACTION_CONFIRM = 1;
        int ACTION_CANCEL = 2;

        void onAction(int action);

        void onBitmapReady(Bitmap b);
    }
}
