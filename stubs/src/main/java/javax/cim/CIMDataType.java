/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

import java.io.Serializable;

/**
 * The CIM type of a property or argument, numbered as JSR 48 numbers it.
 */
public class CIMDataType implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int UINT8 = 0;
	public static final int SINT8 = 1;
	public static final int UINT16 = 2;
	public static final int SINT16 = 3;
	public static final int UINT32 = 4;
	public static final int SINT32 = 5;
	public static final int UINT64 = 6;
	public static final int SINT64 = 7;
	public static final int STRING = 8;
	public static final int BOOLEAN = 9;
	public static final int REAL32 = 10;
	public static final int REAL64 = 11;
	public static final int DATETIME = 12;
	public static final int CHAR16 = 13;
	public static final int REFERENCE = 14;

	public static final CIMDataType UINT16_T = new CIMDataType(UINT16, 0);
	public static final CIMDataType UINT32_T = new CIMDataType(UINT32, 0);
	public static final CIMDataType UINT64_T = new CIMDataType(UINT64, 0);
	public static final CIMDataType STRING_T = new CIMDataType(STRING, 0);
	public static final CIMDataType BOOLEAN_T = new CIMDataType(BOOLEAN, 0);
	public static final CIMDataType STRING_ARRAY_T = new CIMDataType(STRING, -1);

	private final int type;
	private final int size;

	/**
	 * @param type one of the type numbers above
	 * @param size 0 for a scalar; any other value makes an array (-1 has no fixed size)
	 */
	public CIMDataType(int type, int size) {
		this.type = type;
		this.size = size;
	}

	/**
	 * A scalar reference to an instance of the given class (the class is not kept).
	 */
	public CIMDataType(String refClassName) {
		this(REFERENCE, 0);
	}

	public int getType() {
		return type;
	}

	public boolean isArray() {
		return size != 0;
	}
}
