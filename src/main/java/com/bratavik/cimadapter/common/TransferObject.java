package com.bratavik.cimadapter.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 	* This class encloses all the details of a instance.That is its OID, its parent OID and a list of Property objects
 	* which represent all the properties of the instance.<br>
 	* This object is used for data transfer between client and server.<br>
 	*/
public class TransferObject implements Serializable {

	/**
	 * Parent OID used to look the instance up. It is null for objects built from indications and
	 * LRC lookups.
	 */
	public OID rootOid;
	public OID oid;
	/**
	 * List of Property objects. The constructor and setter keep the caller's list without copying,
	 * so later additions by either side show in both.
	 */
	public ArrayList valueMap;
	
	/**
	 * Version id
	 */
	private static final long serialVersionUID = 7526472295622776108L;
	
	/**
	 * Default constructor
	 *
	 */
	public TransferObject() {
	}
	/**
	 * Constructor with all the arguments
	 * @param rootoid -  Contains the parent oid of the instance 
	 * @param oid - Object path of the instance
	 * @param properties -  Properties of the instance
	 */
	public TransferObject(OID rootoid, OID oid, ArrayList properties) {
		this.oid = oid;
		rootOid = rootoid;
		// Stores the list reference itself. Event handling later appends properties to it.
		valueMap = properties;
	
	}
	
	/**
	 * This method will return the OID associated with this Instance.
	 * 
	 * @return OID of Instance 
	 */
	public OID getOID() {		
		return oid;
	}
	
	/**
	 *This method will set the OID of Instance. 
	 * 
	 * @param oid OID of Instance
	 */
	
	public void setOID(OID oid) {	
		this.oid = oid;
	}
	
	/**
	 * This method will return the RootOID associated with this Instance.
	 * 
	 * @return RootOID rootOID of Instance
	 */
	public OID getRootOID() {		
		return rootOid;
	}

	/**
	 *This method will set the RootOID of Instance. 
	 * 
	 * @param oid RootOID of Instance
	 */
	public void setRootOID(OID oid) {
		rootOid = oid;
	}

	/**
	 * This method will return the list of Properties of an Instance.
	 * 
	 * @return ValueMap list of Properties associated with Instance
	 */
	public ArrayList getValueMap() {
		// Returns the live list. Adding to it changes this object.
		return valueMap;
	}
	
	/**
	 * This method will set the list of Properties of Instance.
	 * 
	 * @param valueMap list of Properties of Instance
	 */
	public void setValueMap(ArrayList valueMap) {
		this.valueMap = valueMap;
	}
}
