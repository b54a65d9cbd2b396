package stubservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image host that the looks' photos are uploaded to (imgsys.lifestyle.example):
 * POST /interface takes a multipart Filedata, keeps it in memory and answers its url, width and
 * height; GET /images/n.jpg serves it back.
 */
public final class ImageServer {

	public static final String HOST = "imgsys.lifestyle.example";

	/** The uploaded images, the n-th at /images/n.jpg. */
	public static final List<byte[]> images = new CopyOnWriteArrayList<>();

	private ImageServer() {
	}

	public static synchronized void start() throws IOException {
		images.clear();
		StubHttp.serve(HOST, 80, ImageServer::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/interface") && exchange.getRequestMethod().equals("POST")) {
			StubHttp.Part file = StubHttp.multipart(exchange).get("Filedata");
			BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file.data));
			Map<String, Object> answer = new LinkedHashMap<>();
			if (image == null) {
				answer.put("status", "0");
				answer.put("message", "no image");
			} else {
				images.add(file.data);
				answer.put("status", "1");
				answer.put("message", "ok");
				answer.put("url", "http://" + HOST + "/images/" + (images.size() - 1) + ".jpg");
				answer.put("width", String.valueOf(image.getWidth()));
				answer.put("height", String.valueOf(image.getHeight()));
			}
			StubHttp.json(exchange, new Gson().toJson(answer));
		} else if (path.matches("/images/\\d+\\.jpg") && exchange.getRequestMethod().equals("GET")) {
			int n = Integer.parseInt(path.substring(8, path.length() - 4));
			if (n < images.size()) {
				StubHttp.reply(exchange, 200, "image/jpeg", images.get(n));
			} else {
				StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
			}
		} else {
			StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
