package com.bratavik.cimadapter.common;

/**
	 * This class holds an object Value of an attribute of an instance.This class is held
	 * within Property class.
	 * 
	 * 
	 * @see    Property
	 *
	 */
public class ObjectValue extends ValueAttribute {

	/**
	 * Version Id
	 */
	private static final long serialVersionUID = 7526472295622776112L;
	
	/**
	 * Constructor of ObjectValue
	 * @param objectData - Value of the object
	 */
	public ObjectValue(Object objectData) {
		// Object argument selects ValueAttribute(Object), so dataType is 8.
		super(objectData);
	}

	/**
	 * Default Constructor
	 *
	 */
	public ObjectValue() {
		// Empty value with dataType 6.
		super();
	}
}
