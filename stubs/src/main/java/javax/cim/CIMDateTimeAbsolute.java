/* Stand-in for the JSR 48 WBEM client API (javax.cim), written for this project: only the members it uses. */
package javax.cim;

import java.io.Serializable;

/**
 * A CIM datetime point in time, written as yyyymmddhhmmss.mmmmmmsutc (for example
 * 20261217103000.000000+000).
 */
public class CIMDateTimeAbsolute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String text;

	public CIMDateTimeAbsolute(String text) {
		this.text = text;
	}

	private int field(int begin, int end) {
		return Integer.parseInt(text.substring(begin, end));
	}

	public int getYear() {
		return field(0, 4);
	}

	public int getMonth() {
		return field(4, 6);
	}

	public int getDay() {
		return field(6, 8);
	}

	public int getHour() {
		return field(8, 10);
	}

	public int getMinute() {
		return field(10, 12);
	}

	public int getSecond() {
		return field(12, 14);
	}

	public String toString() {
		return text;
	}
}
