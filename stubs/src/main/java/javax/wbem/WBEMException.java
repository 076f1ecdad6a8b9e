/* Stand-in for the JSR 48 WBEM client API (javax.wbem), written for this project: only the members it uses. */
package javax.wbem;

/**
 * A failed WBEM operation, with the JSR 48 error id.
 */
public class WBEMException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int FAILED = 1;
	public static final int ACCESS_DENIED = 2;
	public static final int INVALID_PARAMETER = 4;
	public static final int INVALID_CLASS = 5;
	public static final int NOT_FOUND = 6;
	public static final int NOT_SUPPORTED = 7;
	public static final int ALREADY_EXISTS = 11;
	public static final int NO_SUCH_PROPERTY = 12;
	public static final int TYPE_MISMATCH = 13;
	public static final int INVALID_QUERY = 15;
	public static final int METHOD_NOT_AVAILABLE = 16;
	public static final int METHOD_NOT_FOUND = 17;

	private final int id;

	public WBEMException(int id, String message) {
		super(message);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
