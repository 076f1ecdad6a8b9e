/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

/**
 * The CIM uint16 type.
 */
public class UnsignedInteger16 extends UnsignedInteger {

	private static final long serialVersionUID = 1L;

	public UnsignedInteger16(long value) {
		super(value);
	}
}
