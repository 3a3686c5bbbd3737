// Part of the stand-in for the app's servers (stubs/server): the user centre, SSO, favourites and the HTTPS tunnel.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.Request;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * The user centre of the older account screens (form posts answering {"success":"true"|"false"}),
 * its single sign-on for third-party accounts, the favourites service (app.php, route in "s") and
 * the user info on HTTPS, all on one user store. HTTPS is reached through a CONNECT tunnel: a small
 * proxy ends TLS with a certificate made for the HTTPS hosts and passes the plain request on to the
 * server stand-in; the JVM trusts that certificate as a device would trust an installed CA.
 */
public class UserCenterHandlers {

    /** The HTTPS hosts the app names. */
    static final String[] TLS_HOSTS = {"api.portal.example"};
    private static final String STORE_PASS = "usercenter";
    private static final String ALIAS = "portal";

    public static class User {
        public final String id;
        public final String userName;
        public String password;
        public String nickName = "";
        public String headImg = "";
        public String telephone = "";
        public String token;
        public final List<JSONObject> messages = new ArrayList<>();
        public final Map<String, JSONObject> favorites = new LinkedHashMap<>();

        User(String id, String userName) {
            this.id = id;
            this.userName = userName;
        }
    }

    /** userName ("86-138...") or "third:<type>:<code>" -> user; token -> user. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** "type|userName" -> SMS code. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();

    /** The client side of the HTTPS tunnel: its socket factory and proxy port. */
    private SSLSocketFactory httpsFactory;
    private int httpsPort;

    public UserCenterHandlers(NewsServer server) {
        server.path("/api/user/login", this::login);
        server.path("/api/user/sendcheckcode", this::sendCheckCode);
        server.path("/api/user/register", this::register);
        server.path("/api/user/forgetpwd", this::forgetPassword);
        server.path("/api/user/feedback", this::feedback);
        server.path("/api/message/list", this::messages);
        server.path("/ucenter/api/user/thirdlogin", this::thirdLogin);
        server.path("/cnsucenter/api/user/getuser", this::getUser);
        server.path("/app.php", this::favorite);
        tunnel(server);
    }

    /** The SMS code last sent to the user name for the type (register, forgetpwd), or null. */
    public String code(String userName, String type) {
        return codes.get(type + "|" + userName);
    }

    /** Creates a user with the password as the app sends it (md5), as registering does. */
    public synchronized User add(String userName, String password) {
        User user = new User(String.valueOf(ids.incrementAndGet()), userName);
        user.password = password;
        user.telephone = userName.substring(userName.indexOf('-') + 1);
        users.put(userName, user);
        return user;
    }

    /** Signs the user in, as the login answer does: a new token. */
    public synchronized String signIn(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user);
        return user.token;
    }

    /** Adds a favourite of the user (no screen of the app adds to this service; tests do). */
    public synchronized void collect(String uid, String docid, String title, String publisher) throws Exception {
        byId(uid).favorites.put(docid, new JSONObject().put("docid", docid).put("title", title)
                .put("publisher", publisher).put("uid", uid)
                .put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    public User byId(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static byte[] ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("success", "true").put("message", "");
        if (data != null) {
            o.put("data", data);
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fail(String message) throws Exception {
        return new JSONObject().put("success", "false").put("message", message).toString()
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String param(Request r, String name) {
        String v = r.params.get(name);
        return v == null ? "" : v.trim();
    }

    private JSONObject session(User user) throws Exception {
        return new JSONObject().put("token", signIn(user)).put("id", user.id)
                .put("headImg", user.headImg).put("nickName", user.nickName);
    }

    private static void message(User user, String title, String content) throws Exception {
        user.messages.add(0, new JSONObject().put("mid", user.messages.size() + 1)
                .put("createTime", System.currentTimeMillis()).put("messageSystemId", 1)
                .put("title", title).put("content", content));
    }

    byte[] login(Request r) throws Exception {
        User user = users.get(param(r, "userName"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (!user.password.equals(param(r, "password"))) {
            return fail("密码错误");
        }
        return ok(session(user));
    }

    byte[] sendCheckCode(Request r) throws Exception {
        String userName = param(r, "userName");
        String type = param(r, "type");
        if (!userName.matches("\\d+-\\d{5,}")) {
            return fail("手机号格式错误");
        }
        if (type.equals("register") && users.containsKey(userName)) {
            return fail("该手机号已注册");
        }
        if (type.equals("forgetpwd") && !users.containsKey(userName)) {
            return fail("该手机号未注册");
        }
        if (!type.equals("register") && !type.equals("forgetpwd")) {
            return fail("类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + "|" + userName, code);
        // The check code is only printed to standard output here, and tests read it back through
        // code(); no SMS goes to the phone number, whereas the real service sends the code as an
        // SMS.
        System.out.println("[sms] " + userName + " " + type + " code " + code);
        return ok(null);
    }

    private boolean takeCode(String type, String userName, String code) {
        return !code.isEmpty() && codes.remove(type + "|" + userName, code);
    }

    synchronized byte[] register(Request r) throws Exception {
        String userName = param(r, "userName");
        if (users.containsKey(userName)) {
            return fail("该手机号已注册");
        }
        if (!takeCode("register", userName, param(r, "checkCode"))) {
            return fail("验证码错误");
        }
        if (param(r, "password").isEmpty()) {
            return fail("密码不能为空");
        }
        User user = add(userName, param(r, "password"));
        message(user, "欢迎注册", "您已使用手机号 " + user.telephone + " 注册成功。");
        return ok(new JSONObject().put("id", user.id));
    }

    synchronized byte[] forgetPassword(Request r) throws Exception {
        String userName = param(r, "userName");
        User user = users.get(userName);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!param(r, "password").equals(param(r, "password2")) || param(r, "password").isEmpty()) {
            return fail("两次密码输入不一致");
        }
        if (!takeCode("forgetpwd", userName, param(r, "checkCode"))) {
            return fail("验证码错误");
        }
        user.password = param(r, "password");
        return ok(null);
    }

    synchronized byte[] feedback(Request r) throws Exception {
        String content = param(r, "content");
        if (content.isEmpty()) {
            return fail("意见内容不能为空");
        }
        User user = tokens.get(param(r, "token"));
        feedback.add(new JSONObject().put("content", content).put("contact", param(r, "contact"))
                .put("uid", user == null ? "" : user.id));
        if (user != null) {
            message(user, "意见反馈", "您的意见已收到：" + content);
        }
        return ok(null);
    }

    synchronized byte[] messages(Request r) throws Exception {
        User user = tokens.get(param(r, "token"));
        if (user == null) {
            return fail("请先登录");
        }
        return ok(NewsServer.array(user.messages));
    }

    synchronized byte[] thirdLogin(Request r) throws Exception {
        String type = param(r, "thirdLoginType");
        String code = param(r, "thirdLoginCode");
        if (type.isEmpty() || code.isEmpty()) {
            return fail("第三方账号无效");
        }
        String key = "third:" + type + ":" + code;
        User user = users.get(key);
        if (user == null) {
            user = new User(String.valueOf(ids.incrementAndGet()), key);
            user.password = "";
            user.nickName = param(r, "nickName");
            user.headImg = param(r, "headImg");
            users.put(key, user);
        }
        return ok(session(user));
    }

    synchronized byte[] getUser(Request r) throws Exception {
        User user = tokens.get(param(r, "token"));
        if (user == null) {
            return fail("请先登录");
        }
        return ok(new JSONObject().put("nickName", user.nickName).put("headImg", user.headImg)
                .put("isTelephoneBinding", user.telephone.isEmpty() ? "0" : "1")
                .put("telephone", user.telephone));
    }

    /** app.php?s=/Favorite/getlist/ and .../cancel/: {"result":bool, "msg", "data"}. */
    synchronized byte[] favorite(Request r) throws Exception {
        String route = param(r, "s");
        User user = tokens.get(param(r, "token"));
        JSONObject out = new JSONObject();
        if (user == null || !user.id.equals(param(r, "uid"))) {
            out.put("result", false).put("msg", "请先登录");
        } else if (route.equals("/Favorite/getlist/")) {
            out.put("result", true).put("msg", "").put("data", NewsServer.array(user.favorites.values()));
        } else if (route.equals("/Favorite/cancel/")) {
            boolean had = user.favorites.remove(param(r, "docid")) != null;
            out.put("result", had).put("msg", had ? "" : "该新闻未收藏");
        } else {
            out.put("result", false).put("msg", "no route " + route);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * HTTPS: a CONNECT proxy on 127.0.0.1 that ends TLS with a certificate for TLS_HOSTS and
     * passes the request on in plain HTTP to the server stand-in, which answers on its paths.
     */
    private void tunnel(NewsServer server) {
        try {
            // Key and trust managers of our own, as the JDK's factories need its TLS classes, which
            // fail to initialise once Robolectric has put Conscrypt first; the default provider's
            // TLS (Conscrypt there, else the JDK's) then serves both ends.
            KeyStore store = keyStore();
            PrivateKey key = (PrivateKey) store.getKey(ALIAS, STORE_PASS.toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate(ALIAS);
            SSLContext serverTls = SSLContext.getInstance("TLS");
            serverTls.init(new KeyManager[]{keyManager(key, cert)}, null, null);
            SSLContext clientTls = SSLContext.getInstance("TLS");
            clientTls.init(null, new TrustManager[]{trustManager(cert)}, null);
            httpsFactory = clientTls.getSocketFactory();

            ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = proxy.accept();
                        daemon(() -> connect(s, serverTls, server), "tls-tunnel").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "tls-proxy");
            accept.setDaemon(true);
            accept.start();
            httpsPort = proxy.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("HTTPS stand-in", e);
        }
    }

    /**
     * Points the JVM's HTTPS at this tunnel, trusting its certificate (again at each start: a
     * second sandbox of the tests has a server and a tunnel of its own).
     */
    void useHttps() {
        HttpsURLConnection.setDefaultSSLSocketFactory(httpsFactory);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
    }

    /** Presents the stand-in's certificate. */
    private static X509KeyManager keyManager(PrivateKey key, X509Certificate cert) {
        return new X509KeyManager() {
            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                return key.getAlgorithm().equals(keyType) ? ALIAS : null;
            }

            @Override
            public X509Certificate[] getCertificateChain(String alias) {
                return ALIAS.equals(alias) ? new X509Certificate[]{cert} : null;
            }

            @Override
            public PrivateKey getPrivateKey(String alias) {
                return ALIAS.equals(alias) ? key : null;
            }

            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) {
                return key.getAlgorithm().equals(keyType) ? new String[]{ALIAS} : null;
            }

            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) {
                return null;
            }

            @Override
            public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                return null;
            }
        };
    }

    /** Trusts exactly the stand-in's certificate, as a device with it installed would. */
    private static X509TrustManager trustManager(X509Certificate cert) {
        return new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null || chain.length == 0 || !chain[0].equals(cert)) {
                    throw new CertificateException("not the server stand-in's certificate");
                }
                chain[0].checkValidity();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{cert};
            }
        };
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Answers one CONNECT, then relays the decrypted stream to the plain server and back. */
    private static void connect(Socket client, SSLContext tls, NewsServer server) {
        // the handshake counts as a request being answered, so that the host waits for it
        server.inFlight.incrementAndGet();
        server.lastActivity = System.currentTimeMillis();
        boolean handshaking = true;
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String target = head.split(" ").length > 1 ? head.split(" ")[1] : "";
            String host = target.contains(":") ? target.substring(0, target.indexOf(':')) : target;
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ") || !java.util.Arrays.asList(TLS_HOSTS).contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(client, host, 443, true);
            tlsSocket.setUseClientMode(false);
            tlsSocket.startHandshake();
            handshaking = false;
            server.lastActivity = System.currentTimeMillis();
            server.inFlight.decrementAndGet();
            Socket plain = new Socket("127.0.0.1", server.port());
            daemon(() -> pipe(tlsSocket, plain), "tls-up").start();
            pipe(plain, tlsSocket);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        } finally {
            if (handshaking) {
                server.inFlight.decrementAndGet();
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bos.write(b);
            String s = bos.toString("ISO-8859-1");
            if (s.endsWith("\r\n\r\n")) {
                return s;
            }
        }
        return bos.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            copy(from.getInputStream(), to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** A key store with one self-signed certificate for TLS_HOSTS, made once with the JDK's keytool. */
    private static KeyStore keyStore() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "newsserver-tls-" + String.join("_", TLS_HOSTS) + ".p12");
        if (!file.isFile()) {
            File tmp = File.createTempFile("newsserver-tls", ".p12");
            tmp.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : TLS_HOSTS) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            }
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + TLS_HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(p.getInputStream(), output);
            if (p.waitFor() != 0 || !tmp.renameTo(file) && !file.isFile()) {
                throw new IOException("keytool failed: " + output);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASS.toCharArray());
        }
        return store;
    }
}
