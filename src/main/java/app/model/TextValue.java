/*
 * Mutable holder for one string, kept in the public field text.
 */
package app.model;

public class TextValue {

    public String text;

    public TextValue(String text) {
        this.text = text;
    }
}
