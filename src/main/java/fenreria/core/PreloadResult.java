package fenreria.core;

/**
 * The answer to a preload query: a resource (by tag and URL) to fetch ahead of the ad.
 */
public class PreloadResult {
    public String tag;
    public String url;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
