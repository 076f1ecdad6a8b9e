/*
 * Carries a float through the ValueAttribute superclass; the empty constructor passes nothing
 * along.
 */
package com.bratavik.cimadapter.common;

public class FloatValue extends ValueAttribute {

	private static final long serialVersionUID = 7526472295622776103L;
	
	public FloatValue(float value)
	{
		super(value);
	}
	
	public FloatValue()
	{
		super();
	}

}
