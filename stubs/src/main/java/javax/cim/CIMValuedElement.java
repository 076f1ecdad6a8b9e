/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: common part of properties and arguments. */
package javax.cim;

import java.io.Serializable;

/**
 * A named, typed value.
 */
public class CIMValuedElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final CIMDataType dataType;
	private final Object value;

	CIMValuedElement(String name, CIMDataType dataType, Object value) {
		this.name = name;
		this.dataType = dataType;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public CIMDataType getDataType() {
		return dataType;
	}

	public Object getValue() {
		return value;
	}
}
