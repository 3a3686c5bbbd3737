// Replaces xUtils 2 (com.lidroid.xutils, not served): HTTP with java.net.HttpURLConnection (so the JVM's
// http.proxyHost/http.proxyPort apply) on background threads, answering the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike xUtils 2, whose send and download return a handler that can cancel the request, both
 * return nothing here, and the callback only ever gets onSuccess or onFailure, never onStart or
 * onLoading.
 */
public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Texts of GET replies: url to {expiry time, text}. */
    private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>();

    private volatile int connTimeout = DEFAULT_TIMEOUT;
    private volatile int soTimeout = DEFAULT_TIMEOUT;
    private volatile long cacheExpiry = DEFAULT_CACHE_EXPIRY;

    /** How long (ms) the text of a GET reply is reused for the same url. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.cacheExpiry = currRequestExpiry;
        return this;
    }

    /** Connect timeout in ms. */
    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    /** Read timeout in ms. */
    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /** Sends the request; onSuccess gets the reply body as text. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final int connect = connTimeout;
        final int read = soTimeout;
        final long expiry = cacheExpiry;
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = null;
                    if (method == HttpRequest.HttpMethod.GET) {
                        // Unlike xUtils 2's size-limited in-memory cache, this map drops nothing.
                        // An entry stays until a later GET of the same url finds it expired and
                        // replaces it.
                        Object[] cached = GET_CACHE.get(url);
                        if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                            text = (String) cached[1];
                        }
                    }
                    if (text == null) {
                        HttpURLConnection conn = open(method, url, params, connect, read);
                        try {
                            byte[] body = readAll(conn.getInputStream());
                            text = new String(body, charsetOf(conn.getContentType()));
                        } finally {
                            conn.disconnect();
                        }
                        if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                            GET_CACHE.put(url, new Object[]{System.currentTimeMillis() + expiry, text});
                        }
                    }
                    succeed(main, callBack, text);
                } catch (HttpException e) {
                    fail(main, callBack, e, e.getMessage());
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e), messageOf(e));
                } catch (RuntimeException e) {
                    fail(main, callBack, new HttpException(e), messageOf(e));
                }
            }
        });
    }

    /** GETs url into the file target (folders made as needed); onSuccess gets the file. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final int connect = connTimeout;
        final int read = soTimeout;
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike xUtils 2's download, this has no resume or rename options. The file
                    // is always rewritten from the first byte.
                    File file = new File(target);
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, null, connect, read);
                    try {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    succeed(main, callBack, file);
                } catch (HttpException e) {
                    fail(main, callBack, e, e.getMessage());
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e), messageOf(e));
                } catch (RuntimeException e) {
                    fail(main, callBack, new HttpException(e), messageOf(e));
                }
            }
        });
    }

    /** Opens the connection, writes the body and checks the status (an error status throws HttpException). */
    private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params,
                                          int connect, int read) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connect);
        conn.setReadTimeout(read);
        conn.setUseCaches(false);
        conn.setRequestMethod(method.name());
        HttpEntity entity = null;
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            entity = params.getEntity();
        }
        if (method == HttpRequest.HttpMethod.POST) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (entity != null) {
                entity.writeTo(body);
                Header type = entity.getContentType();
                if (type != null && conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", type.getValue());
                }
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.size());
            OutputStream out = conn.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                out.close();
            }
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            String reason = conn.getResponseMessage();
            InputStream error = conn.getErrorStream();
            if (error != null) {
                error.close();
            }
            conn.disconnect();
            throw new HttpException(status, reason != null ? reason : "HTTP " + status);
        }
        return conn;
    }

    private static <T> void succeed(Handler main, final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error,
                             final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
