package com.bratavik.cimadapter.common;

public class LongValue extends ValueAttribute {

	private static final long serialVersionUID = 7526472295622776110L;
	
	/**
	 * bitSize is handed to ValueAttribute with the value; no range check happens here.
	 */
	public LongValue(long value,int bitSize)
	{
		super(value, bitSize);
	}
	
	public LongValue()
	{
		super();
	}

}
