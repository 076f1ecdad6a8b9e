package com.bratavik.cimadapter.common;

import java.io.Serializable;

/**
 * IAttribute:  A serializable attribute value that can be deep-copied.
 */
public interface IAttribute extends Serializable{
	
	/**
	 * return a deep copy of this attribute.
	 * @return copy of object.
	 */
	public IAttribute deepCopy();
	
	/** - value of attribute as a string.*/
	public String toString();
}
