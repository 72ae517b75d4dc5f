/*
 * Constant modes, each a code plus two flags, with MODES ordered so MODES[code] returns the mode
 * of that code.
 */
package app.mode;

public class Mode {

    public static final Mode MODE_0 = new Mode(0, true, false);
    /**
     * The only mode with secondary set; still listed in MODES.
     */
    @Deprecated
    public static final Mode MODE_1 = new Mode(1, true, true);
    /**
     * The only mode with primary cleared.
     */
    public static final Mode MODE_2 = new Mode(2, false, false);
    public static final Mode MODE_3 = new Mode(3, true, false);
    public static final Mode MODE_4 = new Mode(4, true, false);

    public final int code;

    public final boolean primary;
    public final boolean secondary;


    public Mode(int code, boolean primary, boolean secondary) {
        this.code = code;
        this.primary = primary;
        this.secondary = secondary;
    }

    public static final Mode[] MODES = new Mode[]{
            MODE_0,
            MODE_1,
            MODE_2,
            MODE_3,
            MODE_4
    };
}
