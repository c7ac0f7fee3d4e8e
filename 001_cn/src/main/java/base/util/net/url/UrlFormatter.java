package base.util.net.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Shortens a link to the host name that a detail page shows as the source of its article.
 */
public class UrlFormatter {

    /**
     * Returns the host of the url, for example "news.example.com" for
     * "https://news.example.com/a/1.html". An empty url gives "", and a url without a host is
     * returned as it is.
     */
    public static String format(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }
}
