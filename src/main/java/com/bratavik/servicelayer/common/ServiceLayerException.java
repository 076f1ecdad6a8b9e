package com.bratavik.servicelayer.common;

/**
 * Error raised by the service layer; errorCode is one of the codes in ServiceLayerConstants.
 */
public class ServiceLayerException extends Exception {

	private static final long serialVersionUID = 7526472295622776116L;

	public int errorCode;
	public String errorDesc;

	public ServiceLayerException(int errorCode, String errorDesc) {
		super(errorDesc);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}
}
