package com.bratavik.cimadapter.facade;

import com.bratavik.cimadapter.business.IBaseBO;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.factory.BusinessObjectFactory;
import com.bratavik.cimadapter.util.CommonProc;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ServerFacade class  is used to implement the
 * public methods of the VD Server.
 */

public class ServerFacade implements IServerInterface {
    private static ServerFacade facadeInstance = null;
    private String appRootPath = "";
    private String osName = "";
    private String cimomIP = "127.0.0.1";
    private int cimPort = Constants.CIMOM_PORT;

    private ServerFacade() {}

    /**
     * <code>getInstance</code> method creates only one instance of
     * ServerFacade class.
     * @return instance of ServerFacade
     */
    public static ServerFacade getInstance() {
        // Created lazily on the first call with no locking, so the first calls must not come from
        // several threads at once.
        if (facadeInstance == null) {
            facadeInstance = new ServerFacade();
        }
        return facadeInstance;
    }

    /**
     * <code>init</code> initializes ServerFacade intances with below data.
     * - Application root path of the CIM Adapter Server
     * - Operating system name
     * - CIM port
     * - CIMOM IP address
     * @param serverInitProps Collection of Property objects
     */
    public void init(ArrayList<Property> serverInitProps) {
        // serverInitProps must not be null. Null entries and unknown names are skipped, and a
        // setting that is not supplied keeps its field default. If a name repeats, the last entry
        // wins.
        Iterator iter = serverInitProps.iterator();
        while (iter.hasNext()) {
            Property prop = (Property) iter.next();
            if (prop != null) {
        	// Names are matched exactly and case-sensitively, so "cimport" is lower case while the
        	// others are upper case.
        	if (prop.getName().equals("CONTEXT_PATH")) {
                    appRootPath = (String) prop.getValue();
                } else if (prop.getName().equals("OS")) {
                    osName = (String) prop.getValue();
                } else if (prop.getName().equals("cimport")) {
                    // The value must be a numeric String. A value such as "abc" throws
                    // NumberFormatException out of init, and any settings later in the list are
                    // then not applied.
                    cimPort = Integer.parseInt((String)prop.getValue());
                } else if (prop.getName().equals("CIMOM_IP")) {
                    cimomIP = (String) prop.getValue();
                }
            }
        }
    }

    /***
     * <code>getObject</code> method returns the instance of <code>TransferObject</code> for the
     * <code>oid</code>.
     * @param parentOid - OID of the parent of the object to be retrieved
     * @param oid - OID of the object to be retrieved; its class gives the type of the Business class on which this method has to be dispatched 
     * @param clientId - Name of the client
     * @return Constructed instance of <code>TransferObject</code> 
     * @throws Exception on error
     */
    @Override
    public TransferObject getObject(String clientId, OID parentOid, OID oid) throws Exception {
        // The factory is keyed by the converted class name, not the raw OID class name. A new
        // business object is built on every call.
        IBaseBO baseBOref = (new BusinessObjectFactory().getBusinessObject
            (CommonProc.vendorSpecClassTOGenericClass(oid.getClassName()), null));
        if (baseBOref == null) {
            throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
                                                                        "Server encountered Problem"));
        }
        return baseBOref.getObject(clientId, parentOid, oid);
    }


    /**
     * <code>setObject</code> updates object to server
     * @param clientId - Name of the client
     * @param ctgOIDto - The transferobject whose data has to be propagated to server
     * @throws Exception on error
     */
    @Override
    public Object setObject(String clientId, TransferObject ctgOIDto) throws Exception {
    	// The business type comes from the transfer object's own OID, so ctgOIDto and its OID must
    	// not be null.
    	IBaseBO baseBOref = (new BusinessObjectFactory().getBusinessObject
                (CommonProc.vendorSpecClassTOGenericClass(ctgOIDto.getOID().getClassName()), null));
        if (baseBOref == null) {
            throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
                                                                        "Server encountered Problem"));
        }
        return baseBOref.setObject(clientId, ctgOIDto);

    }

    /**
     * <code>invoke</code> executes a method on the server's side for an object with specific oid.
     * @param clientId - Name of the client
     * @param oid - The CTG object id
     * @param invokeCTG - The command transfer object which specifies the parameters
     * @return <code>Object</code> 
     * @throws Exception on error
     */
    @Override
    public Object invoke(String clientId, OID oid, Command invokeCTG) throws Exception {

        BusinessObjectFactory boFactory = new BusinessObjectFactory();
        IBaseBO baseBOref = null;
        // Only the command string selects the business object here, because commandType is passed
        // as null. A null command or an unmapped command both end in the 1015 exception.
        if (invokeCTG != null) {
            baseBOref = (boFactory.getBusinessObject(null, 
        	    invokeCTG.getCommandStr()));
        }
        if (baseBOref == null) {
            throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
                    "Server encountered Problem"));
        }

        return baseBOref.invoke(clientId, oid, invokeCTG);

    }

    /**
     * <code>getAllOIDs</code> gets all objects of the business type <code>businessType</code> under the specified scope
     * @param clientId
     * @param businessType
     * @param oidScope
     * @return Collection of OIDs
     * @throws Exception
     */
    @Override
    public ArrayList getAllOIDs(String clientId, String businessType, OID oidScope) throws Exception {
        // Unlike getObject, businessType is used as the lookup key as given, without conversion.
        IBaseBO baseBOref = (new BusinessObjectFactory()).getBusinessObject(businessType, null);
        if (baseBOref == null) {
            throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
                                                                        "Server encountered Problem"));
        }
        return baseBOref.getAllOIDs(clientId, businessType, oidScope);
    }

    /**
     * Unlike the other lookups, an unmapped businessType returns null here instead of throwing, so
     * callers must check for null.
     */
    @Override
    @SuppressWarnings("unchecked")	
    public ArrayList getAllObjects(String clientId, String businessType, OID oidScope) throws Exception {
        IBaseBO baseBOref = (new BusinessObjectFactory()).getBusinessObject(businessType, null);
        if (baseBOref == null) {
            return null;
        }
        return baseBOref.getAllObjects(clientId, businessType, oidScope);

    }

    public String getAppRootPath() {
        return appRootPath;
    }

    public String getOSName() {
        return osName;
    }

    public int getCIMPort() {
        return cimPort;
    }
    
    /**
     * Replaces the path read by init. Any later init call that contains CONTEXT_PATH overwrites
     * this value again.
     */
    public void setApplicationRootPath(String appPath) {
        appRootPath = appPath;
    }
    
    public String getServerIP() {
        return cimomIP;
    }

}
