package com.bratavik.cimadapter.common;

/**
 * Error raised by the CIM adapter; errorCode is one of the codes from 1001 upwards (see
 * Constants) or a firmware code taken from the CIM server's message.
 */
public class CIMAdapterException extends Exception {

	private static final long serialVersionUID = 7526472295622776103L;

	public int errorCode;
	public String errorDesc;

	public CIMAdapterException(int errorCode, String errorDesc) {
		super(errorDesc);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}
}
