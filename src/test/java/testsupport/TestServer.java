package testsupport;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application (src/main/webapp with the compiled classes) in an embedded Jetty on
 * a free loopback port, once per JVM, against the test database.
 */
public final class TestServer {
	private static Server server;
	private static String base;

	private TestServer() {
	}

	/** @return the application's base URL, e.g. http://127.0.0.1:PORT/security */
	public static synchronized String start() throws Exception {
		if (server == null) {
			TestDatabase.init();
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext ctx = new WebAppContext("src/main/webapp", "/security");
			ctx.setParentLoaderPriority(true);
			server.setHandler(ctx);
			server.start();
			if (ctx.getUnavailableException() != null) {
				throw new IllegalStateException(ctx.getUnavailableException());
			}
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			base = "http://127.0.0.1:" + port + "/security";
		}
		return base;
	}
}
