package stubservers;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the ad servers of the com.quabevik SDK (ad services are not rebuilt): the
 * domain lookup (publish id to ad host, from publishers.json), one ad layout (layout.json, served
 * for every cid) with the image and the zipped page it names, the tracking GETs and the log POSTs,
 * whose show counts it adds up, and the advertised product page. Data in stubs/servers/quabevik.
 */
public final class AdServer {

    private static final String DATA = "stubs/servers/quabevik/";
    private static final Map<String, Integer> SHOWS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TRACKS = new ConcurrentHashMap<>();

    private AdServer() {
    }

    public static void start() throws IOException {
        serve("domain-lookup.example");
        serve("ads.adprovider.example");
        serve("www.adprovider.example");
    }

    /** Shows posted to the log server for "cid,sid,bid". */
    public static int shows(String key) {
        return SHOWS.getOrDefault(key, 0);
    }

    /** Tracking requests received for the ad. */
    public static int tracks(int bid) {
        return TRACKS.getOrDefault(String.valueOf(bid), 0);
    }

    private static void serve(String host) throws IOException {
        StubHttp.serve(host, 80, AdServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubHttp.params(exchange);
        if (path.equals("/domain.php")) {
            String domain;
            try {
                domain = new JSONObject(read("publishers.json")).optString(params.get("id"), "");
            } catch (JSONException e) {
                throw new IOException(e);
            }
            StubHttp.json(exchange, domain.isEmpty() ? 404 : 200, "{\"info\": {\"domain\": \"" + domain + "\"}}");
        } else if (path.equals("/ad")) {
            StubHttp.json(exchange, read("layout.json"));
        } else if (path.startsWith("/img/") && new File(DATA + path.substring(5)).isFile()) {
            StubHttp.reply(exchange, 200, "image/png", Files.readAllBytes(new File(DATA + path.substring(5)).toPath()));
        } else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
            StubHttp.reply(exchange, 200, "application/zip", zip(path.substring(5, path.length() - 4)));
        } else if (path.equals("/track")) {
            TRACKS.merge(params.get("bid"), 1, Integer::sum);
            StubHttp.reply(exchange, 200, "text/plain", new byte[0]);
        } else if (path.equals("/log") && exchange.getRequestMethod().equals("POST")) {
            for (String line : new String(StubHttp.body(exchange), StandardCharsets.UTF_8).split("\n")) {
                int comma = line.lastIndexOf(',');
                if (comma > 0) {
                    SHOWS.merge(line.substring(0, comma), Integer.parseInt(line.substring(comma + 1).trim()), Integer::sum);
                }
            }
            StubHttp.reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/product/product.html")) {
            StubHttp.reply(exchange, 200, "text/html; charset=utf-8", read("product.html").getBytes(StandardCharsets.UTF_8));
        } else {
            StubHttp.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA + name).toPath()), StandardCharsets.UTF_8);
    }

    /** The ad page folder zipped under a top folder named like the zip, as the SDK unpacks it. */
    private static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : new File(DATA + "page").listFiles()) {
                zip.putNextEntry(new ZipEntry(name + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
