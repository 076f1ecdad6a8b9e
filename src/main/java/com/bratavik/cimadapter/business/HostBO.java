/*
 * Handles host-level commands for a client: invoke reads the command string and runs SLP
 * discovery, CIM server authentication or disconnection. Discovery stores the browser's address in
 * the browserIP field, then asks SLP for the maxRAID service type. It keeps one entry per new
 * host, skipping loopback, this server's own IP and the browser's IP. Authentication opens a WBEM
 * client and builds the host object by walking from the Server registered profile to the object
 * manager and then to the computer system. It then records the connection in
 * ClientConnectionManager and registers events through ServerFacade. Disconnection deregisters
 * events when one client is left and then removes the client's connections.
 */
package com.bratavik.cimadapter.business;

import ch.ethz.iks.slp.ServiceLocationEnumeration;
import ch.ethz.iks.slp.ServiceLocationManager;
import ch.ethz.iks.slp.ServiceType;
import ch.ethz.iks.slp.ServiceURL;

import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.StringValue;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.manager.ClientConnectionManager;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.client.WBEMClient;

/**
 * Class to handle all server operations from client.
 * Below are the functionalities implemented :
 * Discover hosts running MaxView RAID
 * Authenticate to a server 
 * Disconnect from a server
 * get information about a server(host)
 * 
 */
public class HostBO implements IBaseBO {

	// Private Member variables
	private final static String USER_ROLE_GUEST = "Guest";
	private final static String PROP_ROLE = "Role";
	/**
	 * CLIENT_ID and CONNECTION_INSTANCE name the two properties passed with the EVENT_REGISTER
	 * command after a successful authentication.
	 */
	private final static String CLIENT_ID = "CLIENT_ID";
	private final static String CONNECTION_INSTANCE = "CONNECTION_INSTANCE";
	/**
	 * Key of the single property on each discovered host entry; isNewHostEntry reads this property
	 * back to detect duplicates.
	 */
	private final static String GUI_SEND_IPADDRESS = "GUI_SEND_IPADDRESS";
	/**
	 * USER_ID and USER_PASSWORD are the property names looked up in the USER_AUTHENTICATION
	 * attribute list.
	 */
	private final static String USER_ID = "USER_ID";
	private final static String USER_PASSWORD = "USER_PASSWORD";
	private static final String OPERATING_SYS = "OperatingSystem";
	/**
	 * Used both as the CIM property name read from the computer system instance and as the name of
	 * the matching property in the host object.
	 */
	private static final String STORAGE_MGMT_VERSION = "StorageManagerVersion";
	/**
	 * Profile name passed to CommonProc.getRegisteredProfileInstance; the host lookup chain starts
	 * from the registered profile it returns.
	 */
	private static final String SERVER_PROFILE = "Server";
	private static final String CTLR_COUNT = "AdapterCount";
	private static final String DEVICE_DRIVER_VER = "DeviceDriverVersion";
	private static final String HOSTNAME = "HostName";
	/**
	 * A software identity whose trimmed InstanceID equals this value supplies the
	 * DeviceDriverVersion property.
	 */
	private static final String DRIVER = "Driver";
	private static final String SLP_ADVERTISE_STRING = "service:maxRAID";
	/**
	 * Set by each DISCOVER_HOST command and kept on the instance between calls; it is null until
	 * the first discovery.
	 */
	private String browserIP = null;

	/* (non-Javadoc)
	 * @see com.bratavik.cimadapter.business.IBaseBO#getObject(java.lang.String, com.bratavik.cimadapter.common.OID, com.bratavik.cimadapter.common.OID)
	 */
	@Override
	public TransferObject getObject(String client_id, OID objectIdentifier, OID dependentOID) throws Exception {
		// Returns null for every input; the host object is built by the two-argument getObject
		// overload during authentication.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bratavik.cimadapter.business.IBaseBO#setObject(java.lang.String, com.bratavik.cimadapter.common.TransferObject)
	 */
	@Override
	public Object setObject(String client_id, TransferObject transferObject) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bratavik.cimadapter.business.IBaseBO#invoke(java.lang.String, com.bratavik.cimadapter.common.OID, com.bratavik.cimadapter.common.Command)
	 */
	@Override
	public Object invoke(String client_id, OID objectIdentifier, Command command)
			throws Exception {

		String commandStr = command.getCommandStr().trim();

		if (command != null) {
			/* Check which command exactly we are dealing with */
			if (commandStr.equals("DISCOVER_HOST")) {
				try {
					// The command's attributes must contain a CIMOM_IP value attribute holding the
					// browser's address.
					ArrayList browserIPVal = command.getAttrValue();
					ValueAttribute val = (ValueAttribute)CommonProc.getPropertyValue(browserIPVal, 
							"CIMOM_IP");
					// browserIP must be set before discover() runs, because isNewHostEntry
					// reads this field while filtering the SLP results.
					browserIP = val.getStringValue();
					return discover();
				} catch (Exception exp) {
					throw CommonProc.getExceptionObject(exp);
				}

			}
			// With a null attribute list this branch does nothing and invoke ends by returning
			// null.
			if (commandStr.equals("USER_AUTHENTICATION")) {
				if (null != command.getAttrValue()) {
					// The address authenticated against comes from ServerFacade and not from the
					// command, so a client can only log in to the server this adapter runs on.
					String ipAddr = ServerFacade.getInstance().getServerIP();
					TraceLogger.getInstance().getLogger(getClass().getName()).info("IP addr of Server during authentication :"+ipAddr);
					return authenticate(client_id,
							command.getAttrValue(), ipAddr);
				}
			}
			/* disconnect from server */
			if (commandStr.equals("DISCONNECT_CIMOM"))
				disconnect(client_id, objectIdentifier, command);
		}

		// Reached for DISCONNECT_CIMOM, whose result is discarded, for USER_AUTHENTICATION with no
		// attributes and for any unmatched command string.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bratavik.cimadapter.business.IBaseBO#getAllOIDs(java.lang.String, java.lang.String, com.bratavik.cimadapter.common.OID)
	 */
	@Override
	public ArrayList<OID> getAllOIDs(String client_id, String objectType,
			OID dependentOID) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bratavik.cimadapter.business.IBaseBO#getAllObjects(java.lang.String, java.lang.String, com.bratavik.cimadapter.common.OID)
	 */
	@Override
	public ArrayList getAllObjects(String client_id, String objectType,
			OID dependentOID) throws Exception {
		return null;
	}

	/** 
	 * Discover hosts running MaxView RAID Storage Manager using SLP Service
	 * @return
	 */
	private ArrayList discover() throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName())
				.info("Discovering Hosts");
		ServiceLocationEnumeration sle = null;
		ArrayList transferList = new ArrayList();

		try {
			ServiceLocationManager slm;
			// Obtains the SLP locator for the JVM's default locale.
			slm = ServiceLocationManager.getLocator(Locale.getDefault());
			// Queries SLP for the maxRAID service type with no scope list and an attribute filter,
			// so only advertisements whose attributes match the filter are returned.
			sle = slm.findServices(new ServiceType(SLP_ADVERTISE_STRING),
					null, "(cool=yes)");
			ServiceURL servURL = null;
			boolean timedOut = false;
			String host = null;
			// Runs until the SLP enumeration has no more results.
			while (!timedOut && sle.hasMoreElements()) {
				servURL = (ServiceURL) sle.next();
				if (null != servURL) {
					host = servURL.getHost();
					// Filtering happens before the entry is built, so each host address appears at
					// most once in the result. For example, host A reported twice plus loopback
					// yields one entry for A.
					if (isNewHostEntry(host, transferList)) {
						TransferObject sendHost = new TransferObject();
						// The host address goes both into the OID's IP and into a
						// GUI_SEND_IPADDRESS property; later duplicate checks read only the
						// property.
						sendHost.setOID(new OID());
						sendHost.getOID().setIP(host);
						ArrayList attrList = new ArrayList();

						Property srvRespIP = new Property(
								GUI_SEND_IPADDRESS,new StringValue(host));
						attrList.add(srvRespIP);
						sendHost.setValueMap(attrList);

						transferList.add(sendHost);
						TraceLogger.getInstance().getLogger(getClass().getName()).info(
								"CIMOM_IP:" + host);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure during lookup or iteration is rethrown as SLP_DISCOVRY_FAILURE carrying
			// the original message, and entries collected so far are dropped.
			throw CommonProc
					.getExceptionObject(new CIMAdapterException(
							Constants.SLP_DISCOVRY_FAILURE, ex
									.getMessage()));
		}
		return transferList;
	}


	/**
	 * Remove duplicate entries and localhost entry
	 * @param host
	 * @param transferList
	 * @return
	 */
	private boolean isNewHostEntry(String host, ArrayList transferList) {

		TransferObject sendHost = null;

		if (null != host) {
			// Loopback and the server's own IP are compared trimmed and case-insensitively;
			// browserIP is compared as stored.
			if (host.trim().equalsIgnoreCase("127.0.0.1") || 
					host.trim().equalsIgnoreCase(ServerFacade.getInstance().getServerIP().trim()) || 
					host.trim().equalsIgnoreCase(browserIP)) {
				return false;
			}

			if (null != transferList) {
				// Linear scan over the entries already collected, so discovery costs grow with the
				// square of the number of hosts found.
				for(Iterator iter = transferList.iterator(); iter.hasNext(); ) {
					sendHost = (TransferObject)iter.next();
					//loop through valueMap to get GUI_SEND_IPADDRESS
					if (null != sendHost.getValueMap() && sendHost.getValueMap().size() > 0){
						// Assumes every collected entry's property is a StringValue, as discover
						// builds them.
						StringValue srvIPobject = (StringValue) CommonProc.getPropertyValue(sendHost.getValueMap(), GUI_SEND_IPADDRESS);

						// Duplicate detection uses exact string equality, without trimming or case
						// folding.
						if (srvIPobject.getStringValue().equals(host)) {
							return false;
						}
					}
				}
			}
		}
		// A null host is also reported as new.
		return true;
	}

	/**
	 * method to authenticate with particular host
	 * @param client_id
	 * @param attrValue
	 * @param ipAddress
	 * @return TransferObject 
	 * @throws Exception
	 */
	private TransferObject authenticate(String client_id, ArrayList attrValue,
			String ipAddress) throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName()).debug(
				"authenticate called");

		Command evtCmd;
		TransferObject sendHost = null;
		WBEMClient cimClient = null;
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"Authenticating CIMOM in ip=" + ipAddress);
		// Credentials are the string forms of the USER_ID and USER_PASSWORD properties in the
		// command's attribute list.
		String user_id = CommonProc.getPropertyValue(attrValue, USER_ID)
				.toString();
		String password = CommonProc.getPropertyValue(attrValue, USER_PASSWORD)
				.toString();
		try {
			if ((ipAddress != null) && (user_id != null) && (password != null)) {
				// A null return is treated as a failed login and turned into
				// AUTHENTICATION_FAILURE below.
				cimClient = CommonProc.createClientInstance(user_id, password,
						ipAddress);
				if (cimClient != null) {
					// The host object is built before anything is recorded, so a server without
					// the Server profile or an object manager fails authentication and leaves no
					// connection behind.
					sendHost = getObject(cimClient, ipAddress);

					if (sendHost != null) {
						/* Register events for a discovered host */
						if (ClientConnectionManager.getInstance()
								.getAdapterClientCount() == 0) {
							/**
							 * Generate and send command to delete old events.
							 */
							EventBO.cimClient = cimClient;
							EventBO.clientForEvtReg = client_id;
							ServerFacade
									.getInstance()
									.invoke(
											null,
											null,
											new Command(
													"EVENT_DELETE_OLD_INSTANCES",
													null));
						}
						// The connection is added before EVENT_REGISTER is sent, so the adapter
						// client count already includes this client when events are registered.
						ClientConnectionManager.getInstance().addConnections(client_id, cimClient);
						ArrayList attrValList = new ArrayList();
						// EVENT_REGISTER receives the live WBEM client and the client id as
						// properties.
						attrValList.add(new Property(CONNECTION_INSTANCE,
								cimClient));
						attrValList.add(new Property(CLIENT_ID, client_id));
						evtCmd = new Command("EVENT_REGISTER",
								attrValList);
						ServerFacade.getInstance().invoke(null, null, evtCmd);
					}
				} else {
					TraceLogger.getInstance().getLogger(getClass().getName())
							.debug("WbemClient instance is null");
					throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.AUTHENTICATION_FAILURE, "Failed to authenticate with cim-server"));
				}
			} else {
				TraceLogger.getInstance().getLogger(getClass().getName()).info(
						"Invalid input during authentication");
				throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.AUTHENTICATION_FAILURE, "Failed to authenticate with cim-server"));
			}
		} catch (Exception exp) {
			// Exceptions thrown inside the try, including the ones built above, go through
			// getExceptionObject again here. A connection whose host object was not built is
			// closed, as it is not recorded.
			if (sendHost == null && cimClient != null) {
				cimClient.close();
			}
			throw CommonProc.getExceptionObject(exp);
		}
		// Non-null on every normal return unless getObject itself returned null.
		return sendHost;
	}

	/*
	 * disconnect from a particular host
	 */
	public Object disconnect(String client_id, OID objectIdentifier,
			Command command) throws Exception {

		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"Disconnect client from CIMOM");
		Command evtCmd;
		/**
		 * Event deregistration based on number of connections to adapter
		 */
		if (ClientConnectionManager.getInstance().getAdapterClientCount() == 1) {
			evtCmd = new Command("EVENT_DEREGISTER", null);

			ServerFacade.getInstance().invoke(null, null, evtCmd);
		}
		ClientConnectionManager.getInstance().removeConnections(client_id);
		// Returns true once removal completes, whether or not the client had a recorded
		// connection.
		return true;
	}

	/**
	 * Generate Host transfer object
	 * @param wbemClient
	 * @param serverIPAddress
	 * @return
	 * @throws Exception
	 */
	public TransferObject getObject(WBEMClient wbemClient, String serverIPAddress)
			throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"getObject called");
		try {
			OID registeredProfileOID = null;
			OID objectManagerOID = null;
			// Lookup chain: registered Server profile, then its CIM_ObjectManager, then the hosted
			// CIM_ComputerSystem.
			registeredProfileOID = CommonProc.getRegisteredProfileInstance(
					wbemClient, SERVER_PROFILE, serverIPAddress);
			objectManagerOID = this.getObjectManagerOID(wbemClient,
					registeredProfileOID);
			// A missing object manager is reported as an authentication failure, not as an adapter
			// failure.
			if (null == objectManagerOID) {
				TraceLogger.getInstance().getLogger(getClass().getName()).debug(
						"Object Manager OID not found");
				throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.AUTHENTICATION_FAILURE, "Failed to authenticate with cim-server"));
			}
			TransferObject hostInfo = getHostTransferObject(wbemClient,
					objectManagerOID);

			TraceLogger.getInstance().getLogger(getClass().getName()).info(
					"getObject returned");
			return hostInfo;
		} catch (Exception cimE1) {
			throw CommonProc.getExceptionObject(cimE1);
		}
	}

	/**
	 * Get the Object Manager OID, which is used to get Host object
	 * @param wbemClient
	 * @param registeredProfileOID
	 * @return
	 * @throws Exception
	 */
	private OID getObjectManagerOID(WBEMClient wbemClient, OID registeredProfileOID)
			throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"getObjectManagerOID called");
		OID objectManagerOID = null;
		CloseableIterator<CIMInstance> objMngEnum = null;

		try {
			if (null != registeredProfileOID) {
				// Follows CIM_ElementConformsToProfile from the profile to CIM_ObjectManager
				// instances, without qualifiers or class origin.
				objMngEnum = wbemClient.associators(CommonProc
						.oidToObjectPath(registeredProfileOID),
						"CIM_ElementConformsToProfile", "CIM_ObjectManager",
						null, null, false, false, null);
			} else {
				TraceLogger.getInstance().getLogger(getClass().getName()).debug(
						"Registered profile OID not found");
				throw CommonProc.getExceptionObject(new CIMAdapterException(
						Constants.ADAPTER_FAILURE,
						"Server encountered Problem"));
			}
			// Each result overwrites the previous one, so with several object managers the last
			// one enumerated is used.
			while (null != objMngEnum && objMngEnum.hasNext()) {
				CIMInstance obiMngrInst = objMngEnum.next();
				// The new OID keeps the IP of the profile OID so later calls target the same
				// server.
				objectManagerOID = new OID(obiMngrInst.getObjectPath(),
						registeredProfileOID.getIP());
			}
			objMngEnum.close();
		} catch (Exception e) {
			throw CommonProc.getExceptionObject(e);
		}
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"getObjectManagerOID returned");
		return objectManagerOID;
	}

	/**
	 * Generates Host Transfer Object
	 * @param wbemClient
	 * @param objectManagerOID
	 * @return
	 * @throws Exception
	 */
	private TransferObject getHostTransferObject(WBEMClient wbemClient,
			OID objectManagerOID) throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"getHostTransferObject called");
		try {
			TransferObject sendHost = null;

			ArrayList hostInfoList = new ArrayList();
			CIMInstance host = null;

			// The four properties start with null values and are filled in place inside the loop,
			// so their order in the list is fixed. The helpers called in the loop append Role,
			// DeviceDriverVersion and AdapterCount after them.
			Property hostname = new Property(HOSTNAME, null);
			Property gui_sip = new Property("CIMOM_IP",
					null);
			Property os = new Property(OPERATING_SYS, null);
			Property storage_mgmt_version = new Property(STORAGE_MGMT_VERSION,
					null);

			hostInfoList.add(hostname);
			hostInfoList.add(gui_sip);
			hostInfoList.add(os);
			hostInfoList.add(storage_mgmt_version);

			// Follows CIM_HostedService from the object manager to the CIM_ComputerSystem that
			// hosts it.
			CloseableIterator<CIMInstance> hostEnum = wbemClient
					.associators(CommonProc.oidToObjectPath(objectManagerOID),
							"CIM_HostedService", "CIM_ComputerSystem", null,
							null, false, false, null);

			// All hosts share one property list, so each additional computer system appends
			// another set of role and version properties, and the returned object refers to the
			// last host.
			while (hostEnum != null && hostEnum.hasNext()) {
				host = hostEnum.next();
				if (null != host) {
					fetchUserRole(host, wbemClient, hostInfoList);
					getVersionProperties(wbemClient, host, hostInfoList);

					CIMProperty cimProperty = host
							.getProperty("ElementName");
					// The computer system's ElementName is stored under CIMOM_IP.
					CommonProc.cppToJavaTypeConversion(cimProperty
							.getDataType(), cimProperty.getValue(), gui_sip);

					// The operating system name comes from ServerFacade, not from the CIM
					// instance.
					os.setValue(new StringValue(ServerFacade.getInstance().getOSName()));

					cimProperty = host
							.getProperty("Name");
					// The computer system's Name is stored under HostName.
					CommonProc.cppToJavaTypeConversion(cimProperty
							.getDataType(), cimProperty.getValue(), hostname);

					cimProperty = host.getProperty(STORAGE_MGMT_VERSION);
					CommonProc.cppToJavaTypeConversion(cimProperty
							.getDataType(), cimProperty.getValue(),
							storage_mgmt_version);

					sendHost = new TransferObject(null, new OID(host
							.getObjectPath(), objectManagerOID.getIP()),
							hostInfoList);
				}
			}
			hostEnum.close();
			// A null host means no computer system was associated, which is reported as
			// ADAPTER_FAILURE.
			if (null != host) {
				TraceLogger.getInstance().getLogger(getClass().getName()).info(
						"getHostTransferObject returned");
				return sendHost;
			} else {
				throw CommonProc.getExceptionObject(new CIMAdapterException(
						Constants.ADAPTER_FAILURE,
						"Server encountered Problem"));
			}
		} catch (Exception cimE) {
			throw CommonProc.getExceptionObject(cimE);
		}

	}
	
	/**
	 * This methods fetch's the logged in user's role.
	 */
	private void fetchUserRole(CIMInstance inst, WBEMClient cc, ArrayList hostInfoList) {
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"fetchUserRole called");
		try {
			// The Guest role is added first, so the list always has a Role property even when the
			// server call fails.
			Property userRole = new Property();
			userRole.setName(PROP_ROLE);
			userRole.setValue(new StringValue(USER_ROLE_GUEST));
			hostInfoList.add(userRole);

			// IsUserRoleAdmin is invoked with no input arguments and one string output slot named
			// Role, whose value becomes the role.
			CIMArgument[] argOut = new CIMArgument[1];
			CIMArgument outArg = new CIMArgument(PROP_ROLE, CIMDataType.STRING_T,
					null);
			argOut[0] = outArg;

			try {
				cc.invokeMethod(inst.getObjectPath(), "IsUserRoleAdmin", null,
						argOut);
				// Only a completed call replaces the Guest default with the output argument.
				userRole
						.setValue(new StringValue((String)argOut[0].getValue()));
			} catch (Exception e) {
				// The exception built here is not thrown, so a failed IsUserRoleAdmin call does
				// not stop the host object from being built, and the role stays Guest.
				CommonProc.getExceptionObject(e);
			}

			TraceLogger.getInstance().getLogger(getClass().getName()).info(
					"fetchUserRole returned");
		} catch (Exception e) {
			// Errors here are also not rethrown, so the caller continues building the host object.
			CommonProc.getExceptionObject(e);
		}
	}
	
	
	/**
	 * from <CIM_InstalledSoftwareIdentity> and <CIM_SystemComponent>
	 * @param cc
	 * @param inst
	 * @param hostInfoList
	 * @throws Exception
	 */
	private void getVersionProperties(WBEMClient cc, CIMInstance inst, ArrayList hostInfoList)
			throws Exception {
		TraceLogger.getInstance().getLogger(getClass().getName()).info(
				"getVersionProperties called");
		try {
			CIMProperty cp = null;
			int count = 0;
			// AdapterCount counts the object names reached through CIM_SystemComponent; three
			// associated names give a value of three.
			Property ctlCount = new Property(CTLR_COUNT, null);
			Property deviceDriverVer = new Property(DEVICE_DRIVER_VER,
					null);
			// Both properties are added with null values before any query, so they stay null in
			// the list if a query fails.
			hostInfoList.add(deviceDriverVer);
			hostInfoList.add(ctlCount);
			CloseableIterator host2Ctlrenum = null;
			CloseableIterator<CIMInstance> softwareEnum = null;

			// Only names are needed for counting, so associatorNames is used instead of fetching
			// full instances.
			host2Ctlrenum = cc.associatorNames(inst.getObjectPath(),
					"CIM_SystemComponent", "CIM_ComputerSystem", null, null);
			while (host2Ctlrenum != null && host2Ctlrenum.hasNext()) {
				host2Ctlrenum.next();
				count++;
			}
			host2Ctlrenum.close();
			ctlCount.setValue(new ValueAttribute(count));

			softwareEnum = cc
					.associators(inst.getObjectPath(),
							"CIM_InstalledSoftwareIdentity",
							"CIM_SoftwareIdentity", null, null, false, false,
							null);

			while (softwareEnum != null && softwareEnum.hasNext()) {
				// From here on inst refers to software identities, not to the host passed in.
				inst = softwareEnum.next();
				cp = inst.getProperty("InstanceID");
				// Only the software identity whose trimmed InstanceID is Driver supplies the
				// version; if several match, the last one wins.
				if (cp != null
						&& cp.getValue().toString().trim().equals(DRIVER)) {
					cp = inst.getProperty("VersionString");
					CommonProc.cppToJavaTypeConversion(cp.getDataType(), cp
							.getValue(), deviceDriverVer);
				}
			}
			softwareEnum.close();
			TraceLogger.getInstance().getLogger(getClass().getName()).info(
					"getVersionProperties returned");
		} catch (Exception e) {
			// Failures are not rethrown, so the host object is still built with whatever values
			// were set before the error.
			CommonProc.getExceptionObject(e);
		}
	}

}
