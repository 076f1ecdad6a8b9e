/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A CIM instance: its object path and its properties.
 */
public class CIMInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private final CIMObjectPath objectPath;
	private final CIMProperty[] properties;

	public CIMInstance(CIMObjectPath objectPath, CIMProperty[] properties) {
		this.objectPath = objectPath;
		this.properties = properties == null ? new CIMProperty[0] : properties;
	}

	public CIMObjectPath getObjectPath() {
		return objectPath;
	}

	public String getClassName() {
		return objectPath.getObjectName();
	}

	public CIMProperty[] getProperties() {
		return properties;
	}

	public CIMProperty getProperty(String name) {
		for (CIMProperty property : properties) {
			if (property.getName().equalsIgnoreCase(name)) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Returns a copy of this instance in which each given property replaces the one of the same
	 * name, or is added when there is none.
	 */
	public CIMInstance deriveInstance(CIMProperty[] changes) {
		List<CIMProperty> result = new ArrayList<CIMProperty>(Arrays.asList(properties));
		for (CIMProperty change : changes) {
			CIMProperty old = getProperty(change.getName());
			if (old == null) {
				result.add(change);
			} else {
				result.set(result.indexOf(old), change);
			}
		}
		return new CIMInstance(objectPath, result.toArray(new CIMProperty[0]));
	}
}
