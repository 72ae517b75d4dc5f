// The app's shrunk name of BasePopup's TranslationConfig (razerdp.util.animation): a slide from one
// edge to another over a duration, handing on to the served library.
package anim;

import razerdp.util.animation.Direction;
import razerdp.util.animation.TranslationConfig;

public class AnimationConfig {
    final TranslationConfig translation = new TranslationConfig();

    public AnimationConfig from(Direction... directions) {
        translation.from(directions);
        return this;
    }

    public AnimationConfig to(Direction... directions) {
        translation.to(directions);
        return this;
    }

    public AnimationConfig duration(long millis) {
        translation.duration(millis);
        return this;
    }
}
