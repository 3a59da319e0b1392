// Stands in for the app's backend server: a small HTTP/1.1 server on a plain JDK ServerSocket (the
// JDK's com.sun.net.httpserver refuses request targets starting with "//", which the app sends), the
// paths the app calls (api/..., ForntEnd/Pages/..., data/...), form, JSON and multipart parsing. The
// state and the answers are in Backend.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private final ServerSocket socket;
    private final Backend backend;
    private ExecutorService pool;

    public StubServer(int port, int version) {
        backend = new Backend(version);
        try {
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public void start() {
        pool = Executors.newCachedThreadPool();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The last SMS code sent to that phone, or null. */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    public static void main(String[] args) {
        int port = 8090, version = 1;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[++i]);
            else if ("--version".equals(args[i])) version = Integer.parseInt(args[++i]);
        }
        StubServer s = new StubServer(port, version);
        s.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.getPort() + "/ (GetVersion answers " + version + ")");
    }

    /** One request per connection: request line, headers, a Content-Length body; the answer closes it. */
    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            String[] head = new String(until(in), StandardCharsets.ISO_8859_1).split("\r\n");
            String[] line = head[0].split(" ");
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 1; i < head.length; i++) {
                int k = head[i].indexOf(':');
                if (k > 0) h.put(head[i].substring(0, k).trim(), head[i].substring(k + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            byte[] body = new byte[Integer.parseInt(h.getOrDefault("Content-Length", "0"))];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r) ;
            Object[] a = handle(line.length > 1 ? line[1] : "/", h, body);
            byte[] b = (byte[]) a[2];
            out.write(("HTTP/1.1 " + a[0] + (a[0].equals(200) ? " OK" : " Not Found") + "\r\nContent-Type: " + a[1] + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(b);
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        }
    }

    /** The bytes up to the blank line that ends the headers. */
    private static byte[] until(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) {
            b.write(c);
            n = (c == '\r' || c == '\n') ? n + 1 : 0;
        }
        return b.toByteArray();
    }

    /** Answers {status, content type, bytes} for a request target, its headers and body. */
    private Object[] handle(String target, Map<String, String> h, byte[] body) throws IOException {
        int q = target.indexOf('?');
        // "//api/X", "/api/X " and "api/X" all name the same call
        String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8").trim().replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(q < 0 ? null : target.substring(q + 1), p);
        byte[] file = null;
        String type = h.getOrDefault("Content-Type", ""), host = h.get("Host");
        if (type.startsWith("multipart/")) file = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p);
        else if (type.contains("json") && body.length > 0) JSON.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> { if (v != null) p.put(k, v.toString()); });
        else form(new String(body, StandardCharsets.UTF_8), p);
        if (path.regionMatches(true, 0, "api/", 0, 4)) {
            JSONObject r;
            try {
                r = backend.call(path.substring(4).toLowerCase(), p, file, host);
            } catch (RuntimeException e) {
                r = Backend.fail("请求参数有误：" + e);
            }
            if (r != null) return new Object[]{200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8)};
        } else if (path.startsWith("ForntEnd/Pages/") && path.endsWith(".html")) {
            String html = backend.page(path.substring(15, path.length() - 5), p.get("id"), host);
            if (html != null) return new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        } else if (path.startsWith("data/")) {
            byte[] b = backend.file(path);
            if (b != null) return new Object[]{200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", b};
        }
        return new Object[]{404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)};
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Puts the text parts into p and answers the bytes of the (last) file part. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            Matcher m = NAME.matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) file = bytes;
            else if (m.find()) p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
        return file;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
