package stubservers;

import java.io.IOException;

/**
 * Stand-in for application.fashion.example, the host the magazine app asks whether a newer version
 * is out: it answers with Gq24Server's settings routes (appversion and the package download).
 */
public final class FashionServer {

	public static final String HOST = "application.fashion.example";

	private FashionServer() {
	}

	public static synchronized void start() throws IOException {
		StubHttp.serve(HOST, 80, exchange -> {
			if (!Gq24Server.settings(exchange, exchange.getRequestURI().getPath(), StubHttp.params(exchange))) {
				StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
			}
		});
	}
}
