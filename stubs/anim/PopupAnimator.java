// The app's shrunk name for BasePopup's AnimationHelper.AnimationBuilder (razerdp.util.animation):
// builds a popup's show and dismiss animations, handing on to the served library.
package anim;

import android.view.animation.Animation;

import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class PopupAnimator {
    private AnimationType type = AnimationType.DEFAULT;

    public static PopupAnimator create() {
        return new PopupAnimator();
    }

    public PopupAnimator setType(AnimationType type) {
        this.type = type;
        return this;
    }

    public Animation buildShow() {
        AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
        return (type == AnimationType.SCALE ? builder.withScale(ScaleConfig.CENTER) : builder.withAlpha(AlphaConfig.IN)).toShow();
    }

    public Animation buildDismiss() {
        AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
        return (type == AnimationType.SCALE ? builder.withScale(ScaleConfig.CENTER) : builder.withAlpha(AlphaConfig.OUT)).toDismiss();
    }
}
