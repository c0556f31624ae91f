// Stand-in for the app's servers (see OrderServer and the dealer-service stand-in): one HTTPS server
// on 127.0.0.1:443 that carries every stand-in's paths, since stubs/hosts points all the app's host
// names (voc.example, dealer-service.example) at this machine. Its key is the JVM's default key
// store (javax.net.ssl.keyStore, made by the build: see pom.xml), which the test JVM also trusts.
package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class StubServers {

	/** The one server of this JVM is kept here, so test sandboxes with their own copy of this class share it. */
	private static final String KEY = "stubs.server.httpserver";
	/** The server this copy registered its paths on. */
	private static HttpServer registeredOn;

	private StubServers() {
	}

	/** Binds 127.0.0.1:443 unless bound and registers every stand-in's paths; later calls do nothing. */
	public static synchronized void start() throws IOException {
		HttpServer s;
		synchronized (System.getProperties()) {
			s = (HttpServer) System.getProperties().get(KEY);
			if (s != null && s == registeredOn)
				return;
			if (s == null) {
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
				try {
					https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
				} catch (NoSuchAlgorithmException e) {
					throw new IOException(e);
				}
				s = https;
				s.start();
				System.getProperties().put(KEY, s);
			}
			// order service (voc.example)
			register(s, OrderServer.PATH, new OrderServer());
			// dealer (store) service (dealer-service.example)
			register(s, DealerServer.PATH, new DealerServer());
		}
		registeredOn = s;
	}

	/** Stops the server, as when the app's servers are down, until the next start(). */
	public static synchronized void stop() {
		synchronized (System.getProperties()) {
			((HttpServer) System.getProperties().remove(KEY)).stop(0);
		}
	}

	/** The latest caller's handler takes the path (and so the orders it keeps are the caller's). */
	private static void register(HttpServer s, String path, HttpHandler handler) {
		try {
			s.removeContext(path);
		} catch (IllegalArgumentException notYetThere) {
		}
		s.createContext(path, handler);
	}
}
