/* Stand-in for the JSR 48 WBEM client API (javax.wbem.listener), written for this project: only the members it uses. */
package javax.wbem.listener;

import javax.cim.CIMInstance;

/**
 * Receives the indications that a CIM server sends to a WBEM listener.
 */
public interface IndicationListener {

	/**
	 * @param url the address the indication was sent to
	 * @param indication the indication instance
	 */
	void indicationOccured(String url, CIMInstance indication);
}
