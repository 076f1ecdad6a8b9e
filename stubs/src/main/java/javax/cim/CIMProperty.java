/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

/**
 * A property of a CIM instance, or a key of an object path.
 */
public class CIMProperty extends CIMValuedElement {

	private static final long serialVersionUID = 1L;

	private final boolean key;

	public CIMProperty(String name, CIMDataType dataType, Object value) {
		this(name, dataType, value, false, false, null);
	}

	public CIMProperty(String name, CIMDataType dataType, Object value, boolean key, boolean propagated,
			String originClass) {
		super(name, dataType, value);
		this.key = key;
	}

	public boolean isKey() {
		return key;
	}
}
