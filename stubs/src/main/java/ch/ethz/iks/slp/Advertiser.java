/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: registers services in the shared registry file. */
package ch.ethz.iks.slp;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Registers and deregisters services in the registry file of {@link ServiceLocationManager}.
 */
public final class Advertiser {

	Advertiser() {
	}

	/**
	 * Registers a URL with its attributes, replacing an earlier registration of the same URL.
	 *
	 * @param url the service URL
	 * @param attributes attribute names and values (values are stored as their text)
	 * @throws ServiceLocationException if the registry can't be written
	 */
	public void register(ServiceURL url, Dictionary<?, ?> attributes)
			throws ServiceLocationException {
		final String key = url.toString();
		StringBuilder sb = new StringBuilder(key).append('\t');
		if (attributes != null) {
			boolean first = true;
			for (Enumeration<?> e = attributes.keys(); e.hasMoreElements();) {
				Object name = e.nextElement();
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append('(').append(name).append('=').append(attributes.get(name)).append(')');
			}
		}
		final String line = sb.toString();
		ServiceLocationManager.updateRegistry(lines -> {
			removeUrl(lines, key);
			lines.add(line);
			return lines;
		});
	}

	/**
	 * Removes the registration of a URL; does nothing if it isn't registered.
	 *
	 * @param url the service URL
	 * @throws ServiceLocationException if the registry can't be written
	 */
	public void deregister(ServiceURL url) throws ServiceLocationException {
		final String key = url.toString();
		ServiceLocationManager.updateRegistry(lines -> {
			removeUrl(lines, key);
			return lines;
		});
	}

	/** Drops the lines whose URL is {@code url}. */
	private static void removeUrl(List<String> lines, String url) {
		for (Iterator<String> it = lines.iterator(); it.hasNext();) {
			String line = it.next();
			int tab = line.indexOf('\t');
			if ((tab < 0 ? line : line.substring(0, tab)).equals(url)) {
				it.remove();
			}
		}
	}
}
