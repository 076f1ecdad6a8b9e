package com.bratavik.servicelayer.services;

import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.event.EventHandler;
import com.bratavik.cimadapter.facade.IServerInterface;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.util.TraceLogger;
import com.bratavik.servicelayer.common.CommonProc;
import com.bratavik.servicelayer.common.ServiceLayerConstants;
import com.bratavik.servicelayer.event.EventObserver;
import com.bratavik.servicelayer.util.SystemManager;

import java.util.ArrayList;

/**
 * This class implements all methods of cimAdapter
 */

public class ServiceDelegate implements IServerInterface {
	/**
	 * Obtained once per delegate and passed to ServerFacade in place of the client id each caller
	 * supplies. It stays null when SystemManager.getClientId fails.
	 */
	private String guiClientSessionId = null;
	public ServiceDelegate() {
		try {
			guiClientSessionId = SystemManager.getClientId();
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info(ServiceLayerConstants.SESSION_ID + " : " + guiClientSessionId);
		} catch (Exception exObj) {
			// The failure is only logged, so construction always succeeds.
			CommonProc.getExceptionObject(exObj);
		}
	}
	/**
	 * This method will get executed after receiving the client request.
	 * It handles GET_AVAILABLE_LOCALES itself and forwards every other
	 * command to the server facade, returning its result.
	 */	
	public Object invoke(String guiClientId, OID objectOid, Command command) throws Exception {
		// A null command fails here, before the try, so the exception reaches the caller
		// unwrapped.
		TraceLogger.getInstance().getLogger(this.getClass().getName()).info("Inside Service Layer invoke " + command.getCommandStr());
		try {

			/*
			 *GET_AVAILABLE_LOCALES command is used from the services layer itself.
			 *So intercepting it here and not allowing cimAdapter to call it.
			 */
			if (command.getCommandStr().trim().equals(ServiceLayerConstants.GET_AVAILABLE_LOCALES)) {
				return CommonProc.getLocales();
			}
			Object response = ServerFacade.getInstance().invoke(guiClientSessionId, objectOid, command);
			// Attached only after a non-null USER_AUTHENTICATION result. Every such login adds the
			// observer again, and java.util.Observable ignores an observer it already holds.
			if (response != null) {
				if (command.getCommandStr().trim().equals("USER_AUTHENTICATION")) {/*Attaching Event Observer to Event Handler*/
					attachObserverWithHandler();
				}
			}
			return response;
		} catch (CIMAdapterException ciObj) {
			throw ciObj;
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}
	private void attachObserverWithHandler() {
		EventHandler.getInstance(null).addObserver(EventObserver.getInstance());
	}
	/**
	 * This method is called to fetch the property details of the object
	 * passed to it if available
	 */
	public TransferObject getObject(String clientId, OID parentOid, OID objectOid)throws Exception {
		try 
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info(ServiceLayerConstants.GETTING_OBJECT);
			// clientId is ignored here and in the methods below, which use this delegate's session id
			// instead. Any CIMAdapterException is replaced by code 1015 with a generic text, so
			// its own code and message are not passed on.
			return ServerFacade.getInstance().getObject(guiClientSessionId, parentOid, objectOid);
		} catch (CIMAdapterException ciex) {
			throw com.bratavik.cimadapter.util.CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
							"Server encountered Problem"));
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}

	/**
	 * This method is called to set the properties of the object passed
	 * if available
	 */
	public Object setObject(String clientId, TransferObject transferObject) throws Exception {
		try {
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info(ServiceLayerConstants.SETTING_OBJECT);
			// Same session-id rule and error mapping as getObject.
			return ServerFacade.getInstance().setObject(guiClientSessionId, transferObject);
		} catch (CIMAdapterException ciex) {
			throw com.bratavik.cimadapter.util.CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,"Server encountered Problem"));
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}

	/**
	 * This method is called to fetch all OIDs of one particular
	 * object type based on the object oid passed
	 */
	public ArrayList<?> getAllOIDs(String clientId, String objectType, OID parentOid)throws Exception {
		try {
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info(ServiceLayerConstants.GETTING_ALL_OIDS);
			// Same session-id rule and error mapping as getObject.
			return ServerFacade.getInstance().getAllOIDs(guiClientSessionId, objectType, parentOid);
		} catch (CIMAdapterException ciex) {
			throw com.bratavik.cimadapter.util.CommonProc.getExceptionObject(new CIMAdapterException(
					Constants.ADAPTER_FAILURE,
					"Server encountered Problem"));
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}

	/**
	 * This method is called to fetch all objects of a particular type
	 * based on the parent argument passed 
	 */
	public ArrayList<?> getAllObjects(String clientId, String objectType, OID parentOid)throws Exception {
		try {
			TraceLogger.getInstance().getLogger(CommonProc.class.getName()).info(ServiceLayerConstants.GETTING_ALL_OBJECTS + objectType);
			// Same session-id rule and error mapping as getObject.
			return ServerFacade.getInstance().getAllObjects(guiClientSessionId, objectType, parentOid);
		} catch (CIMAdapterException ciex) {
			throw com.bratavik.cimadapter.util.CommonProc.getExceptionObject(new CIMAdapterException(
					Constants.ADAPTER_FAILURE,
					"Server encountered Problem"));
		} catch (Exception exObj) {
			throw CommonProc.getExceptionObject(exObj);
		}
	}
}
