/*
 * Mutable holder for one string, kept in the public field title.
 */
package app.model;

public class TitleValue {

    public String title;

    public TitleValue(String title) {
        this.title = title;
    }
}
