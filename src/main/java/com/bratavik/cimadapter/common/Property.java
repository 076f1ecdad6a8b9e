package com.bratavik.cimadapter.common;

import java.io.Serializable;

/**
 * A named attribute of an instance or a command. The value is usually a ValueAttribute, but
 * callers also keep OIDs, lists and plain strings in it.
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 7526472295622776102L;

	public String name;
	public Object value;

	public Property() {
	}

	public Property(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
