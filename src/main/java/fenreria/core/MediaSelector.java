/*
 * Chooses one MediaFile from a list; each implementation defines the rule.
 */
package fenreria.core;

import java.util.List;

public interface MediaSelector {
    MediaFile select(List<MediaFile> mediaFiles);
}
