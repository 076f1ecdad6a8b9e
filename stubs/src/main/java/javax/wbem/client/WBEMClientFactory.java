/* Stand-in for the JSR 48 WBEM client API (javax.wbem.client), written for this project: only the members it uses. */
package javax.wbem.client;

/**
 * Hands out WBEM clients.
 */
public class WBEMClientFactory {

	/**
	 * @param protocol the protocol name, "CIM-XML" in this project
	 */
	public static WBEMClient getClient(String protocol) {
		return new HttpWBEMClient();
	}
}
