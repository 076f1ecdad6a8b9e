package com.bratavik.cimadapter.common;

public class IntValue extends ValueAttribute {

	private static final long serialVersionUID = 7526472295622776104L;

	public IntValue(int value)
	{
		super(value);
	}
	
	/**
	 * The type code is handed to ValueAttribute along with the value, unchecked here.
	 */
	public IntValue(int value, int type)
	{
		super(value, type);
	}
	
	public IntValue()
	{
		super();
	}
	
	
	
}
