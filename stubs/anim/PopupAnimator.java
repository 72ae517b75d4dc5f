// The app's shrunk name for BasePopup's AnimationHelper.AnimationBuilder (razerdp.util.animation):
// builds a popup's show and dismiss animations, handing on to the served library.
package anim;

import android.view.animation.Animation;

import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class PopupAnimator {
    private AnimationType type = AnimationType.DEFAULT;
    private AnimationConfig config;

    public static PopupAnimator create() {
        return new PopupAnimator();
    }

    public PopupAnimator setType(AnimationType type) {
        this.type = type;
        return this;
    }

    public PopupAnimator withConfig(AnimationConfig config) {
        this.config = config;
        return this;
    }

    private AnimationHelper.AnimationBuilder builder(boolean show) {
        AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
        // Only one config is used: a translation overrides the type, whereas BasePopup's
        // AnimationBuilder can combine alpha, scale and translation in one animation.
        if (config != null) {
            return builder.withTranslation(config.translation);
        }
        if (type == AnimationType.DEFAULT) {
            return builder.withAlpha(show ? AlphaConfig.IN : AlphaConfig.OUT);
        }
        return builder.withScale(ScaleConfig.CENTER);
    }

    public Animation buildShow() {
        return builder(true).toShow();
    }

    public Animation buildDismiss() {
        return builder(false).toDismiss();
    }
}
