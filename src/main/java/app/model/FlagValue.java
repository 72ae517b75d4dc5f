/*
 * Mutable holder for one boolean, kept in the public field flag.
 */
package app.model;

public class FlagValue {

    public boolean flag;

    public FlagValue(boolean flag) {
        this.flag = flag;
    }

}
