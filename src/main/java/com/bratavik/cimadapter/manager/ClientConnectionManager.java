package com.bratavik.cimadapter.manager;

import com.bratavik.cimadapter.business.EventBO;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.HashMap;

import javax.wbem.client.WBEMClient;

/**
 * class <code>ClientConnectionManager</code>is a client connection manager class, used to create
 * one instance and keep that instance for service the client requests.This class has also maintains HashMap
 * to keep track of all open connections with host client.
 * @Thread safe: This class is not guaranteed for thread safety. it has to 
 * be accessed from a single thread.
 */
public class ClientConnectionManager {

	private static ClientConnectionManager clientConMgrInstance = null;

	/**
	 * The map is static while the count is per instance. Consistency depends on all access going
	 * through the singleton.
	 */
	private static HashMap<String, WBEMClient> cimserverConn = new HashMap<String, WBEMClient>();

	private int adapterClientCount = 0;

	private ClientConnectionManager(){}   
	/**
	 * <code>getInstance</code> method returns an instance of <code>ClientConnectionManager</code>
	 * @return singleton instance of this class
	 */
	public static ClientConnectionManager getInstance(){
		if(clientConMgrInstance == null){
			clientConMgrInstance = new ClientConnectionManager();
			
		}
		return clientConMgrInstance;
	}

	/**
	 * <code>getConnection</code> returns the underlying Connection object for the client
	 * @param clientName - Name of the client
	 * @return WBEMClient instance, or null if none is cached
	 */
	public WBEMClient getConnection(String clientName) throws Exception{
		WBEMClient cimConnRef = null;       

		TraceLogger.getInstance().getLogger(this.getClass().getName()).info("Got client id : "+clientName);
		try{
			// If no connection is cached, the exception thrown below is caught right here, so the
			// method returns null instead of propagating it.
			cimConnRef=cimserverConn.get(clientName);
			if(cimConnRef==null) {
				throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
				"Server encountered Problem"));
			}
		}catch(Exception exception){
			CommonProc.getExceptionObject(exception);
		}
		return cimConnRef; 
	}

	/**
	 * <code>removeConnections</code>method to be called with host name and this
	 * will disconnect the given connection and its HashMap entry from cache.
	 * @param vdServerName - The name of the VD server which is used to identify the connection uniquely
	 */
	public void removeConnections(String vdServerName) {

		try{
			// The count drops on every call, even for a name that was never added.
			adapterClientCount--;
			// The event-registration connection, if cached, is closed only when the last client
			// leaves. The given connection is closed too, unless it is that same entry.
			if(adapterClientCount == 0 && cimserverConn != null){
				if(cimserverConn.get(EventBO.clientForEvtReg) != null)
					ClientConnectionManager.getInstance().getConnection( 
						EventBO.clientForEvtReg).close();
				cimserverConn.remove( EventBO.clientForEvtReg);

				if(!vdServerName.trim().equals(EventBO.clientForEvtReg)){
					ClientConnectionManager.getInstance().getConnection
					(vdServerName).close();
					cimserverConn.remove(vdServerName);
				}
			} else if (vdServerName != null && !vdServerName.trim().equals(EventBO.clientForEvtReg) && cimserverConn != null) {
				ClientConnectionManager.getInstance().getConnection
				(vdServerName).close();
				cimserverConn.remove(vdServerName);
			}
		} catch(Exception exception){
			CommonProc.getExceptionObject(exception);
		}
	}

	public void addConnections(String vdServerName,WBEMClient cimClient) {
		// Re-adding an existing name replaces the cached client but still increments the count.
		// The count therefore tracks add calls, not distinct entries.
		cimserverConn.put(vdServerName,cimClient);
		++adapterClientCount;
	}

	public int getAdapterClientCount() {
		return adapterClientCount;
	}

}
