/* Stand-in for the jSLP API (ch.ethz.iks.slp), written for this project: error raised by the registry calls. */
package ch.ethz.iks.slp;

/**
 * Signals a failure while registering or finding services.
 */
public class ServiceLocationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message description of the failure
	 */
	public ServiceLocationException(String message) {
		super(message);
	}
}
