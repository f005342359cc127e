/*
 * Serves every path through one handler on a port the system picks: each exchange is logged,
 * answered by the caller's Reply and always closed, and a Reply that throws turns into a 500 with
 * no body. Handlers run on a cached thread pool, so the log is a copy-on-write list that test
 * threads can read and clear meanwhile.
 */
package apple.tree.ireading.ireadingjdi004;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 for the tests; it records each request as "METHOD path header". */
final class Loopback implements AutoCloseable {

	interface Reply {
		void answer(HttpExchange exchange) throws Exception;
	}

	final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	Loopback(String recordHeader, Reply reply) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A request without the header is logged with the text null.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst(recordHeader));
			try {
				reply.answer(exchange);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * from skips that many leading bytes; an empty body gives length 0, which HttpServer treats as
	 * chunked, so the reply ends with an empty chunk.
	 */
	static void send(HttpExchange exchange, int code, byte[] body, int from) throws IOException {
		exchange.sendResponseHeaders(code, body.length - from);
		OutputStream out = exchange.getResponseBody();
		out.write(body, from, body.length - from);
		out.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
