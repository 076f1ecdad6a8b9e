/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

/**
 * An input or output argument of a CIM method.
 */
public class CIMArgument extends CIMValuedElement {

	private static final long serialVersionUID = 1L;

	public CIMArgument(String name, CIMDataType dataType, Object value) {
		super(name, dataType, value);
	}
}
