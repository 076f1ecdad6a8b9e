/* Stand-in for the JSR 48 WBEM client API (javax.wbem), written for this project: only the members it uses. */
package javax.wbem;

import java.util.Iterator;

/**
 * The results of an enumeration or association query.
 */
public interface CloseableIterator<E> extends Iterator<E> {

	/**
	 * Releases the enumeration.
	 */
	void close();
}
