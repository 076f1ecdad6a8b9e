/*
 * Serializable holder pairing a command string with an untyped list of attribute values; both
 * fields are public, so the getters return the very objects callers can also reach directly.
 */
package com.bratavik.cimadapter.common;

import java.io.Serializable;
import java.util.ArrayList;

public class Command implements Serializable {

	public String commandStr;
	public ArrayList attrValue = new ArrayList();

	private static final long serialVersionUID = 7526472295622776101L;
	
	
	
	public Command(){}
	
	public Command(String commandStr, ArrayList attrValue)
	{
		this.commandStr = commandStr;
		// This replaces the default empty list with the caller's list itself, null included.
		this.attrValue = attrValue;
	}

	/**
	 * @return the commandStr
	 */
	public String getCommandStr() {
		return commandStr;
	}

	/**
	 * @return the attrValue
	 */
	public ArrayList getAttrValue() {
		return attrValue;
	}

}
