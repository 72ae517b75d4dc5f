/*
 * Mutable holder for one boolean, set at construction and publicly writable.
 */
package app.model;

public class BooleanValue {

    public boolean enabled;

    public BooleanValue(boolean enabled) {
        this.enabled = enabled;
    }
}
