/*
 * A FrameLayout that meets ProgressIndicator with empty callbacks, so a subclass overrides just
 * the ones it uses; it adds no state or behavior of its own.
 */
package tap.coin.make.money.online.take.surveys.view.web.webindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import indicator.ProgressIndicator;

public abstract class BaseIndicatorView extends FrameLayout implements ProgressIndicator {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are no-ops; WebIndicator overrides all four.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void show() {

    }
}
