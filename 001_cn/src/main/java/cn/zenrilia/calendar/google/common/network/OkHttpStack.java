package cn.zenrilia.calendar.google.common.network;

import okhttp3.OkUrlFactory;
import okhttp3.OkHttpClient;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * Opens connections through OkUrlFactory wrapping the given client. A null client fails immediately in
 * the constructor.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory client;

    public OkHttpStack(OkHttpClient client) {
        Objects.requireNonNull(client, "Client must not be null.");
        this.client = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return client.open(url);
    }

}
