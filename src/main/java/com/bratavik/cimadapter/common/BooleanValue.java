/*
 * Carries a boolean through the ValueAttribute superclass; the empty constructor passes nothing
 * along.
 */
package com.bratavik.cimadapter.common;

public class BooleanValue extends ValueAttribute{

	private static final long serialVersionUID = 7526472295622776111L;

	public BooleanValue (boolean value)
	{
		super(value);
	}
	
	public BooleanValue ()
	{
		super();
	}

	
}
