package com.bratavik.cimadapter.common;

public class IntValue extends ValueAttribute {

	private static final long serialVersionUID = 7526472295622776104L;

	public IntValue(int value)
	{
		super(value);
	}
	
	/**
	 * numericalBase is handed to ValueAttribute along with the value, unchecked here.
	 */
	public IntValue(int value, int numericalBase)
	{
		super(value, numericalBase);
	}
	
	public IntValue()
	{
		super();
	}
	
	
	
}
