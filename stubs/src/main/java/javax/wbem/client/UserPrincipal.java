/* Stand-in for the JSR 48 WBEM client API (javax.wbem.client), written for this project: only the members it uses. */
package javax.wbem.client;

import java.security.Principal;

/**
 * The user a WBEM client logs in as.
 */
public class UserPrincipal implements Principal {

	private final String name;

	public UserPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
