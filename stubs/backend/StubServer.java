// Stand-in for the app's backend (its hosts are placeholders that nothing answers): a small HTTP server on 127.0.0.1.
// It routes by path (and by the do parameter of api/courses/doAll), keeps its state in memory seeded from
// seed.json, serves uploads, media and H5 pages, and as a billing stand-in answers every payment unpaid.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    interface Route {
        Object run(Req r);
    }

    /** A 16x16 grey PNG: every image the data names (covers, avatars, banners). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4c+0BSYhhVMOohuGrAQA4qYIfH8CJGgAAAABJRU5ErkJggg==");
    /** An mp4 file-type box only: every video the data names (lessons, short videos). */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final int requestedPort;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    private HttpServer server;

    public StubServer(int port) {
        requestedPort = port;
        store = Store.load(StubServer.class.getResourceAsStream("/backend/seed.json"));
        new AccountApi(store).register(routes);
        new VideoApi(store).register(routes);
        new CourseApi(store).register(routes);
        new CenterApi(this, store).register(routes);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        synchronized (store) {
            store.base = baseUrl();
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last SMS code "sent" to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /**
     * The payment decision for an order. No payment provider stands behind this server, so it is never
     * paid here; a test may subclass the server and return true.
     */
    protected boolean pay(String orderId, String payType, double amount) {
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = Req.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody());
            if (path.startsWith("api/")) {
                String key = path.equals("api/courses/doAll") ? "doAll:" + r.str("do") : path;
                Route route = routes.get(key);
                Object out;
                synchronized (store) {
                    out = route == null ? Store.fail(404, "接口不存在: " + key) : route.run(r);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(Store.fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("uploads/")) {
            Req.Upload u;
            synchronized (store) {
                u = store.uploads.get(path.substring(8));
            }
            if (u != null) {
                send(ex, 200, u.type == null ? "application/octet-stream" : u.type, u.data);
                return;
            }
        } else if (path.startsWith("media/") || path.startsWith("assets/")) {
            boolean video = path.endsWith(".mp4");
            send(ex, 200, video ? "video/mp4" : "image/png", video ? MP4 : PNG);
            return;
        } else {
            String html;
            synchronized (store) {
                html = Pages.page(store, path);
            }
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println(s.baseUrl());
    }
}
