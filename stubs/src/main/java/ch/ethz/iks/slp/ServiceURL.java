/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: a service URL. */
package ch.ethz.iks.slp;

/**
 * A service URL such as {@code service:maxRAID:webService:https://host1:8443/maxRAIDManager}.
 * The lifetime is accepted but not used.
 */
public class ServiceURL {

	private final String url;

	/**
	 * @param url the URL text
	 * @param lifetime lifetime in seconds (ignored)
	 */
	public ServiceURL(String url, int lifetime) {
		this.url = url;
	}

	/**
	 * @return the host part after "://", up to the next ':' or '/', or "" if there is none
	 */
	public String getHost() {
		int start = url.indexOf("://");
		if (start < 0) {
			return "";
		}
		start += 3;
		int end = start;
		while (end < url.length() && url.charAt(end) != ':' && url.charAt(end) != '/') {
			end++;
		}
		return url.substring(start, end);
	}

	/**
	 * @return the URL text
	 */
	public String toString() {
		return url;
	}
}
