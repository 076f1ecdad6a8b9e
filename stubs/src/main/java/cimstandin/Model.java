/* Stand-in CIM server for this project (not the real CIM server or its RAID provider): the model it serves, read from a plain text file. */
package cimstandin;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;

/**
 * The instances, associations and method answers of the stand-in. The model file has one entry a
 * line; the indented lines below an entry belong to it ('#' starts a comment):
 * <pre>
 * user NAME PASSWORD
 * class CLASS SUPERCLASS
 * instance ALIAS NAMESPACE CLASS
 *   [key] PROPERTY TYPE VALUE        (TYPE: string boolean uint16 uint32 uint64 datetime ref, or
 *                                      one of them with [] and comma-separated values; a ref
 *                                      value is an alias or a path's text)
 * assoc ASSOCIATION_CLASS ALIAS ALIAS
 * method ALIAS_OR_CLASS METHOD RETURN_VALUE
 *   out ARGUMENT TYPE VALUE
 * </pre>
 */
class Model {

	private static final List<String> TYPES = Arrays.asList("uint8", "sint8", "uint16", "sint16", "uint32",
			"sint32", "uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16", "ref");

	private static final Class<?>[] JAVA_TYPES = { null, null, UnsignedInteger16.class, null,
			UnsignedInteger32.class, null, UnsignedInteger64.class, null, String.class, Boolean.class, null, null,
			CIMDateTimeAbsolute.class, null, CIMObjectPath.class };

	/** An association instance between two instances. */
	static class Association {
		String className;
		CIMObjectPath one;
		CIMObjectPath other;
	}

	/** The answer to an extrinsic method on an instance (alias) or on the instances of a class. */
	static class Answer {
		String target;
		String method;
		long returnValue;
		List<CIMArgument> outputs = new ArrayList<CIMArgument>();
	}

	String user;
	String password;
	final Map<String, String> superclasses = new HashMap<String, String>();
	final Map<String, CIMObjectPath> aliases = new HashMap<String, CIMObjectPath>();
	final List<CIMInstance> instances = new ArrayList<CIMInstance>();
	final List<Association> associations = new ArrayList<Association>();
	final List<Answer> answers = new ArrayList<Answer>();

	private final String host;

	/**
	 * @param host the host that the paths of the instances name
	 */
	Model(Path file, String host) throws IOException {
		this.host = host;
		String alias = null;
		String namespace = null;
		String className = null;
		Map<String, CIMProperty> properties = null;
		Answer answer = null;
		List<String> lines = new ArrayList<String>(Files.readAllLines(file, StandardCharsets.UTF_8));
		lines.add("end");
		for (String line : lines) {
			String text = line.replaceAll("^\\s+|\\s*#.*$", "");
			if (text.isEmpty()) {
				continue;
			}
			String[] words = text.split("\\s+", 4);
			if (Character.isWhitespace(line.charAt(0))) {
				if (properties != null) {
					boolean key = words[0].equals("key");
					CIMProperty property = property(key ? text.substring(4).trim() : text, key);
					properties.put(property.getName(), property);
				} else {
					CIMProperty output = property(text.substring(4).trim(), false);
					answer.outputs.add(new CIMArgument(output.getName(), output.getDataType(), output.getValue()));
				}
				continue;
			}
			if (properties != null) {
				CIMProperty[] all = properties.values().toArray(new CIMProperty[0]);
				add(alias, path(namespace, className, all), all);
				properties = null;
			}
			if (words[0].equals("user")) {
				user = words[1];
				password = words[2];
			} else if (words[0].equals("class")) {
				superclasses.put(words[1].toLowerCase(), words[2]);
			} else if (words[0].equals("instance")) {
				alias = words[1];
				namespace = words[2];
				className = words[3];
				properties = new LinkedHashMap<String, CIMProperty>();
			} else if (words[0].equals("assoc")) {
				Association association = new Association();
				association.className = words[1];
				association.one = aliases.get(words[2]);
				association.other = aliases.get(words[3]);
				associations.add(association);
			} else if (words[0].equals("method")) {
				answer = new Answer();
				answer.target = words[1];
				answer.method = words[2];
				answer.returnValue = Long.parseLong(words[3]);
				answers.add(answer);
			}
		}
	}

	/**
	 * The path of an instance: its class and its key properties, on this model's host.
	 */
	CIMObjectPath path(String namespace, String className, CIMProperty[] properties) {
		List<CIMProperty> keys = new ArrayList<CIMProperty>();
		for (CIMProperty property : properties) {
			if (property.isKey()) {
				keys.add(property);
			}
		}
		return new CIMObjectPath(host, namespace, className, keys.toArray(new CIMProperty[0]));
	}

	/**
	 * Adds an instance and names it by the alias.
	 */
	void add(String alias, CIMObjectPath path, CIMProperty[] properties) {
		instances.add(new CIMInstance(path, properties));
		aliases.put(alias, path);
	}

	/**
	 * Reads "NAME TYPE VALUE" into a property.
	 */
	CIMProperty property(String text, boolean key) {
		String[] words = text.split("\\s+", 3);
		String typeName = words[1].replace("[]", "");
		CIMDataType type = typeName.equals("ref") ? new CIMDataType("") : new CIMDataType(TYPES.indexOf(typeName),
				words[1].endsWith("[]") ? -1 : 0);
		String value = words.length > 2 ? words[2] : "";
		if (!type.isArray()) {
			return new CIMProperty(words[0], type, value(type.getType(), value), key, false, null);
		}
		String[] items = value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
		Object array = Array.newInstance(JAVA_TYPES[type.getType()], items.length);
		for (int i = 0; i < items.length; i++) {
			Array.set(array, i, value(type.getType(), items[i]));
		}
		return new CIMProperty(words[0], type, array, key, false, null);
	}

	/**
	 * Converts a value to the Java type that the CIM type calls for; other types are kept as they
	 * are.
	 */
	Object value(int type, Object value) {
		String text = String.valueOf(value).trim();
		switch (type) {
		case CIMDataType.UINT16:
			return new UnsignedInteger16(Long.parseLong(text));
		case CIMDataType.UINT32:
			return new UnsignedInteger32(Long.parseLong(text));
		case CIMDataType.UINT64:
			return new UnsignedInteger64(text);
		case CIMDataType.BOOLEAN:
			return Boolean.valueOf(text);
		case CIMDataType.STRING:
			return String.valueOf(value);
		case CIMDataType.DATETIME:
			return value instanceof CIMDateTimeAbsolute ? value : new CIMDateTimeAbsolute(text);
		case CIMDataType.REFERENCE:
			return value instanceof CIMObjectPath ? value
					: aliases.containsKey(text) ? aliases.get(text) : new CIMObjectPath(text);
		default:
			return value;
		}
	}

	/**
	 * Tells whether the class is the other class or one of its subclasses.
	 */
	boolean isA(String className, String ancestor) {
		for (String name = className; name != null; name = superclasses.get(name.toLowerCase())) {
			if (name.equalsIgnoreCase(ancestor)) {
				return true;
			}
		}
		return false;
	}
}
