/*
 * Lists, reads and changes the state of CIM_ConcreteJob instances (long-running jobs) on the CIM
 * server bound to a client id, in the fixed namespace "root/pmc/maxRAID/smi_14". getAllObjects and
 * getObject read each job instance and pass it to getJobProperties, which flattens it into a fixed
 * list of six Property entries wrapped in a TransferObject. invoke routes any non-null command to
 * cancelSuspendORResumeJob, which calls the job's RequestStateChange method. Every server call
 * first looks up the client's WBEMClient through ClientConnectionManager.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.manager.ClientConnectionManager;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.ArrayList;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.wbem.CloseableIterator;
import javax.wbem.client.WBEMClient;

/**
 * This Business Object is the place where CIM specific details are
 * being handled. This Business Object is used to handle LRC related
 * functions. This Class implements IBaseBO so need to implement the following methods,
 * 1. getAllOIDs
 * 2. getAllObjects
 * 3. getObject
 * 4. setObject
 * 5. invoke
 */

public class AsyncTaskBO
        implements IBaseBO {
    private static final String JOB_STATE = "JobState";
    /**
     * Name of the single argument passed to RequestStateChange; the three codes below are its
     * possible values, picked in cancelSuspendORResumeJob by command string.
     */
    private static final String LONGRUNNING_JOB_STATE = "RequestedState";

    private static final int CANCEL_JOB_CODE = 4;
    private static final int SUSPEND_JOB_CODE = 3;
    private static final int RESUME_JOB_CODE = 2;
    private static final String LONG_PROCESS_PERCENT_INFO = "PercentComplete";
    private static final String DEVICETYPE = "DeviceType";


    @Override
    public ArrayList getAllOIDs(String clientId, String objectType, OID parentOid)
            throws Exception {
        // Fetches only the object paths of jobs, not their properties; parentOid is ignored and
        // objectType is only logged. Returns null when no connection exists for clientId or when
        // any exception is caught, and an empty list when the server has no jobs.
        try {

            TraceLogger.getInstance().getLogger(getClass().getName()).info("getAllObjects called for clientid : " + clientId + " " + "Object type:" + objectType);

            ArrayList list = null;
            CloseableIterator iterator = null;
            CIMObjectPath path = null;


            WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
            if (client != null) {
                path = new CIMObjectPath("CIM_ConcreteJob", "root/pmc/maxRAID/smi_14");

                iterator = client.enumerateInstanceNames(path);
                list = new ArrayList();
                while ((iterator != null) && (iterator.hasNext())) {
                    path = (CIMObjectPath) iterator.next();
                    // Null entries from the enumeration are skipped, so the list holds only real
                    // paths.
                    if (path == null) {
                        continue;
                    }
                    // Each OID pairs the job's object path with the server IP from ServerFacade,
                    // so later calls such as getObject can rebuild the path.
                    list.add(new OID(path, ServerFacade.getInstance().getServerIP()));
                }
                iterator.close();

            }
            return list;
        } catch (Exception e) {
            CommonProc.getExceptionObject(e);
        }
        return null;
    }

    @Override
    public ArrayList getAllObjects(String clientId, String objectType, OID parentOid)
            throws Exception {
        // Same enumeration as getAllOIDs, but full instances are fetched and each becomes a
        // TransferObject with a null first constructor argument. Returns null when there is no
        // connection or when an exception is caught.
        try {

            TraceLogger.getInstance().getLogger(getClass().getName()).info("getAllObjects called for clientid : " + clientId + " " + "Object type:" + objectType);

            CloseableIterator iterator = null;
            CIMInstance instance = null;
            CIMObjectPath path = null;

            ArrayList list = null;
            WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
            if (client != null) {
                path = new CIMObjectPath("CIM_ConcreteJob", "root/pmc/maxRAID/smi_14");

                // The null property list asks for every property, which getJobProperties needs in
                // order to fill its entries.
                iterator = client.enumerateInstances(path, true, true, false, null);

                list = new ArrayList();
                while ((iterator != null) && (iterator.hasNext())) {
                    instance = (CIMInstance) iterator.next();
                    if (instance == null) {
                        continue;
                    }

                    ArrayList jobProperties = getJobProperties(client, instance);

                    OID oid = new OID(instance.getObjectPath(), ServerFacade.getInstance().getServerIP());
                    TransferObject transferObject = new TransferObject(null, oid, jobProperties);
                    list.add(transferObject);
                }
                iterator.close();
            }


            return list;
        } catch (Exception e) {
            CommonProc.getExceptionObject(e);
        }
        return null;
    }


    @Override
    public TransferObject getObject(String clientId, OID parentOid, OID jobOid)
            throws Exception {
        WBEMClient client = null;
        CIMInstance instance = null;
        // Unlike the list methods, failures here propagate: every exception is passed through
        // CommonProc.getExceptionObject and thrown, including the one raised for a missing
        // instance. parentOid is not used.
        try {
            client = ClientConnectionManager.getInstance().getConnection(clientId);
            instance = client.getInstance(CommonProc.oidToObjectPath(jobOid), false, false, null);

            // A null instance is reported as an adapter failure instead of returning a null
            // TransferObject.
            if (instance == null) {
                throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE, "Server encountered Problem"));
            }
            ArrayList jobProperties = getJobProperties(client, instance);
            OID oid = new OID(instance.getObjectPath(), ServerFacade.getInstance().getServerIP());

            return new TransferObject(null, oid, jobProperties);
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }


    /**
     * The six Property entries are created and added before the instance is read, so callers
     * always get them in the order Name, PercentComplete, JobState, DeviceID, ControllerID,
     * DeviceType, whichever of these the instance actually carries.
     */
    private ArrayList<Property> getJobProperties(WBEMClient client, CIMInstance instance) throws Exception {
        ArrayList list = null;
        try {
            list = new ArrayList();

            Property nameProperty = new Property("Name", null);
            list.add(nameProperty);
            Property percentProperty = new Property("PercentComplete", null);
            list.add(percentProperty);
            Property stateProperty = new Property("JobState", null);
            list.add(stateProperty);
            Property deviceIdProperty = new Property("DeviceID", null);
            list.add(deviceIdProperty);
            Property controllerIdProperty = new Property("ControllerID", null);
            list.add(controllerIdProperty);
            Property deviceTypeProperty = new Property("DeviceType", null);
            list.add(deviceTypeProperty);

            CIMProperty[] cimProperties = instance.getProperties();
            if ((cimProperties != null) && (cimProperties.length > 0)) {
                // Names are matched case-sensitively and any other property is ignored. The
                // instance's InstanceID fills the DeviceID entry, so for a job, DeviceID holds the
                // job's InstanceID.
                for (CIMProperty cimProperty : cimProperties) {
                    if (cimProperty.getName().equals("Name")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), nameProperty);
                    } else if (cimProperty.getName().equals("DeviceType")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), deviceTypeProperty);
                    } else if (cimProperty.getName().equals("PercentComplete")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), percentProperty);
                    } else if (cimProperty.getName().equals("JobState")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), stateProperty);
                    } else if (cimProperty.getName().equals("InstanceID")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), deviceIdProperty);
                    } else if (cimProperty.getName().equals("ControllerID")) {
                        CommonProc.cppToJavaTypeConversion(cimProperty.getDataType(), cimProperty.getValue(), controllerIdProperty);
                    }


                }
            }
        } catch (Exception e) {
            // On an exception the partly filled list is still returned rather than thrown.
            CommonProc.getExceptionObject(e);
        }
        return list;
    }


    @Override
    public Object invoke(String clientId, OID oid, Command command)
            throws Exception {
        // A null command returns null and no server call is made.
        if (command != null) {
            return cancelSuspendORResumeJob(clientId, oid, command);
        }

        return null;
    }


    @Override
    public Object setObject(String clientId, TransferObject transferObject)
            throws Exception {
        // Jobs cannot be changed through setObject; it always returns null.
        return null;
    }


    /**
     * Maps the command string to a requested-state code and calls RequestStateChange on the job
     * named by oid. Returns Boolean true when the method's return code is 0, and null for any
     * non-zero code.
     */
    private Object cancelSuspendORResumeJob(String clientId, OID oid, Command command) throws Exception {

        try {
            TraceLogger.getInstance().getLogger(getClass().getName()).info("Performing " + command.getCommandStr() + " on LRC");
            WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
            CIMArgument[] arguments = new CIMArgument[1];


            // Matching ignores case, so "cancel_task" selects the cancel code just like
            // "CANCEL_TASK".
            if (command.getCommandStr().equalsIgnoreCase(
                    "CANCEL_TASK")) {
                arguments[0] = new CIMArgument(LONGRUNNING_JOB_STATE, CIMDataType.UINT16_T, new UnsignedInteger16(CANCEL_JOB_CODE));
            } else if (command.getCommandStr().equalsIgnoreCase(
                    "SUSPEND_TASK")) {
                arguments[0] = new CIMArgument(LONGRUNNING_JOB_STATE, CIMDataType.UINT16_T, new UnsignedInteger16(SUSPEND_JOB_CODE));
            } else if (command.getCommandStr().equalsIgnoreCase(
                    "RESUME_TASK")) {
                arguments[0] = new CIMArgument(LONGRUNNING_JOB_STATE, CIMDataType.UINT16_T, new UnsignedInteger16(RESUME_JOB_CODE));
            }


            Object result;
            try {
                // The output-argument array is null, so only the method's return value is
                // examined.
                result = client.invokeMethod(CommonProc.oidToObjectPath(oid), "RequestStateChange", arguments, null);
            } catch (Exception e) {
                throw CommonProc.getExceptionObject(e);
            }

            // The return value is treated as an UnsignedInteger32; 0 gives true and every other
            // code gives null.
            if (((UnsignedInteger32) result).intValue() != 0) {
                return null;
            }
            return true;

        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }
}
