/*
 * Registers for CIM indications from the server in "root/pmc/maxRAID/smi_14" and removes those
 * registrations. EVENT_REGISTER starts a CIM-XML listener that hands indications to EventHandler,
 * then creates one handler instance and, for each entry of Constants.FILTER_CLASSES, a filter plus
 * a subscription joining that filter to the handler. EVENT_DEREGISTER deletes what was recorded,
 * and EVENT_DELETE_OLD_INSTANCES sweeps the server for instances whose names carry this adapter's
 * prefixes. All state is static, so every EventBO instance shares one listener, one port and one
 * set of subscriptions.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.event.EventHandler;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;
import javax.wbem.listener.WBEMListener;
import javax.wbem.listener.WBEMListenerFactory;

/**
 * This Business Object is the place where CIM specific details are
 * being handled. This Business Object is used to handle Event related
 * functions . This Class implements IBaseBO so need to implement the following methods,
 * 1. getAllOIDs
 * 2. getAllObjects
 * 3. getObject
 * 4. setObject
 * 5. invoke
 */

public class EventBO
        implements IBaseBO {
    /**
     * Slot i holds the subscription created for Constants.FILTER_CLASSES[i]; invoke permits
     * registration only while at least one slot is null.
     */
    private static CIMObjectPath[] cSubscriptionPath = new CIMObjectPath[Constants.FILTER_CLASSES.length];

    private static CIMObjectPath[] cFilterPath = new CIMObjectPath[Constants.FILTER_CLASSES.length];

    /**
     * One handler instance that every subscription references.
     */
    private static CIMObjectPath cDestinationPath;

    private static WBEMListener cListener;

    /**
     * Filled once by getFreePort and reused for the rest of the process.
     */
    private static String INDICATION_LISTENER_PORT = null;

    /**
     * Must be set before invoke is called, because registration, deregistration and the cleanup
     * sweep all talk to the server through this client rather than the one for the given clientId.
     */
    public static WBEMClient cimClient = null;
    public static String clientForEvtReg = "";
    private static final String FILTER_QUERY = "Query";
    private static final String FILTER_QUERY_LANG = "QueryLanguage";
    private static final String FILTER_QUERY_LANG_VAL = "WQL";
    private static final String FILTER_NAME = "Name";


    private static final String HANDLER_NAME = "Name";
    private static final String FILTER_SOURCE_NAMESPACE = "SourceNamespace";
    private static final String HANDLER_DESTINATION = "Destination";


    private static final String SUBSCRIPTION_FILTER = "Filter";
    private static final String SUBSCRIPTION_HANDLER = "Handler";

    /**
     * Indexed in step with Constants.FILTER_CLASSES in subscribe, so that array may hold at most
     * four entries.
     */
    private static final String[] FILTER_STR = new String[]{"create", "delete", "modify", "alert"};
    private static final String HANDLER_NAME_STR = "maxRAIDManager_Handler_Instance_";
    private static final String FILTER_NAME_STR = "maxRAIDManager_Filter_Instance_";

    /**
     * These older prefixes are only matched in deleteOldSubscription, so instances named with them
     * are also cleaned up.
     */
    private static final String HANDLER_NAME_OLD_STR = "Handler Instance_";
    private static final String FILTER_NAME_OLD_STR = "Filter_instance_";


    @Override
    public ArrayList getAllOIDs(String clientId, String objectType, OID parentOid)
            throws Exception {
        // Events cannot be listed, read or set; the three query methods and setObject always
        // return null.
        return null;
    }


    @Override
    public ArrayList getAllObjects(String clientId, String objectType, OID parentOid)
            throws Exception {
        return null;
    }

    @Override
    public TransferObject getObject(String clientId, OID parentOid, OID instanceOid)
            throws Exception {
        return null;
    }


    @Override
    public Object invoke(String clientId, OID oid, Command command)
            throws Exception {
        // EVENT_REGISTER is honoured only if some subscription slot is still null. After a
        // subscribe that filled every slot, a second EVENT_REGISTER falls through and returns null
        // without touching the server. The command is assumed non-null.
        int emptySlotFound = 0;
        for (CIMObjectPath obj : cSubscriptionPath) {
            if (obj == null) {
                emptySlotFound = 1;
                break;
            }
        }
        if ((command.getCommandStr().equals("EVENT_REGISTER")) && (emptySlotFound != 0)) {
            return eventRegister(clientId, oid, command);
        }

        if ((command.getCommandStr().equals("EVENT_DEREGISTER"))) {
            return eventUnregister(clientId, command);
        }

        if ((command.getCommandStr().equals("EVENT_DELETE_OLD_INSTANCES"))) {
            return deleteOldSubscription();
        }
        return null;
    }


    @Override
    public Object setObject(String clientId, TransferObject transferObject)
            throws Exception {
        return null;
    }


    public Boolean eventRegister(String clientID, OID instanceOID, Command command)
            throws Exception {
        command.getAttrValue();
        TraceLogger.getInstance().getLogger(getClass().getName()).info("Within Event Register ");

        // The listener is started before any subscription is created, so the destination URL can
        // point at a port that is already bound.
        boolean listenerFlag = startListener();
        try {
            subscribe(cimClient);
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }

        return true;
    }


    public boolean startListener() {
        try {
            // Binds EventHandler to the shared port over http. Any exception is converted and
            // discarded, and the method returns false.
            cListener = WBEMListenerFactory.getListener("CIM-XML");
            cListener.addListener(EventHandler.getInstance(null), Integer.parseInt(getFreePort()), "http");
            return true;
        } catch (Exception e) {
            CommonProc.getExceptionObject(e);
        }

        return false;
    }


    /**
     * Builds a CIM_IndicationHandlerCIMXML instance whose Name, flagged as the key, is
     * HANDLER_NAME_STR followed by the given suffix, and whose Destination is the listener URL.
     */
    private CIMInstance makeListenerDestination(String ServerNameSpace, String destination, String Name) throws UnknownHostException {
        CIMProperty cp1 = new CIMProperty(HANDLER_NAME, CIMDataType.STRING_T,
                HANDLER_NAME_STR + Name, true, false, null);
        CIMProperty cp2 = new CIMProperty(HANDLER_DESTINATION, CIMDataType.STRING_T,
                destination, false, false, null);
        CIMProperty[] cp = {cp1, cp2};
        // The object path is built from the same property array, so the key-flagged Name becomes
        // its key.
        CIMObjectPath cop = new CIMObjectPath("CIM_IndicationHandlerCIMXML", ServerNameSpace, cp);
        return new CIMInstance(cop, cp);
    }

    private CIMInstance makeFilter(String interopNamespace, String ServerNameSpace, String selectStmt, String Name) throws UnknownHostException {
        CIMProperty cp1 = new CIMProperty(FILTER_NAME, CIMDataType.STRING_T,
                FILTER_NAME_STR + Name, true, false, null);

        // For example, a selectStmt of "CIM_InstCreation" yields the query "select * from
        // CIM_InstCreation", sent in WQL.
        String query = "select * from " + selectStmt;
        CIMProperty cp2 = new CIMProperty(FILTER_QUERY, CIMDataType.STRING_T,
                query, false, false, null);

        CIMProperty cp4 = new CIMProperty(FILTER_SOURCE_NAMESPACE, CIMDataType.STRING_T,
                "root/pmc/maxRAID/smi_14", false, false, null);

        CIMProperty cp3 = new CIMProperty(FILTER_QUERY_LANG, CIMDataType.STRING_T,
                FILTER_QUERY_LANG_VAL, false, false, null);

        CIMProperty[] cp = {cp1, cp2, cp3, cp4};
        CIMObjectPath cop = new CIMObjectPath("CIM_IndicationFilter", ServerNameSpace, cp);
        return new CIMInstance(cop, cp);
    }

    private CIMInstance makeSubscription(String interopNamespace, CIMObjectPath handler, CIMObjectPath filter) {
        // Both references are flagged as keys, so the subscription's path identifies it by the
        // handler and filter paths it joins.
        CIMProperty cp1 = new CIMProperty(SUBSCRIPTION_HANDLER, new CIMDataType(
                "CIM_ListenerDestinationCIMXML"), handler, true, false, null);

        CIMProperty cp2 = new CIMProperty(SUBSCRIPTION_FILTER, new CIMDataType(
                "CIM_IndicationFilter"), filter, true, false, null);
        CIMProperty[] cp = {cp1, cp2};

        CIMObjectPath cop = new CIMObjectPath("CIM_IndicationSubscription",
                interopNamespace, cp);
        return new CIMInstance(cop, cp);
    }


    public boolean subscribe(WBEMClient cimClient) throws Exception {
        try {
            String uniqueValue = ServerFacade.getInstance().getServerIP() + ":" + getFreePort();
            cDestinationPath = cimClient.createInstance(makeListenerDestination(
                    "root/pmc/maxRAID/smi_14",
                    "http://" + ServerFacade.getInstance().getServerIP() + ":" + getFreePort() + "/create", uniqueValue));

            // Within each pass the filter is created first, because its returned path is a key of
            // the subscription built right after.
            for (int i = 0; i < Constants.FILTER_CLASSES.length; i++) {
                cFilterPath[i] = cimClient.createInstance(makeFilter("CIM_ProcessIndication",
                        "root/pmc/maxRAID/smi_14",
                        Constants.FILTER_CLASSES[i], FILTER_STR[i] + "_" + uniqueValue));
                cSubscriptionPath[i] = cimClient.createInstance(makeSubscription("root/pmc/maxRAID/smi_14",
                        cDestinationPath, cFilterPath[i]));
            }
        } catch (WBEMException wbemEx) {
            // An ALREADY_EXISTS error is only logged and makes subscribe return false; paths
            // created before the failure stay in their slots. Any other WBEM error is thrown.
            if (wbemEx.getID() == WBEMException.ALREADY_EXISTS) {
                TraceLogger.getInstance().getLogger(getClass().getName()).info("Event Subscription already done");
            } else {
                throw CommonProc.getExceptionObject(wbemEx);
            }
            return false;
        } catch (UnknownHostException unKownHstEx) {
            throw CommonProc.getExceptionObject(unKownHstEx);
        } catch (Exception ex) {
            throw CommonProc.getExceptionObject(ex);
        }

        return true;
    }


    private Boolean eventUnregister(String clientID, Command command)
            throws Exception {
        // Each subscription is deleted before its filter, and the handler only after the loop,
        // because subscriptions reference both. Each delete failure is converted and skipped so
        // the remaining deletions still run.
        for (int i = 0; i < Constants.FILTER_CLASSES.length; i++) {
            if (cSubscriptionPath[i] != null) {
                try {
                    cimClient.deleteInstance(cSubscriptionPath[i]);
                    // Only the subscription slots are reset, and these are what invoke checks
                    // before allowing EVENT_REGISTER again.
                    cSubscriptionPath[i] = null;
                } catch (Exception e) {
                    CommonProc.getExceptionObject(e);
                }
            }
            if (cFilterPath[i] != null) {
                try {
                    cimClient.deleteInstance(cFilterPath[i]);
                } catch (Exception e) {
                    CommonProc.getExceptionObject(e);
                }
            }
        }
        if (cDestinationPath != null) {
            try {
                cimClient.deleteInstance(cDestinationPath);
            } catch (Exception e) {
                CommonProc.getExceptionObject(e);
            }
        }
        if (cListener != null) {
            try {
                // Stopping the listener frees its port, so a later EVENT_REGISTER starts a new one.
                cListener.removeListener(Integer.parseInt(getFreePort()));
                cListener = null;
            } catch (Exception e) {
                CommonProc.getExceptionObject(e);
            }
        }


        return true;
    }

    private static String getFreePort() {

        // Lazily cached, so startListener, subscribe and eventUnregister all use the same port for
        // the life of the process.
        if (INDICATION_LISTENER_PORT == null) {
            INDICATION_LISTENER_PORT = CommonProc.getFreePortInHost();
        }
        return INDICATION_LISTENER_PORT;
    }

    /**
     * Deletes, across the whole namespace, every subscription, filter and handler whose Name
     * contains a current or older adapter prefix, whatever IP or port suffix it carries.
     * Subscriptions are removed first because they reference the other two. The static path arrays
     * are not touched, and the method always returns null.
     */
    private Object deleteOldSubscription() throws Exception {

        try {
            CloseableIterator cimObjPathArr = null;
            CIMObjectPath cimObjPath = null;
            CIMProperty cimProp = null;
            try {
                cimObjPathArr = cimClient.enumerateInstanceNames(new CIMObjectPath(
                        "CIM_IndicationSubscription", "root/pmc/maxRAID/smi_14"));

            } catch (RuntimeException runEx) {
                throw CommonProc.getExceptionObject(runEx);
            }
            while (cimObjPathArr.hasNext()) {
                cimObjPath = (CIMObjectPath) cimObjPathArr.next();
                if (cimObjPath == null) {
                    continue;
                }
                // A subscription is matched by the Name key of the filter path it references,
                // taken from its own Filter key.
                CIMObjectPath filter = (CIMObjectPath) cimObjPath.getKey(SUBSCRIPTION_FILTER).getValue();
                if (filter == null) {
                    continue;
                }
                cimProp = filter.getKey(FILTER_NAME);
                if (cimProp != null)
                    if (cimProp.getValue().toString().toUpperCase().contains(FILTER_NAME_STR.toUpperCase()) || cimProp.getValue().toString().toUpperCase().contains(FILTER_NAME_OLD_STR.toUpperCase())) {
                        try {
                            cimClient.deleteInstance(cimObjPath);
                        } catch (Exception e) {
                            throw CommonProc.getExceptionObject(e);
                        }

                    }
            }
            cimObjPathArr.close();
            try {
                cimObjPathArr = cimClient.enumerateInstanceNames(new CIMObjectPath(
                        "CIM_IndicationFilter", "root/pmc/maxRAID/smi_14"));

            } catch (Exception e) {
                throw CommonProc.getExceptionObject(e);
            }
            // Second pass: filters, matched on their own Name key.
            while (cimObjPathArr.hasNext()) {
                cimObjPath = (CIMObjectPath) cimObjPathArr.next();
                if (cimObjPath == null) {
                    continue;
                }
                cimProp = cimObjPath.getKey(FILTER_NAME);
                if (cimProp != null)
                    if (cimProp.getValue().toString().toUpperCase().contains(FILTER_NAME_STR.toUpperCase()) || cimProp.getValue().toString().toUpperCase().contains(FILTER_NAME_OLD_STR.toUpperCase())) {
                        try {
                            cimClient.deleteInstance(cimObjPath);
                        } catch (Exception e) {
                            throw CommonProc.getExceptionObject(e);
                        }

                    }
            }
            cimObjPathArr.close();

            try {
                cimObjPathArr = cimClient.enumerateInstanceNames(new CIMObjectPath(
                        "CIM_IndicationHandlerCIMXML", "root/pmc/maxRAID/smi_14"));
            } catch (Exception e) {
                throw CommonProc.getExceptionObject(e);
            }

            // Last pass: handlers, matched against the handler prefixes.
            while (cimObjPathArr.hasNext()) {
                cimObjPath = (CIMObjectPath) cimObjPathArr.next();
                if (cimObjPath == null) {
                    continue;
                }
                cimProp = cimObjPath.getKey(HANDLER_NAME);
                if (cimProp != null)
                    if (cimProp.getValue().toString().toUpperCase().contains(HANDLER_NAME_STR.toUpperCase()) || cimProp.getValue().toString().toUpperCase().contains(HANDLER_NAME_OLD_STR.toUpperCase())) {
                        try {
                            cimClient.deleteInstance(cimObjPath);
                        } catch (Exception e) {
                            throw CommonProc.getExceptionObject(e);
                        }
                    }
            }
            cimObjPathArr.close();
        } catch (Exception e) {
            // A failed delete or enumeration inside the passes is thrown, caught here, converted
            // and discarded, so later instances in the sweep are left in place.
            CommonProc.getExceptionObject(e);
        }
        return null;
    }
}
