/*
 * Holds a title with an optional description and image view; the one-argument constructor leaves
 * the description and image null.
 */
package app.model;

import android.widget.ImageView;

public class ItemDetails {

    public String title;
    public String description;
    public ImageView image;

    public ItemDetails(String title) {
        this.title = title;
    }

    public ItemDetails(String title, String description, ImageView image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

}
