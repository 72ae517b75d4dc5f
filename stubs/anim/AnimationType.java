// The app's shrunk name for the kinds of BasePopup (razerdp.util.animation) show/dismiss animation
// that its popups pick: DEFAULT fades, SCALE, CENTER and POP grow from the centre.
package anim;

public enum AnimationType {
    DEFAULT,
    SCALE,
    CENTER,
    POP
}
