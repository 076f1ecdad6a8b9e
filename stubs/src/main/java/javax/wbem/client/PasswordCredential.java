/* Stand-in for the JSR 48 WBEM client API (javax.wbem.client), written for this project: only the members it uses. */
package javax.wbem.client;

/**
 * The password a WBEM client logs in with.
 */
public class PasswordCredential {

	private final String password;

	public PasswordCredential(String password) {
		this.password = password;
	}

	public String getUserPassword() {
		return password;
	}
}
