/*
 * Tracks one view's window position, visibility flag and window layout params; visible starts as
 * true.
 */
package viewstate;

import android.view.View;
import android.view.WindowManager;

public class WindowViewHolder {

    public int posX;
    public int posY;

    public boolean visible = true;

    public WindowManager.LayoutParams layoutParams;

    public View view;

    public WindowViewHolder(View view) {
        super();
        this.view = view;
    }

    /**
     * True only when both view and layoutParams are set and the view currently has a parent.
     */
    public boolean isAttached() {
        return hasLayoutParams() && view.getParent() != null;
    }

    public boolean hasLayoutParams() {
        return view != null && layoutParams != null;
    }
}
