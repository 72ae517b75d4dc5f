/*
 * Signs request parameters. The parameters are copied into a TreeMap so they join in ascending key
 * order as key=value pairs separated by '&'. The UTF-8 bytes of that string are hashed with
 * SHA-256, and the hash is returned as 64 lower-case hex characters.
 */
package fenreria.core;

import java.nio.charset.StandardCharsets;
import java.security.DigestException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the parameters sorted by name, joined as name=value&..., hashed with SHA-256
 * and written as lower-case hex.
 */
public class SignUtils {
    public static String sign(Map<String, Object> params) throws DigestException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as nothing, so {b=null, a=1} joins to "a=1&b=".
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two digits, so a byte of 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new DigestException(e.getMessage());
        }
    }
}
