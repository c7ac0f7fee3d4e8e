package baselib.component.core.utils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Url helpers.
 */
public class UrlUtils {

    /**
     * Appends each value of each key as "key=value" (UTF-8 encoded) to the url's query, after "?"
     * or "&" as the url already needs. A null or empty map returns the url unchanged.
     */
    public static String appendParams(String url, Map<String, List<Object>> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            List<Object> values = entry.getValue();
            if (values == null) {
                continue;
            }
            for (Object value : values) {
                if (!hasQuery) {
                    builder.append('?');
                    hasQuery = true;
                } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                    builder.append('&');
                }
                builder.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : String.valueOf(value)));
            }
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
