/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: common part of the unsigned integer types. */
package javax.cim;

/**
 * An unsigned CIM integer held in a long.
 */
abstract class UnsignedInteger extends Number {

	private static final long serialVersionUID = 1L;

	private final long value;

	UnsignedInteger(long value) {
		this.value = value;
	}

	public int intValue() {
		return (int) value;
	}

	public long longValue() {
		return value;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass() && ((UnsignedInteger) other).value == value;
	}

	public int hashCode() {
		return Long.hashCode(value);
	}

	public String toString() {
		return Long.toString(value);
	}
}
