package com.bratavik.cimadapter.common;

public class LongValue extends ValueAttribute {

	private static final long serialVersionUID = 7526472295622776110L;
	
	/**
	 * The type code is handed to ValueAttribute with the value; no range check happens here.
	 */
	public LongValue(long value,int type)
	{
		super(value, type);
	}
	
	public LongValue()
	{
		super();
	}

}
