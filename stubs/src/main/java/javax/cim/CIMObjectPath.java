/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Names a CIM instance (or a class, or a server when only scheme, host and port are set). Its text
 * form is //host/namespace:Class.key="value",... ; two paths are equal when their class names
 * match ignoring case and their keys hold equal values, whatever their hosts.
 */
public class CIMObjectPath implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheme;
	private String host;
	private String port;
	private String namespace;
	private String objectName;
	private CIMProperty[] keys;

	public CIMObjectPath(String scheme, String host, String port, String namespace, String objectName,
			CIMProperty[] keys) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
		this.namespace = namespace;
		this.objectName = objectName;
		this.keys = keys == null ? new CIMProperty[0] : keys;
	}

	public CIMObjectPath(String host, String namespace, String objectName, CIMProperty[] keys) {
		this(null, host, null, namespace, objectName, keys);
	}

	public CIMObjectPath(String objectName, String namespace, CIMProperty[] keys) {
		this(null, null, null, namespace, objectName, keys);
	}

	public CIMObjectPath(String objectName, String namespace) {
		this(null, null, null, namespace, objectName, null);
	}

	/**
	 * Reads the text form that toString writes; a bare class name is read as a path without keys.
	 */
	public CIMObjectPath(String text) {
		String rest = text.trim();
		if (rest.startsWith("//")) {
			int slash = rest.indexOf('/', 2);
			host = rest.substring(2, slash);
			rest = rest.substring(slash);
		}
		int dot = rest.indexOf('.');
		int colon = rest.indexOf(':');
		if (colon >= 0 && (dot < 0 || colon < dot)) {
			namespace = rest.substring(rest.startsWith("/") ? 1 : 0, colon);
			rest = rest.substring(colon + 1);
			dot = rest.indexOf('.');
		}
		objectName = dot < 0 ? rest : rest.substring(0, dot);
		List<CIMProperty> keyList = new ArrayList<CIMProperty>();
		int i = dot + 1;
		while (dot >= 0 && i < rest.length()) {
			int eq = rest.indexOf('=', i);
			String name = rest.substring(i, eq);
			StringBuilder value = new StringBuilder();
			int j = eq + 2;
			for (; rest.charAt(j) != '"'; j++) {
				if (rest.charAt(j) == '\\') {
					j++;
				}
				value.append(rest.charAt(j));
			}
			keyList.add(new CIMProperty(name, CIMDataType.STRING_T, value.toString(), true, false, null));
			i = j + 2;
		}
		keys = keyList.toArray(new CIMProperty[0]);
	}

	public String getScheme() {
		return scheme;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getObjectName() {
		return objectName;
	}

	public CIMProperty[] getKeys() {
		return keys;
	}

	public CIMProperty getKey(String name) {
		for (CIMProperty key : keys) {
			if (key.getName().equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}

	private Map<String, Object> keyValues() {
		Map<String, Object> values = new TreeMap<String, Object>();
		for (CIMProperty key : keys) {
			Object value = key.getValue();
			values.put(key.getName().toLowerCase(), value instanceof CIMObjectPath ? value : String.valueOf(value));
		}
		return values;
	}

	public boolean equals(Object other) {
		if (!(other instanceof CIMObjectPath)) {
			return false;
		}
		CIMObjectPath path = (CIMObjectPath) other;
		return objectName.equalsIgnoreCase(path.objectName) && keyValues().equals(path.keyValues());
	}

	public int hashCode() {
		return objectName.toLowerCase().hashCode();
	}

	public String toString() {
		StringBuilder text = new StringBuilder();
		if (host != null) {
			text.append("//").append(host);
		}
		if (namespace != null) {
			text.append('/').append(namespace).append(':');
		}
		text.append(objectName);
		for (int i = 0; i < keys.length; i++) {
			String value = Objects.toString(keys[i].getValue()).replace("\\", "\\\\").replace("\"", "\\\"");
			text.append(i == 0 ? '.' : ',').append(keys[i].getName()).append("=\"").append(value).append('"');
		}
		return text.toString();
	}
}
