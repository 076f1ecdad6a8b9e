package com.bratavik.cimadapter.common;

	/**
	 * This class holds a String Value of an attribute of an instance.This class is held
	 * within Property class.
	 * 
	 * 
	 * @see    Property
	 *
	 */
public class StringValue extends ValueAttribute {

	/**
	 * Version Id
	 */
	private static final long serialVersionUID = 7526472295622776107L;
	
	/**
	 * Constructor for string value
	 * @param stringData - String value
	 */
	public StringValue(String stringData)
	{
		// Selects ValueAttribute(String): dataType 5 and a copy of the text. A null argument
		// throws NullPointerException.
		super(stringData);
	}
	/**
	 * Default constructor
	 *
	 */
	public StringValue() {
		// Empty value with dataType 6.
		super();
	}
	
	
	
}
