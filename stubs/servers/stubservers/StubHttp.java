/*
 * Starts one HttpServer, or HttpsServer when a TLS context is given, per host and port in each
 * JVM, and keeps it in the system properties under a "stubservers:host:port" key. A later serve
 * call for the same pair removes the root context and installs the new handler instead of binding
 * again. Handlers run on daemon threads; a RuntimeException or IOException from a handler becomes
 * a 500 plain-text reply carrying the exception text, and the exchange is closed afterwards. The
 * other helpers read the body, decode query and urlencoded form fields (later duplicates win, body
 * over query), split a multipart body into named parts by its boundary, and send replies, where an
 * empty body goes out with length -1.
 */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Shared plumbing of the stand-in servers in this folder: binds a host named in stubs/hosts on this
 * machine, once per JVM (a later start hands the same socket to the new handler), and reads and
 * writes the requests.
 */
public final class StubHttp {

    private StubHttp() {
    }

    /** Serves plain HTTP for host:port with the handler. */
    public static void serve(String host, int port, HttpHandler handler) throws IOException {
        serve(host, port, handler, null);
    }

    /** Serves HTTPS for host:port with the handler, under the given TLS context. */
    public static synchronized void serve(String host, int port, HttpHandler handler, SSLContext tls) throws IOException {
        String key = "stubservers:" + host + ":" + port;
        HttpServer server = (HttpServer) System.getProperties().get(key);
        if (server == null) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
            if (tls == null) {
                server = HttpServer.create(address, 50);
            } else {
                HttpsServer https = HttpsServer.create(address, 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                server = https;
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, key);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(key, server);
        } else {
            server.removeContext("/");
        }
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** The request's body. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Decodes a query string or a form body into its fields. */
    public static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The query's fields and, for a form POST, the body's. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = fields(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(fields(new String(body(exchange), StandardCharsets.UTF_8)));
        }
        return params;
    }

    /** One part of a multipart body: its file name (null for a plain field) and its bytes. */
    public static final class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts by name. */
    public static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = body(exchange);
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = latin.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length();
            if (latin.startsWith("--", headerStart)) {
                break;
            }
            int headerEnd = latin.indexOf("\r\n\r\n", headerStart);
            int next = latin.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = latin.substring(headerStart, headerEnd);
            String name = attribute(headers, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            if (name != null) {
                parts.put(name, new Part(attribute(headers, "filename"), data));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Answers with the given status, type and bytes. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /** Answers 200 with a JSON text. */
    public static void json(HttpExchange exchange, String json) throws IOException {
        json(exchange, 200, json);
    }

    /** Answers with the given status and JSON text. */
    public static void json(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
