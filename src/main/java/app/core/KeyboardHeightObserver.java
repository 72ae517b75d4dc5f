/*
 * Detects the soft keyboard by measuring the window's visible frame height on every global layout
 * pass of an activity's decor view. The constructor registers the layout listener, and
 * onLayoutChanged compares each new height with the last recorded one. A drop of more than 200
 * pixels is reported to the listener as shown and a rise of more than 200 as hidden, each with the
 * difference. detach unregisters the layout listener and clears the callback, so it belongs before
 * the activity is destroyed.
 */
package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    public View rootView;
    public int lastHeight = 0;
    public Rect visibleFrame;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public KeyboardHeightListener listener;

    /**
     * With a null activity nothing is registered and rootView stays null; detach then only clears
     * the callback.
     */
    public KeyboardHeightObserver(Activity activity) {
        if (activity == null) {
            return;
        }

        rootView = activity.getWindow().getDecorView();
        if (this.layoutListener != null) {
            try {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutListener = null;
        }

        KeyboardHeightObserver observer = KeyboardHeightObserver.this;
        layoutListener = () -> observer.onLayoutChanged();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onLayoutChanged() {
        visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int currentHeight = visibleFrame.height();

        // The first layout only records a baseline height, so no event fires for it.
        if (lastHeight == 0) {
            lastHeight = currentHeight;
            return;
        }

        if (lastHeight == currentHeight) {
            return;
        }

        // Example: baseline 1800 and new height 1000 give onKeyboardShown(800), and returning to
        // 1800 gives onKeyboardHidden(800). Changes of 200 or less leave lastHeight untouched, so
        // small shifts keep being measured against the older baseline.
        if (lastHeight - currentHeight > 200) {
            // 键盘弹出
            if (listener != null) {
                listener.onKeyboardShown(lastHeight - currentHeight);
            }
            lastHeight = currentHeight;
        } else if (currentHeight - lastHeight > 200) {
            // 键盘收起
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - lastHeight);
            }
            lastHeight = currentHeight;
        }
    }

    public void detach() {
        if (layoutListener != null) {
            try {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutListener = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }
}
