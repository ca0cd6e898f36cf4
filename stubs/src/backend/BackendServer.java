/*
 * Stand-in for the app's backend (the real one can't be had here): a small working replacement
 * server on 127.0.0.1. This file: the HTTP side. It answers by URL path only, whatever host the
 * app named: /api/... form posts (UTF-8 url-encoded, the extra "sign" ignored) go to Backend;
 * a multipart post carrying a file stores it and answers with its path; a GET of an uploaded
 * file serves it back, of any other image path a plain placeholder PNG, of a web page
 * (.html or /apph5/...) a small HTML page. The SMS gateway is not rebuilt: codes are logged and
 * read with lastSmsCode. Run alone: java backend.BackendServer [port] (default 8080).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final byte[] PLACEHOLDER = placeholderPng(120, 90, 0xCCCCCC);

    private final HttpServer server;
    private final ExecutorService pool;
    private final Backend backend;

    private BackendServer(HttpServer server, ExecutorService pool, Backend backend) {
        this.server = server;
        this.pool = pool;
        this.backend = backend;
    }

    /** Listens on 127.0.0.1 (port 0: any free port) with fresh data from the data file. */
    public static BackendServer start(int port) {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        try {
            InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), UTF8);
            JsonObject db;
            try {
                db = JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                in.close();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }
            });
            final BackendServer backendServer = new BackendServer(server, pool, new Backend(db));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backendServer.handle(exchange);
                }
            });
            server.setExecutor(pool);
            server.start();
            return backendServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last code "sent" to this mobile, or null if none was. */
    public String lastSmsCode(String mobile) {
        return backend.lastSmsCode(mobile);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/api/") || "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                JsonObject reply = null;
                if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
                    reply = multipart(body, type, params);
                } else {
                    parseForm(new String(body, UTF8), params);
                }
                if (reply == null) {
                    reply = backend.call(path, params);
                }
                send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(UTF8));
            } else if (backend.uploaded(path) != null) {
                send(exchange, 200, imageType(path), backend.uploaded(path));
            } else if (path.toLowerCase(Locale.US).matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
                send(exchange, 200, "image/png", PLACEHOLDER);
            } else if (path.matches(".*\\.html?") || path.startsWith("/apph5/")) {
                send(exchange, 200, "text/html;charset=utf-8", page(path).getBytes(UTF8));
            } else {
                send(exchange, 404, "text/plain;charset=utf-8", "Not Found".getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private String page(String path) {
        String title = backend.pageTitle(path);
        String phone = backend.servicePhone();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2><p>" + title + "的详细内容。</p>"
                + "<p><a href=\"app:" + phone + "\">联系客服 " + phone + "</a></p></body></html>";
    }

    /**
     * Stores the first part that carries a file (any part name) and answers with its path; with
     * no file, the text parts join params and the post goes on as a form.
     */
    private JsonObject multipart(byte[] body, String type, Map<String, String> params) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return null;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(LATIN1);
        JsonObject reply = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = header(headers, "[; ]name=\"([^\"]*)\"");
            String fileName = header(headers, "filename=\"([^\"]*)\"");
            String partType = header(headers, "(?i)content-type:\\s*([^\\r\\n;]+)");
            boolean isFile = !fileName.isEmpty() || !(partType.isEmpty() || partType.startsWith("text/"));
            if (isFile && reply == null) {
                reply = backend.upload(name, fileName, content);
            } else if (!isFile) {
                params.put(name, new String(content, UTF8));
            }
            at = next;
        }
        return reply;
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** name=value pairs, url-decoded as UTF-8; a name without "=" has the value "". */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String imageType(String path) {
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A PNG of one solid colour (rgb as 0xRRGGBB). */
    static byte[] placeholderPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(width);
            header.writeInt(height);
            header.write(new byte[] {8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(LATIN1));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
