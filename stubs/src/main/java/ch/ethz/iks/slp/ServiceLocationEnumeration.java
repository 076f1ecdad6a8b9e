/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: results of a service search. */
package ch.ethz.iks.slp;

import java.util.Iterator;
import java.util.List;

/**
 * Walks over the {@link ServiceURL}s found by a search.
 */
public class ServiceLocationEnumeration {

	private final Iterator<ServiceURL> it;

	ServiceLocationEnumeration(List<ServiceURL> urls) {
		this.it = urls.iterator();
	}

	/**
	 * @return true if another URL is available
	 */
	public boolean hasMoreElements() {
		return it.hasNext();
	}

	/**
	 * @return the next {@link ServiceURL}
	 * @throws ServiceLocationException if there are no more URLs
	 */
	public Object next() throws ServiceLocationException {
		if (!it.hasNext()) {
			throw new ServiceLocationException("No more services");
		}
		return it.next();
	}
}
