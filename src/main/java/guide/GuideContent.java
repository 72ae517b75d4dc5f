package guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import highlight.GuideHighlight;

/**
 * The text of one tutorial step, placed below the guide's cut-out: what to do there and the coins
 * it brings. Each step names its message (stepText).
 */
public abstract class GuideContent extends GuideHighlight {
    private TextView tip;
    private String text = "";

    protected abstract int stepText();

    /** Takes the step's message with the reward in coins, e.g. "+500". */
    public void bind(RequestManager glide, Resources resources, String gold) {
        text = resources.getString(stepText(), gold);
    }

    @Override
    public void attach(Context context) {
        if (tip == null) {
            tip = new TextView(context);
            tip.setTextColor(0xFFFFFFFF);
            tip.setTextSize(15);
        }
        tip.setText(text);
    }

    @Override
    public void placeBelow(ViewGroup overlay, RectF hole) {
        if (tip == null) {
            return;
        }
        if (tip.getParent() != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.round(hole.left);
        params.topMargin = Math.round(hole.bottom);
        overlay.addView(tip, params);
    }
}
