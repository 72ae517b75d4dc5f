package fenreria.core;

import java.nio.charset.Charset;

/**
 * The charset of a name; a null name is the platform default.
 */
public class CharsetUtil {
    public static Charset toCharset(String name) {
        return name == null ? Charset.defaultCharset() : Charset.forName(name);
    }
}
