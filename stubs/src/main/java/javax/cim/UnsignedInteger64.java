/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

/**
 * The CIM uint64 type.
 */
public class UnsignedInteger64 extends UnsignedInteger {

	private static final long serialVersionUID = 1L;

	public UnsignedInteger64(String value) {
		super(Long.parseLong(value.trim()));
	}
}
