package fenreria.core;

import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the resources a page references (src and href attributes, CSS url(...)), as absolute
 * http(s) URLs.
 */
public class ResourceScanner {
    public static final Pattern REFERENCE = Pattern.compile(
            "(?:src|href)\\s*=\\s*[\"']([^\"'#]+)[\"']|url\\(\\s*[\"']?([^\"')]+)[\"']?\\s*\\)",
            Pattern.CASE_INSENSITIVE);

    /**
     * charset null reads the page as UTF-8.
     */
    public static Set<String> scanResources(String baseUrl, byte[] content, String charset) {
        Set<String> urls = new LinkedHashSet<>();
        String text = new String(content, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        Matcher matcher = REFERENCE.matcher(text);
        while (matcher.find()) {
            String ref = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            try {
                String url = new URL(new URL(baseUrl), ref.trim()).toString();
                if (url.startsWith("http")) {
                    urls.add(url);
                }
            } catch (Exception e) {
                // not a URL (data:, javascript: ...)
            }
        }
        return urls;
    }
}
