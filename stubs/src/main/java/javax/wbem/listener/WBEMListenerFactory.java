/* Stand-in for the JSR 48 WBEM client API (javax.wbem.listener), written for this project: only the members it uses. */
package javax.wbem.listener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.cim.CIMInstance;

import com.sun.net.httpserver.HttpServer;

/**
 * Hands out WBEM listeners. Each indication is an HTTP POST whose body is the Java-serialized
 * indication instance.
 */
public class WBEMListenerFactory {

	/**
	 * The server on each port. All listeners share it, so removeListener frees a port whichever
	 * listener added it.
	 */
	private static final Map<Integer, HttpServer> servers = new ConcurrentHashMap<Integer, HttpServer>();

	/**
	 * @param protocol the protocol name, "CIM-XML" in this project
	 */
	public static WBEMListener getListener(String protocol) {
		return new WBEMListener() {
			public void addListener(IndicationListener listener, int port, String transport) throws IOException {
				HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
				server.createContext("/", exchange -> {
					try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
						CIMInstance indication = (CIMInstance) in.readObject();
						exchange.sendResponseHeaders(200, -1);
						listener.indicationOccured(exchange.getRequestURI().toString(), indication);
					} catch (ClassNotFoundException e) {
						exchange.sendResponseHeaders(400, -1);
					}
					exchange.close();
				});
				server.start();
				servers.put(port, server);
			}

			public void removeListener(int port) {
				HttpServer server = servers.remove(port);
				if (server != null) {
					server.stop(0);
				}
			}
		};
	}
}
