package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.TransferObject;

import java.util.ArrayList;

/**
 * @Class IBaseBO
 * 
 * This is the generic interface for all Business Objects.
 * Depending on the operation to be performed on DataProvider, the Strategy is selected.
 */

public interface IBaseBO {
	/**
	 * To set the WBEM targets to an instance of a storage class.
	 *  
	 * @param client_id
	 * @param tObj
	 * @return Transfer Object
	 * @throws Exception
	 */
	public Object setObject(String client_id,TransferObject tObj) throws Exception;
	/**
	 * To retrieve the WBEM client instance (The generic Target of all operations)
	 * 
	 * @param asm_client_id
	 * @param parentOid
	 * @param oid
	 * @return Transfer Object
	 */
	public TransferObject getObject(String asm_client_id,OID parentOid,OID oid) throws Exception;
	/**
	 * Method to initiate a command
	 * 
	 * @param asm_client_id
	 * @param oid
	 * @param command
	 * @return Object
	 */
	public Object invoke(String asm_client_id,OID oid,Command command) throws Exception;
	/**
	 * Method to get all the OIDs available for <em>objectType</em>
	 * @param asmClientId
	 * @param objectType
	 * @param parentOid
	 * @return ArrayList
	 */
	public ArrayList getAllOIDs(String asmClientId,String objectType,OID parentOid) throws Exception;
	/**
	 * 
	 * @param asm_client_id
	 * @param objectType
	 * @param parentOid
	 * @return Arraylist
	 */
	public ArrayList getAllObjects(String asm_client_id,String objectType,OID parentOid) throws Exception;

}
