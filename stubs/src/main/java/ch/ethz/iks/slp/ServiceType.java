/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: an abstract service type. */
package ch.ethz.iks.slp;

/**
 * A service type such as {@code service:maxRAID}.
 */
public class ServiceType {

	private final String type;

	/**
	 * @param type the type text
	 */
	public ServiceType(String type) {
		this.type = type;
	}

	/**
	 * @return the type text
	 */
	public String toString() {
		return type;
	}
}
