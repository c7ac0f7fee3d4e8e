// Stand-in for the ad SDK's query parameters (the SDK is not served by any registry;
// NetManagerApache in the app's sources appends them to a URL).
package cn.fenvilix.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** "&key=value" for each parameter, values URL-encoded. */
    public String getParamsAsString() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append('&').append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "utf-8"));
        }
        return builder.toString();
    }
}
