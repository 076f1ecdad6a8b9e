/* Stand-in for the JSR 48 WBEM client API (javax.wbem.listener), written for this project: only the members it uses. */
package javax.wbem.listener;

import java.io.IOException;

/**
 * Takes indications from CIM servers.
 */
public interface WBEMListener {

	/**
	 * Serves the given transport on the port and hands each indication that arrives to the
	 * listener.
	 */
	void addListener(IndicationListener listener, int port, String transport) throws IOException;

	/**
	 * Stops serving the port and frees it.
	 */
	void removeListener(int port);
}
