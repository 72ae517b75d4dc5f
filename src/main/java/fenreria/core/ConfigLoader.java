package fenreria.core;

/**
 * Loading of a cached page's config.
 */
public class ConfigLoader {
    public interface Callback {
        void onSuccess(String config);

        void onFailure(String error, String info);
    }
}
