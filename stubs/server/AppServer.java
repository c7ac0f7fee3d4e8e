// Stand-in for the app's own servers (accounts, sync, weather, community, fortune, content), which
// can't be reached here: a small working replacement on the JDK's HTTP server. One dispatcher and a
// table of paths; each part of the app registers its paths from its own *Routes class. What the app
// sends is kept in memory for the run (Store) and answered from; content that a real server authors
// comes from stubs/server/data/. Start it alone with
//   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar server.AppServer 8080
// and point the app at it with -Dcalendar.server=http://127.0.0.1:8080.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {

    /** Answers one request. */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    /** The table of paths: exact paths, and patterns whose "{}" segments match any one segment. */
    public static final class Routes {
        private final Map<String, Handler> exact = new LinkedHashMap<>();
        private final List<String[]> patterns = new ArrayList<>();
        private final List<Handler> patternHandlers = new ArrayList<>();

        public Routes add(String path, Handler handler) {
            if (path.contains("{}")) {
                patterns.add(path.split("/"));
                patternHandlers.add(handler);
            } else {
                exact.put(path, handler);
            }
            return this;
        }

        Handler find(Request request) {
            Handler handler = exact.get(request.path);
            if (handler != null) {
                return handler;
            }
            String[] segments = request.path.split("/");
            for (int i = 0; i < patterns.size(); i++) {
                String[] pattern = patterns.get(i);
                if (pattern.length != segments.length) {
                    continue;
                }
                List<String> values = new ArrayList<>();
                boolean match = true;
                for (int s = 0; s < pattern.length && match; s++) {
                    if (pattern[s].equals("{}")) {
                        values.add(segments[s]);
                    } else {
                        match = pattern[s].equals(segments[s]);
                    }
                }
                if (match) {
                    request.segments = values;
                    return patternHandlers.get(i);
                }
            }
            return null;
        }
    }

    private static AppServer shared;

    private final HttpServer http;
    public final Routes routes = new Routes();
    public final Store store = new Store();

    private AppServer(int port) throws IOException {
        SyncRoutes.register(routes, store, AccountRoutes.register(routes, store));
        ConfigRoutes.register(routes);
        WeatherRoutes.register(routes, store);
        CommunityRoutes.register(routes, store);
        ContentRoutes.register(routes, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    /** The one server of this process, started on a free port on first use. */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = Request.read(exchange);
            Handler handler = routes.find(request);
            answer = handler == null ? Answer.notFound() : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.fail(1002, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving the app's endpoints at " + server.url());
    }
}
