package cn.zenrilia.calendar.google.common.network;

import OooO0o.o0OOO0o;
import OooO0o.o0ooOOo;

import com.android.volley.toolbox.OooOOOO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * Opens connections through o0OOO0o wrapping the given client. A null client fails immediately in
 * the constructor.
 */
public class OkHttpStack extends OooOOOO {
    private final o0OOO0o client;

    public OkHttpStack(o0ooOOo client) {
        Objects.requireNonNull(client, "Client must not be null.");
        this.client = new o0OOO0o(client);
    }

    @Override
    protected HttpURLConnection OooO0oO(URL url) throws IOException {
        return client.OooO0O0(url);
    }

}
