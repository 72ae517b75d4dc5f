/*
 * load turns a file into a model T at a given size; display shows that model in an ImageView.
 */
package fenreria.core;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoader2<T> {
    T load(Context context, File file, int width, int height);
    void display(ImageView imageView, T model);
}
