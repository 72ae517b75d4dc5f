/*
 * Delivers messages for a GIF drawable on the main thread, holding the drawable weakly so it can
 * be collected; once it is gone, messages are dropped. Message code -1 redraws the drawable, and
 * every other code is passed to each of its status listeners.
 */
package fenreria.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class DrawableRefreshHandler extends Handler {
    public final WeakReference<GifDrawable> drawableRef;

    public DrawableRefreshHandler(GifDrawable drawable) {
        super(Looper.getMainLooper());
        drawableRef = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        GifDrawable drawable = drawableRef.get();
        if (drawable == null) {
            return;
        }
        if (msg.what == -1) {
            drawable.invalidateSelf();
            return;
        }

        for (StatusListener listener : drawable.animationListeners) {
            listener.onStatus(msg.what);
        }
    }
}
