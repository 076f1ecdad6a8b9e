/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: finds services in the shared registry file. */
package ch.ethz.iks.slp;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the registry file of {@link ServiceLocationManager}.
 */
public final class Locator extends ServiceLocationManager {

	Locator() {
	}

	/**
	 * Finds URLs equal to the type or starting with the type and ':', whose attribute matches
	 * the filter {@code (attr=value)} (name and value compared case-insensitively).
	 */
	public ServiceLocationEnumeration findServices(ServiceType type, List<?> scopes,
			String filter) throws ServiceLocationException {
		if (type == null || type.toString() == null) {
			throw new ServiceLocationException("No service type");
		}
		String t = type.toString();
		String attr = null;
		String value = null;
		String f = filter == null ? "" : filter.trim();
		if (f.length() > 0) {
			int eq = f.indexOf('=');
			if (!f.startsWith("(") || !f.endsWith(")") || eq < 0) {
				throw new ServiceLocationException("Unsupported filter: " + filter);
			}
			attr = f.substring(1, eq).trim();
			value = f.substring(eq + 1, f.length() - 1).trim();
		}
		List<ServiceURL> found = new ArrayList<ServiceURL>();
		for (String line : updateRegistry(null)) {
			int tab = line.indexOf('\t');
			String url = tab < 0 ? line : line.substring(0, tab);
			if ((url.equals(t) || url.startsWith(t + ":"))
					&& (attr == null || hasAttribute(tab < 0 ? "" : line.substring(tab + 1), attr, value))) {
				found.add(new ServiceURL(url, -1));
			}
		}
		return new ServiceLocationEnumeration(found);
	}

	/** Tells whether {@code (name=value),(name=value)} contains attr with the given value. */
	private static boolean hasAttribute(String attrs, String attr, String value) {
		if (attrs.startsWith("(") && attrs.endsWith(")")) {
			attrs = attrs.substring(1, attrs.length() - 1);
		}
		for (String pair : attrs.split("\\),\\(")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(attr)
					&& pair.substring(eq + 1).trim().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}
}
