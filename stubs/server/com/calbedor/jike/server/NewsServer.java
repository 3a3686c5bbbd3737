// Stand-in for the app's servers (stubs/server): the HTTP server, its protocol and dispatch.
package com.calbedor.jike.server;

import com.calbedor.jike.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (the news API on every host the app names, the ad server, the
 * user centre, the weather service and the image hosts). A JDK HTTP server on 127.0.0.1 that the
 * app reaches through the JVM's HTTP proxy settings; it receives absolute URIs and dispatches on
 * path, and for /App/mobile/api on the header's function code ("num"), to the public methods of
 * the handler classes named by that code. It speaks the app's own protocol with the app's own
 * {@link Utils} cipher and keeps its state in memory while it runs, seeded from stubs/server/data.
 */
public class NewsServer {

    /** Handler classes: each public method named by a function code answers that code. */
    private static final Class<?>[] HANDLERS = {StartHandlers.class, ContentHandlers.class,
            UserCenterHandlers.class, AccountHandlers.class, MineHandlers.class, LiveRoomHandlers.class,
            DetailHandlers.class, TabHandlers.class, NewsHandlers.class, WebHandlers.class, CommentHandlers.class};

    public static final String NO_TOKEN = "00000000000000000000000000000000";

    private static NewsServer instance;

    private final HttpServer http;
    private final Map<String, Method> codes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> handlers = new LinkedHashMap<>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<>();

    /** token -> session; device code -> the session it was last given. */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, Session> devices = new ConcurrentHashMap<>();
    /** Requests being answered, and when the last one began or ended (for the host to settle). */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastActivity;
    /** While set, every request fails (503), as when the device has no network. */
    public volatile boolean offline;

    public interface PathHandler {
        /** Answers a request on a path; returns the response body. */
        byte[] handle(Request request) throws Exception;
    }

    /** A decrypted API call. */
    public static class Call {
        public final String num;
        public final JSONObject header;
        public final JSONObject body;
        public final Session session;

        Call(String num, JSONObject header, JSONObject body, Session session) {
            this.num = num;
            this.header = header;
            this.body = body;
            this.session = session;
        }
    }

    /** An error code answered instead of a body. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code) {
            super(code);
            this.code = code;
        }
    }

    public static class Session {
        public final String token;
        public final String privateKey;
        public final String device;

        Session(String token, String privateKey, String device) {
            this.token = token;
            this.privateKey = privateKey;
            this.device = device;
        }
    }

    /** A plain HTTP request on a path. */
    public static class Request {
        public final URI uri;
        public final String method;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public String contentType = "application/json;charset=utf-8";

        Request(URI uri, String method, byte[] body, String type) {
            this.uri = uri;
            this.method = method;
            this.body = body;
            parseForm(uri.getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private NewsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        }));
        for (Class<?> c : HANDLERS) {
            try {
                Object h = c.getConstructor(NewsServer.class).newInstance(this);
                handlers.put(c, h);
                for (Method m : c.getMethods()) {
                    if (m.getName().matches("[A-Z]{2}\\d{4}") && !Modifier.isStatic(m.getModifiers())) {
                        codes.put(m.getName(), m);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.start();
    }

    /** Starts the server once per class loader and points the JVM's HTTP and HTTPS proxies at it. */
    public static synchronized NewsServer start() {
        if (instance == null) {
            try {
                instance = new NewsServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        instance.handler(UserCenterHandlers.class).useHttps();
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @SuppressWarnings("unchecked")
    public <T> T handler(Class<T> c) {
        return (T) handlers.get(c);
    }

    /** Registers the answer for a path, on whatever host. */
    public void path(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    /** Reads a seed data file of stubs/server/data. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject json(String name) {
        try {
            return new JSONObject(data(name));
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            answer(ex);
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json;charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = readAll(in);
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (offline) {
                status = 503;
                out = "offline".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/App/mobile/api")) {
                out = api(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (paths.containsKey(path)) {
                Request request = new Request(uri, ex.getRequestMethod(), body,
                        ex.getRequestHeaders().getFirst("Content-Type"));
                out = paths.get(path).handle(request);
                type = request.contentType;
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                out = image(path);
                type = "image/png";
            } else {
                status = 404;
                out = ("no such path: " + uri).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The news API: handshakes under the built-in key, every other call under the session's key. */
    String api(String text) throws Exception {
        JSONObject request = new JSONObject(text);
        JSONObject header = request.getJSONObject("header");
        String num = header.optString("num");
        if (num.equals("AA0000") || num.equals("AA1003")) {
            JSONObject body = new JSONObject(Utils.decode3DES(request.getString("body")));
            String device = body.optString("code");
            if (num.equals("AA1003") && !devices.containsKey(device)) {
                return answer("0008", Utils.encode3DES(new JSONObject().put("token", NO_TOKEN).put("body", "").toString()));
            }
            Session session = new Session(UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString().replace("-", "").substring(0, 24), device);
            sessions.put(session.token, session);
            devices.put(device, session);
            String inner = new JSONObject().put("token", session.token)
                    .put("body", new JSONObject().put("private", session.privateKey).toString()).toString();
            return answer("0000", Utils.encode3DES(inner));
        }
        Session session = sessions.get(header.optString("token"));
        if (session == null) {
            return answer("0020", "");
        }
        JSONObject body = new JSONObject(Utils.decode3DES(request.getString("body"), session.privateKey));
        String error = "0000";
        Object result;
        Method m = codes.get(num);
        if (m == null) {
            error = "0011";
            result = "";
        } else {
            try {
                result = m.invoke(handlers.get(m.getDeclaringClass()), new Call(num, header, body, session));
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (!(e.getCause() instanceof ApiError)) {
                    throw e;
                }
                error = ((ApiError) e.getCause()).code;
                result = "";
            }
        }
        String inner = new JSONObject().put("token", session.token)
                .put("body", result == null ? "" : result.toString()).toString();
        return answer(error, Utils.encode3DES(inner, session.privateKey));
    }

    private static String answer(String error, String body) throws Exception {
        return new JSONObject().put("header", new JSONObject().put("error", error)).put("body", body).toString();
    }

    /** An image host: a small solid picture whose colour comes from its path. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** A JSON array of the given items, for handlers. */
    public static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o);
        }
        return a;
    }
}
