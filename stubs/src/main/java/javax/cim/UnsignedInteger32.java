/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

/**
 * The CIM uint32 type.
 */
public class UnsignedInteger32 extends UnsignedInteger {

	private static final long serialVersionUID = 1L;

	public UnsignedInteger32(long value) {
		super(value);
	}
}
