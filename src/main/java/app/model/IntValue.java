/*
 * Mutable holder for one int, kept in the public field value.
 */
package app.model;

public class IntValue {

    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
