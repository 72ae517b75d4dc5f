/*
 * Mutable holder for one string, kept in the public field label.
 */
package app.model;

public class LabelValue {

    public String label;

    public LabelValue(String label) {
        this.label = label;
    }
}
