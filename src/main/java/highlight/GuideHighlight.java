/*
 * Keeps a pointer image for a guide overlay. attach creates the view once, and load fills it
 * through Glide from a bundled mipmap. placeBelow then moves the view into the overlay under the
 * cut-out. Both load and placeBelow do nothing before attach.
 */
package highlight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import tap.play.game.earn.rewards.R;

/** A pointer image that a guide places just below its cut-out. */
public class GuideHighlight {
    private ImageView image;

    public void attach(Context context) {
        if (image == null)
            image = new ImageView(context);
    }

    public void load(RequestManager glide, Resources resources) {
        if (image != null)
            glide.load(R.mipmap.dy).into(image);
    }

    public void placeBelow(ViewGroup overlay, RectF hole) {
        if (image == null)
            return;
        // A view can have only one parent, so it leaves any earlier overlay first.
        if (image.getParent() != null)
            ((ViewGroup) image.getParent()).removeView(image);
        // The side is the hole's height capped at 48dp, or 0 for a flat hole; a 200px hole at
        // density 2 gives min(200, 96) = 96px.
        int size = Math.round(hole.height() > 0 ? Math.min(hole.height(), 48 * overlay.getResources().getDisplayMetrics().density) : 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = Math.round(hole.centerX() - size / 2f);
        params.topMargin = Math.round(hole.bottom);
        overlay.addView(image, params);
    }
}
