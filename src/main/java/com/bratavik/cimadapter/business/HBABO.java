/*
 * Serves RAID controller data and operations to upper layers through the IBaseBO calls, talking to
 * a CIM server over the WBEMClient that ClientConnectionManager holds for each client id. On the
 * read path, getObject and getAllObjects take a controller's CIM_ComputerSystem path and pass one
 * shared list of Property entries through a chain of private lookups. Most lookups first append
 * their keys with null values and then fill them from associated instances, so those keys are
 * present even when a query finds nothing. setObject writes changed controller properties back and
 * sends RebuildMode separately to the spare configuration capabilities. invoke routes named
 * commands, and volume creation first creates a storage pool through createArray and then builds
 * the volume in it; all fields are static constants, so no call depends on another having run.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.LongValue;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.StringValue;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.manager.ClientConnectionManager;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.ArrayList;
import java.util.Vector;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

/**
 * This class is responsible for deploying PMC Chip Business Logic
 *
 */
public class HBABO implements IBaseBO {
	private static final String InPools = "InPools";

	private static final String Goal = "Goal";

	/**
	 * Name of the registered profile looked up by getAllOIDs and getAllObjects; the
	 * CIM_ComputerSystem instances that conform to it are the controllers this class reports.
	 */
	private static final String HHR_PROFILE = "Host Hardware RAID Controller";

	/**
	 * Result key holding the count of CIM_StorageVolume instances found by getNumberOfVDs.
	 */
	private static final String VOLUME_COUNT = "vdCount";

	/**
	 * Result key for the number of spare extents summed over all redundancy sets in
	 * getNumberOfSpares.
	 */
	private static final String SPARE_COUNT = "hotspareCount";

	private static final String MODEL_NO = "ModelNumber";

	private static final String PART_NO = "PartNumber";

	private static final String COMMERCIAL_NAME = "CommercialName";

	/**
	 * Boolean property of SNIA_SpareConfigurationCapabilities behind RebuildMode: true reads as
	 * Auto and false as Manual, and setObject writes it back the same way.
	 */
	private static final String AUTOFAILOVER = "AutomaticFailOver";

	/**
	 * Result key that setObject never writes onto the controller instance itself; it is turned
	 * into AutomaticFailOver on the associated capabilities instance instead.
	 */
	private static final String REBUILD_MODE = "RebuildMode";

	private static final String INSTALL_DATE = "InstallDate";

	private static final String CLASSIFICATIONS = "Classifications";

	/**
	 * Result keys for the three version strings that getVersionInfo fills according to each
	 * software identity's Classifications values.
	 */
	private static final String DRIVER_VER = "DriverVersion";

	private static final String FIRMWARE_VER = "FirmWareVersion";

	private static final String BIOS_VER = "BIOSVersion";

	/**
	 * Result key that receives the battery's OperationalStatus, not its BatteryStatus property.
	 */
	private static final String STATUS = "batteryStatus";

	private static final String CHARGE_STATE = "ChargeState";

	private static final String BATTERY_TYPE = "Batterytype";

	private static final String CHARGE_REMAIN = "ChargeRemaining";

	private static final String EST_RUNTIME = "EstimatedRuntime";

	/**
	 * CIM property name whose value getBatteryProperties stores under the ChargeState key.
	 */
	private static final String BATTERY_STATUS = "BatteryStatus";

	private static final String CHEMISTRY = "Chemistry";

	private static final String EST_CHARGE_REMAIN = "EstimatedChargeRemaining";

	private static final String EST_RUN_TIME = "EstimatedRunTime";

	private static final String STRIPE_SIZE_STR = "stripeSize";

	/**
	 * Command attribute read by createVD whose boolean value becomes the initializationMode
	 * argument.
	 */
	private static final String INIT = "createMode";

	/**
	 * Matched after trimming and ignoring case when setObject reads RebuildMode; any other text
	 * turns automatic failover off.
	 */
	private static final String AUTO = "Auto";

	private static final String MANUAL = "Manual";

	private static final String CONN_TYPE = "ConnectionType";

	/**
	 * ConnectionType value an endpoint must carry for getSASPortInfo to look at its SAS ports.
	 */
	private static final int SAS_TYPE = 8;

	private static final String PORT_COUNT = "PortCount";

	/**
	 * Prefix of the eight per-port result keys PortAddress0 to PortAddress7 that getSASPortInfo
	 * creates.
	 */
	private static final String PORT_ADDR = "PortAddress";

	/**
	 * PCI identity property names read from the DA target port and used unchanged as result keys;
	 * their values are stored in 0x hex form.
	 */
	private static final String PCI_VENDOR_ID = "PCIVendorID";

	private static final String PCI_DEVICE_ID = "PCIDeviceID";

	private static final String PCI_SUB_SYSTEM_VENDOR_ID = "PCISubSysVendorId";

	/**
	 * Prefix put before the upper-case hex digits by intTOHex.
	 */
	private static final String HEX_FORMAT = "0x";

	private static final String PCI_SUB_SYSTEM_DEVICE_ID = "PCISubSysDeviceId";

	private static final String PD_COUNT = "pdCount";

	private static final String BATTERY_SERIAL_NO = "BatterySerialNumber";

	private static final String BATTERY_MODEL_NO = "BatteryModelNo";

	/**
	 * CIM property read from the DA target port; its value is stored, hex-formatted, under the
	 * PCISlot key.
	 */
	private static final String PCI_SLOT_NO = "SlotNumber";

	private static final String PCI_SLOT = "PCISlot";

	/**
	 * Battery property whose value is stored under the ReplacementTime key.
	 */
	private static final String TIME_TO_REPLACE = "TimeToReplace";

	private static final String REPLACEMENT_TIME = "ReplacementTime";

	/**
	 * Battery property names that also serve, unchanged, as result keys.
	 */
	private static final String TEMP = "Temperature";

	private static final String VOLT = "Voltage";

	private static final String BATTERY_PK_REPLACE_NEDDED = "BatteryPackReplaceNeeded";

	private static final String ELEMENT_TYPE = "ElementType";

	/**
	 * Value sent as the ElementType argument when createVD creates a volume.
	 */
	private static final int ELEMENT_TYPE_VALUE = 2;

	/**
	 * Name of the boolean argument createVD fills from the createMode command attribute.
	 */
	private static final String INIT_MODE = "initializationMode";

	public HBABO() {
	}

	/**
	 * Reads one controller by its OID and returns a TransferObject that carries the caller's keys,
	 * the same oid and the collected property list. It returns null when there is no connection
	 * for clientId or the server returns no instance, and any exception, including one from
	 * getInstance, leaves through CommonProc.getExceptionObject.
	 */
	@Override
	public TransferObject getObject(String clientId, OID keys, OID oid) throws Exception {
		try {
			TransferObject obj = null;

			CIMObjectPath objPath = null;
			CIMInstance instance = null;
			ArrayList<Property> valueMap = null;
			TraceLogger
					.getInstance()
					.getLogger(getClass().getName())
					.info("getObject called with clientId: " + clientId + " " + "for :" + oid.getClassName());
			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			if (client != null) {
				valueMap = new ArrayList<Property>();

				// The null property list asks the server for all properties, which
				// populateVendorExtensionProperties later scans for vendor extensions.
				instance = client.getInstance(CommonProc.oidToObjectPath(oid), true, true, null);

				if (instance != null) {
					objPath = instance.getObjectPath();

					// Get driver, firmware and BIOS versions associated to the
					// controller
					getVersionInfo(client, objPath, valueMap);

					// Get Spare configuration data associated to controller
					getSpareConfData(client, objPath, valueMap);

					// Get number of hot spares and physical disks.
					getNumberOfSpares(client, objPath, valueMap);

					// Get number of volumes created on the controller
					getNumberOfVDs(client, objPath, valueMap);

					getCardProperties(client, objPath, valueMap);

					getSASPortInfo(client, objPath, valueMap);

					// Adding vendor extensions.
					populateVendorExtensionProperties(instance, valueMap);

					// Unlike getAllObjects, the vendor extensions are added before the DA port and
					// battery keys here, so the duplicate check in
					// populateVendorExtensionProperties sees a shorter list.
					getDAPortProperties(client, objPath, valueMap);

					getBatteryProperties(client, objPath, valueMap);

					// The TransferObject keeps the keys passed in, not keys derived from the
					// instance path.
					obj = new TransferObject(keys, oid, valueMap);
					TraceLogger.getInstance().getLogger(getClass().getName())
							.info("Got TransferObject  " + obj.getOID().getKeys().toString());
					TraceLogger.getInstance().getLogger(getClass().getName())
							.debug("Controller OID = " + oid.toString());
				}

			}
			return obj;
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}

	}

	/**
	 * Copies the current controller instance, swaps in every property whose name matches, ignoring
	 * case, a non-null entry of the transfer object's value map, and sends the result with
	 * modifyInstance limited to those names; RebuildMode is then handled by the second loop. It
	 * returns true whenever no exception occurs, since the outcome of modifyInstance is not
	 * examined.
	 */
	@Override
	public Object setObject(String clientId, TransferObject trnObj) throws Exception {
		try {

			TraceLogger
					.getInstance()
					.getLogger(getClass().getName())
					.info("setObject called for clientID : " + clientId + "  " + "Class Name :"
							+ trnObj.getOID().getClassName());
			ArrayList<Property> valueMap = null;
			int i = 0;
			CIMInstance cimInstance = null, inst = null;
			CIMProperty[] props = null;
			CIMProperty[] NewProps, NewProps1 = null;
			CIMProperty prop = null;
			CIMInstance modifiedInstance = null, modifiedInstance1 = null;
			String propName = null;
			Object pObj = null;
			String[] propNames = null;

			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			valueMap = trnObj.getValueMap();

			Vector<String> propSetVector = null;
			propSetVector = new Vector<String>();

			try {
				cimInstance = client.getInstance(CommonProc.oidToObjectPath(trnObj.getOID()), true, true, null);
			} catch (Exception ce) {
				throw CommonProc.getExceptionObject(ce);
			}
			if (cimInstance != null) {
				props = cimInstance.getProperties();
				NewProps = new CIMProperty[props.length];

				// For each CIM property the first matching map entry wins, and the map's spelling
				// of the name, not the CIM spelling, goes into the modify list; an entry named
				// "elementname" replaces ElementName and "elementname" is sent.
				for (i = 0; i < props.length; i++) {
					prop = props[i];
					NewProps[i] = prop;

					for (Property property : valueMap) {
						propName = property.getName();
						if (propName == null || property.getValue() == null)
							continue;

						// RebuildMode is skipped here because it belongs to the capabilities
						// instance, so no controller property of that name is changed.
						if (!propName.equals(REBUILD_MODE)) {
							pObj = property.getValue();
							if (prop.getName().equalsIgnoreCase(propName)) {
								NewProps[i] = (CIMProperty) CommonProc.javaToCppTypeConversion((ValueAttribute) pObj,
										prop);
								propSetVector.add(propName);
								break;
							}
						}
					}
				}

				// Even when nothing matched, modifyInstance is still called, with an empty name
				// list.
				if (propSetVector != null) {
					propNames = propSetVector.toArray(new String[propSetVector.size()]);
					// deriveInstance returns a new instance built from the updated array;
					// cimInstance keeps the values read from the server and is reused below for
					// its path.
					modifiedInstance = cimInstance.deriveInstance(NewProps);
					try {
						client.modifyInstance(modifiedInstance, propNames);
					} catch (Exception ce) {
						throw CommonProc.getExceptionObject(ce);
					}
				}

				/*
				 * Separate handling of REBUILD_MODE which will be set to the
				 * SNIA_SpareConfigurationCapabilities object
				 */
				for (Property property : valueMap) {

					if (property.getName().equals(REBUILD_MODE)) {
						// A fresh name list is used so only AutomaticFailOver is sent in this
						// second modify.
						propSetVector = new Vector<String>();

						ValueAttribute rebuildMode = null;
						CloseableIterator<CIMInstance> instances = null;

						try {
							rebuildMode = (ValueAttribute) property.getValue();

							instances = client.associators(cimInstance.getObjectPath(), "CIM_ElementCapabilities",
									"SNIA_SpareConfigurationCapabilities", null, null, false, false, null);
						} catch (Exception ce) {
							throw CommonProc.getExceptionObject(ce);
						}
						// Only the first associated capabilities instance is changed, and
						// AutomaticFailOver is the only property replaced in it. Without one,
						// RebuildMode is not written.
						if (instances != null && instances.hasNext()) {
							inst = instances.next();
							instances.close();

							props = inst.getProperties();
							NewProps1 = new CIMProperty[props.length];

							for (int j = 0; j < props.length; j++) {
								NewProps1[j] = props[j];

								if (props[j].getName().equals(AUTOFAILOVER)) {
									// Example: "  auto " trims to "auto" and matches Auto, giving
									// true; "Manual" or any other text gives false.
									if (rebuildMode.getStringValue().trim().equalsIgnoreCase(AUTO)) {
										// The replacement keeps the original name and data type;
										// only the value changes.
										props[j] = new CIMProperty(props[j].getName(), props[j].getDataType(), true);
									} else {
										props[j] = new CIMProperty(props[j].getName(), props[j].getDataType(), false);
									}
									propSetVector.add(AUTOFAILOVER);
									NewProps1[j] = props[j];
								}
							}

							propNames = propSetVector.toArray(new String[propSetVector.size()]);
							modifiedInstance1 = inst.deriveInstance(NewProps1);
							try {
								client.modifyInstance(modifiedInstance1, propNames);
							} catch (Exception ce) {
								throw CommonProc.getExceptionObject(ce);
							}
						}

					}
				}
			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
		return true;

	}

	/**
	 * Lists the controllers conforming to the Host Hardware RAID Controller profile on the host in
	 * searchKeys' IP, returning one OID per CIM_ComputerSystem path with that IP attached. Only
	 * names are fetched, so no properties are read, and with no connection the list is empty
	 * rather than an error.
	 */
	@Override
	public ArrayList getAllOIDs(String clientId, String className, OID searchKeys) throws Exception {
		try {

			ArrayList<OID> oidList = new ArrayList<OID>();
			CIMObjectPath oidObjPaths = null;
			OID oidObj = null;

			TraceLogger
					.getInstance()
					.getLogger(getClass().getName())
					.info("getAllOIDs called for clientID: " + clientId + " " + "Object type:" + className);

			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			if (client != null) {
				// getRegisteredProfileInstance finds the profile instance for this IP; its path is
				// the source of the CIM_ElementConformsToProfile association.
				CloseableIterator<CIMObjectPath> oidObjects = client.associatorNames(
						CommonProc.oidToObjectPath(CommonProc.getRegisteredProfileInstance(client, HHR_PROFILE,
								searchKeys.getIP())), "CIM_ElementConformsToProfile", "CIM_ComputerSystem", null, null);

				while (oidObjects.hasNext()) {
					oidObjPaths = oidObjects.next();
					oidObj = new OID(oidObjPaths, searchKeys.getIP());
					oidList.add(oidObj);
				}
			}
			TraceLogger
					.getInstance()
					.getLogger(getClass().getName())
					.info("Got " + oidList.size() + "  " + " OID Objects of" + className);
			return oidList;
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * Retrieves the TransferObjects of all CIM_ComputerSystem controllers
	 * conforming to the Host Hardware RAID Controller profile and returns them
	 * as an ArrayList to upper layers
	 */

	@Override
	public ArrayList getAllObjects(String clientId, String className, OID searchKeys) throws Exception {
		// Each controller gets its own new value map and a TransferObject built with the search
		// keys as its keys.
		try {
			TraceLogger
					.getInstance()
					.getLogger(getClass().getName())
					.info("getAllObjects called for clientid : " + clientId + " " + "Object type:" + className);

			ArrayList<TransferObject> objArrayList = null;
			ArrayList<Property> valueMap = null;
			TransferObject obj = null;

			CIMObjectPath objPath = null;
			OID oidObj = null;
			CIMInstance instance = null;

			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			if (client != null) {

				objArrayList = new ArrayList<TransferObject>();

				CloseableIterator<CIMInstance> controllerInstances = client.associators(
						CommonProc.oidToObjectPath(CommonProc.getRegisteredProfileInstance(client, HHR_PROFILE,
								searchKeys.getIP())), "CIM_ElementConformsToProfile", "CIM_ComputerSystem", null, null,
						false, false, null);

				while (controllerInstances != null && controllerInstances.hasNext()) {

					instance = controllerInstances.next();
					if (instance != null) {
						objPath = instance.getObjectPath();
						oidObj = new OID(objPath, searchKeys.getIP());
						// To form the Value map for each Controller

						valueMap = new ArrayList<Property>();

						// The lookups run in a different order than in getObject: vendor
						// extensions come last here, so their duplicate check sees every key the
						// other lookups added.
						getVersionInfo(client, objPath, valueMap);
						getSpareConfData(client, objPath, valueMap);
						getNumberOfSpares(client, objPath, valueMap);
						getNumberOfVDs(client, objPath, valueMap);
						getCardProperties(client, objPath, valueMap);

						getSASPortInfo(client, objPath, valueMap);

						getDAPortProperties(client, objPath, valueMap);

						getBatteryProperties(client, objPath, valueMap);

						// Add all the vendor extensions.
						populateVendorExtensionProperties(instance, valueMap);

						obj = new TransferObject(searchKeys, oidObj, valueMap);
						objArrayList.add(obj);
						TraceLogger.getInstance().getLogger(getClass().getName())
								.debug("Controller OID =" + oidObj.toString());
					}

				}

			}
			// objArrayList stays null only when no connection was found, which is reported as
			// ADAPTER_FAILURE; a server with no conforming controllers yields an empty list
			// instead.
			if (objArrayList == null) {
				throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
						"Server encountered Problem"));
			} else {
				return objArrayList;
			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * This method takes the input Command, perform needed mapping to form the
	 * input arguments for execution of command
	 *
	 *
	 *
	 */
	@Override
	public Object invoke(String clientId, OID oid, Command command) throws Exception {
		// Dispatches on the trimmed command string, matched case-sensitively; ClearConfiguration
		// and SetFactoryDefaults share one path because both are invoked with no arguments on the
		// storage configuration service. A command string matching none of the branches returns
		// null without contacting the server.
		try {
			String sCommand = command.getCommandStr().trim();
			if (sCommand.equals("CreateOrModifyElementFromStoragePool")) {
				return createVD(clientId, oid, command);
			} else if (sCommand.equals("ClearConfiguration")
					|| sCommand.equals("SetFactoryDefaults")) {
				return changeAdapterConfiguration(clientId, oid, command);
			} else if (sCommand.equals("FLASH_FIRMWARE")) {
				return flashFW(oid, command);
			} else {
				return null;
			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * This method creates array
	 *
	 * @return
	 */
	private Object createArray(String clientId, OID oID, Command command) throws Exception {
		// Builds and invokes the pool-creating method on the adapter's
		// CIM_StorageConfigurationService, using the method name carried by command, which
		// createVD sets to CreateOrModifyStoragePool. It returns the new pool path from the Pool
		// output argument when the return code is 0, and null otherwise or when there is no
		// connection or adapter path.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("invoke Method called for array");

			WBEMClient client = null;
			CIMArgument[] outArgs = null;
			CIMInstance primodialInstance = null, cimInstance = null;
			CIMObjectPath poolPath = null, serviceName = null;
			CIMInstance setting = null;

			String[] InPools = new String[1];
			Object retval = null;

			client = ClientConnectionManager.getInstance().getConnection(clientId);
			CIMObjectPath adapterPath = CommonProc.oidToObjectPath(oID);
			String type = ((ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(), "Type"))
					.getStringValue();
			// Example: a Type of "rotational" becomes "Rotating", the text then looked for in the
			// primordial pool's InstanceID; other types pass through unchanged.
			type = type.equalsIgnoreCase("Rotational") ? "Rotating" : type;
			String interfaceType = ((ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(),
					"InterfaceType")).getStringValue();

			if (client != null && adapterPath != null) {

				CloseableIterator<CIMInstance> pools = null;
				CloseableIterator<CIMObjectPath> services = null;
				try {
					pools = client.associators(adapterPath, "CIM_HostedStoragePool", "CIM_StoragePool", null, null,
							false, false, null);
				} catch (Exception ce) {
					throw CommonProc.getExceptionObject(ce);
				}
				// Pick the primordial pool matching the requested media and
				// interface type
				while (pools != null && pools.hasNext()) {
					cimInstance = pools.next();
					if ((Boolean) cimInstance.getProperty("Primordial").getValue()) {
						String instId = cimInstance.getProperty("InstanceID").getValue().toString();
						// contains is a case-sensitive substring test on InstanceID, and the first
						// primordial pool holding both texts is taken.
						if (instId.contains(interfaceType) && instId.contains(type)) {
							primodialInstance = cimInstance;
							pools.close();
							break;
						}
					}
				}
				// With no matching primordial pool, InPools holds a single null entry when the
				// method is invoked.
				if (primodialInstance != null) {
					InPools[0] = primodialInstance.getObjectPath().toString();
				}
				try {
					services = client.associatorNames(adapterPath, "CIM_HostedService",
							"CIM_StorageConfigurationService", null, null);
				} catch (Exception ce) {
					throw CommonProc.getExceptionObject(ce);
				}

				// Only the first hosted storage configuration service is used; if there is none,
				// serviceName stays null for invokeMethod.
				if (services != null && services.hasNext()) {
					serviceName = services.next();
					services.close();

				}

				// getSelectedGoal is given the adapter path and throws when no setting matches the
				// requested RAID level, so the method is never invoked without a Goal.
				setting = getSelectedGoal(client, command, adapterPath);

				// PDLIST holds the OIDs of the chosen disks; getInExtents turns each into the path
				// of its media-present storage extent, in the same order.
				ArrayList<OID> mediaExtents = (ArrayList) CommonProc.getPropertyValue(command.getAttrValue(), "PDLIST");
				ValueAttribute stripeSize = (ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(),
						"StripeSize");
				ValueAttribute name = (ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(), "Name");
				String InExtents[] = null;
				InExtents = getInExtents(client, mediaExtents);
				outArgs = new CIMArgument[1];

				CIMArgument[] inArgs = new CIMArgument[5];
				CIMDataType datatype = new CIMDataType("CIM_StorageSetting");
				inArgs[0] = new CIMArgument("Goal", datatype, setting.getObjectPath());
				inArgs[1] = new CIMArgument("InExtents", CIMDataType.STRING_ARRAY_T, InExtents);
				inArgs[2] = new CIMArgument("InPools", CIMDataType.STRING_ARRAY_T, InPools);
				// StripeSize arrives as text and is parsed here; "64" is sent as 64, while
				// non-numeric text raises NumberFormatException, which the outer catch converts.
				inArgs[3] = new CIMArgument("stripeSize", CIMDataType.UINT32_T, Integer.parseInt(stripeSize
						.getStringValue()));
				// javaToCppTypeConversion fills the empty ElementName argument with the Name
				// attribute's value and CIM type.
				inArgs[4] = (CIMArgument) CommonProc
						.javaToCppTypeConversion(name, new CIMArgument("ElementName", null, null));

				try {
					retval = client.invokeMethod(serviceName, command.getCommandStr(), inArgs, outArgs);
				} catch (Exception ce) {
					throw CommonProc.getExceptionObject(ce);
				}
				// The return value is taken to be an UnsignedInteger32; only 0 leads to reading
				// the Pool output argument.
				Number number = (UnsignedInteger32) retval;
				if (number.intValue() == 0) {
					poolPath = (CIMObjectPath) CommonProc.getCIMArgValue("Pool", outArgs);
				}
			}

			return poolPath;
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * Finds and returns the selected Goal from the selected RaidLevel
	 *
	 * @param client
	 * @param command
	 * @param pool
	 * @return
	 */
	private CIMInstance getSelectedGoal(WBEMClient client, Command command, CIMObjectPath pool) throws Exception {
		// Scans the CIM_StorageSetting instances associated through CIM_ElementCapabilities and
		// returns the first whose ElementName equals "RAID" plus the RaidLevel attribute, ignoring
		// case; for example RaidLevel "5" matches "RAID5" or "raid5".
		CloseableIterator<CIMInstance> settings = null;
		CIMInstance storageSetting = null;
		try {
			settings = client.associators(pool, "CIM_ElementCapabilities", "CIM_StorageSetting", null, null, false,
					false, null);
			while (settings != null && settings.hasNext()) {
				storageSetting = settings.next();
				CIMProperty property = storageSetting.getProperty("ElementName");
				if (property != null) {
					ValueAttribute raidLevel = (ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(),
							"RaidLevel");

					String goalName = "RAID" + raidLevel.getStringValue();

					if (property.getValue() != null && property.getValue().toString().equalsIgnoreCase(goalName)) {
						settings.close();
						return storageSetting;
					}
				}
			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}

		// Reached only when no name matched, or the adapter has no settings: no Goal is chosen.
		throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
				Constants.CIM_ADAPTER_ERR));
	}

	/**
	 * gets the inextents
	 *
	 * @param client
	 * @param mediaExtents
	 * @return
	 */
	private String[] getInExtents(WBEMClient client, ArrayList<OID> mediaExtents) throws Exception {
		// Returns an array with one slot per disk OID, in PDLIST order. Each slot gets the last
		// CIM_StorageExtent path associated through CIM_MediaPresent, and a disk with no such
		// extent leaves its slot null; two disks where only the first has an extent give [path,
		// null].
		String inExtents[] = new String[mediaExtents.size()];
		CloseableIterator<CIMObjectPath> enumeration = null;
		CIMObjectPath inExtent = null;
		try {
			for (int i = 0; mediaExtents != null && i < mediaExtents.size(); i++) {
				enumeration = client.associatorNames(CommonProc.oidToObjectPath(mediaExtents.get(i)),
						"CIM_MediaPresent", "CIM_StorageExtent", null, null);

				while (enumeration != null && enumeration.hasNext()) {
					inExtent = enumeration.next();
					inExtents[i] = inExtent.toString();
				}
			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}

		return inExtents;
	}

	/**
	 * This method creates VD
	 *
	 * @return
	 */
	private Object createVD(String clientId, OID oID, Command command) throws Exception {

		// Creates a volume in two server calls: first a storage pool through createArray, reusing
		// the caller's attributes under the command name CreateOrModifyStoragePool, then the
		// volume-creating method named by command on the adapter's configuration service. It
		// returns false when there is no connection, no service or no pool; CIMAdapterException is
		// rethrown as it is, other exceptions are converted by getExceptionObject.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("invoke Method called for create vd");

			WBEMClient client = null;
			CIMObjectPath service = null, poolPath = null;
			Object setting = null, esp = null;
			Command commandObj = new Command("CreateOrModifyStoragePool", command.getAttrValue());

			client = ClientConnectionManager.getInstance().getConnection(clientId);

			if (client != null) {

				CIMObjectPath adapterPath = CommonProc.oidToObjectPath(oID);
				CloseableIterator<CIMObjectPath> namedObjects = null;

				try {
					namedObjects = client.associatorNames(adapterPath, "CIM_HostedService",
							"CIM_StorageConfigurationService", null, null);
				} catch (Exception ce) {
					throw CommonProc.getExceptionObject(ce);
				}
				// The service is looked up before the pool is created, so an adapter without one
				// returns false without any pool being made.
				if (namedObjects != null && namedObjects.hasNext()) {
					service = namedObjects.next();
					namedObjects.close();
				}

				if (service != null) {
					poolPath = (CIMObjectPath) createArray(clientId, oID, commandObj);

					if (poolPath != null) {

						// Size is sent as an unsigned 64-bit zero through the same conversion used
						// for Name.
						LongValue size = new LongValue(0, Constants.INTEGER_U64);
						ValueAttribute name = (ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(),
								"Name");

						ValueAttribute initiMode = (ValueAttribute) CommonProc.getPropertyValue(command.getAttrValue(),
								INIT);
						CIMArgument[] inArgs = new CIMArgument[7];
						CIMArgument[] outArgs = new CIMArgument[3];

						inArgs[0] = (CIMArgument) CommonProc.javaToCppTypeConversion(name, new CIMArgument(
								"ElementName", null, null));
						inArgs[1] = new CIMArgument(ELEMENT_TYPE, CIMDataType.UINT16_T, ELEMENT_TYPE_VALUE);
						inArgs[2] = new CIMArgument("Goal", new CIMDataType("CIM_StorageSetting"), setting);
						inArgs[3] = (CIMArgument) CommonProc.javaToCppTypeConversion(size, new CIMArgument("Size",
								null, null));
						inArgs[4] = new CIMArgument("InPool", new CIMDataType("CIM_StoragePool"), poolPath);
						inArgs[5] = new CIMArgument("TheElement", new CIMDataType("CIM_StorageVolume"), esp);
						// The createMode attribute must be present in the command; its boolean
						// becomes initializationMode.
						inArgs[6] = new CIMArgument(INIT_MODE, CIMDataType.BOOLEAN_T,
								initiMode.getBooleanValue());

						Number number = (UnsignedInteger32) client.invokeMethod(service, command.getCommandStr(),
								inArgs, outArgs);

						// As in changeAdapterConfiguration, only return code 0 returns true. A non-zero
						// code, or no pool, returns false.
						if (number.intValue() == 0) {
							return true;
						}
					}
				}
			}

		} catch (CIMAdapterException ue) {
			throw ue;
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}
		return false;

	}

	private Object flashFW(OID oID, Command command) {

		return null;
	}

	/**
	 * This method invokes the given configuration command on the storage
	 * configuration service of the specified adapter.
	 *
	 * @return
	 */
	private Object changeAdapterConfiguration(String clientId, OID oid, Command command) throws Exception {
		// Invokes the command's method, such as ClearConfiguration or SetFactoryDefaults, with no
		// input or output arguments on the service that getStorageConfigurationService returns for
		// the adapter. Return code 0 gives true; any other code, or no connection, gives false.
		TraceLogger
				.getInstance()
				.getLogger(getClass().getName())
				.info("changeAdapterConfiguration called for clientID : " + clientId + "  " + "Class Name :"
						+ oid.getClassName());
		try {
			CIMArgument[] input = null;
			CIMArgument[] output = null;
			Object result = null;
			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			if (client != null) {

				try {
					result = client.invokeMethod(getStorageConfigurationService(client, oid), command.getCommandStr(),
							input, output);
				} catch (Exception ce) {
					throw CommonProc.getExceptionObject(ce);
				}
				// The result is taken to be an UnsignedInteger32; another type fails the cast and
				// is converted by the outer catch.
				Number number = (UnsignedInteger32) result;

				if (number.intValue() == 0) {
					return true;
				}

			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}

		return false;
	}

	/*
	 * Invokes the given command on the controller to set default Adapter
	 * properties
	 *
	 * @return
	 */
	@SuppressWarnings("unused")
	private Object setToDefault(String clientId, OID oid, Command command) throws Exception {
		// Unlike changeAdapterConfiguration, the method is invoked on the controller's own path
		// rather than on its storage configuration service; return code 0 gives true and anything
		// else, or no connection, false.
		TraceLogger
				.getInstance()
				.getLogger(getClass().getName())
				.info("setToDefault called for clientID : " + clientId + "  " + "Class Name :" + oid.getClassName());
		try {
			CIMArgument[] input = null;
			CIMArgument[] output = null;
			Object result = null;
			CIMObjectPath controllerPath = null;
			WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
			if (client != null) {
				controllerPath = CommonProc.oidToObjectPath(oid);

				result = client.invokeMethod(controllerPath, command.getCommandStr(), input, output);
				Number number = (UnsignedInteger32) result;
				if (number.intValue() == 0) {
					return true;
				}

			}
		} catch (Exception ce) {
			throw CommonProc.getExceptionObject(ce);
		}

		return false;
	}

	// this method fetches the PhysicalPackage(Card) Object associated to
	// ComputerSystem
	private void getCardProperties(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Adds Model, PartNumber and SerialNumber keys and fills them from each CIM_Card linked by
		// CIM_ComputerSystemPackage, so a later card overwrites an earlier one's values. For each
		// card getProductProperties then adds its own four product keys, so two cards give two
		// sets of them. An exception is passed to getExceptionObject but not rethrown, so the
		// caller goes on with whatever was filled.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getCardProperties called ");
			Property cardModel = null, cardPN = null, cardSN = null;
			CIMInstance instance = null;
			cardModel = new Property("Model", null);
			valueMap.add(cardModel);
			cardPN = new Property(PART_NO, null);
			valueMap.add(cardPN);
			cardSN = new Property("SerialNumber", null);
			valueMap.add(cardSN);

			CloseableIterator<CIMInstance> namedObjects = client.associators(controllerPath,
					"CIM_ComputerSystemPackage", "CIM_Card", null, null, false, false, null);
			while (namedObjects.hasNext()) {
				instance = namedObjects.next();
				for (CIMProperty objProp : instance.getProperties()) {
					if (objProp != null) {
						if (objProp.getValue() != null) {
							if (objProp.getName().equals("Model")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), cardModel);
							} else if (objProp.getName().equals("PartNumber")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), cardPN);
							} else if (objProp.getName().equals("SerialNumber")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), cardSN);
							}
						}
					}
				}
				/*
				 * Get the product information using associated product
				 */
				getProductProperties(client, instance.getObjectPath(), valueMap);
			}

			TraceLogger.getInstance().getLogger(getClass().getName()).info("getCardProperties returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	// this method fetches the Product properties associated to the card
	private void getProductProperties(WBEMClient client, CIMObjectPath cardPath, ArrayList<Property> valueMap)
			throws Exception {
		// Maps the CIM_Product reached through CIM_ProductPhysicalComponent onto result keys:
		// Vendor goes to Manufacturer, Name to ProductName, and Version and CommercialName keep
		// their names. With several products the last one read supplies each value, and null
		// values leave a key unset; as in getCardProperties, errors are not passed on.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getProductProperties called ");
			Property vendor = null, version = null, product = null, commercialName = null;
			CIMInstance instance = null;
			vendor = new Property("Manufacturer", null);
			valueMap.add(vendor);
			version = new Property("Version", null);
			valueMap.add(version);
			product = new Property("ProductName", null);
			valueMap.add(product);
			commercialName = new Property(COMMERCIAL_NAME, null);
			valueMap.add(commercialName);

			CloseableIterator<CIMInstance> namedObjects = client.associators(cardPath, "CIM_ProductPhysicalComponent",
					"CIM_Product", null, null, false, false, null);
			while (namedObjects.hasNext()) {
				instance = namedObjects.next();
				for (CIMProperty objProp : instance.getProperties()) {
					if (objProp != null) {
						if (objProp.getValue() != null) {
							if (objProp.getName().equals("Vendor")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), vendor);
							} else if (objProp.getName().equals("Version")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), version);
							} else if (objProp.getName().equals(COMMERCIAL_NAME)) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(),
										commercialName);
							} else if (objProp.getName().equals("Name")) {
								CommonProc.cppToJavaTypeConversion(objProp.getDataType(), objProp.getValue(), product);
							}
						}
					}
				}
			}

			TraceLogger.getInstance().getLogger(getClass().getName()).info("getProductProperties returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	// Adds the controller's vendor extension properties not yet in the value
	// map
	private void populateVendorExtensionProperties(CIMInstance instance, ArrayList<Property> valueMap) throws Exception {
		// Adds a key for each controller property whose name is in
		// Constants.ctlrVendorExtnProperies, compared after trimming the list entry, and that
		// checkDuplicateEntry does not report for the map. A key is added even when its value is
		// null; the value is converted only when present.
		TraceLogger.getInstance().getLogger(getClass().getName()).info("populateVendorExtensionProperties called ");
		try {
			Property vendorExtnProp = null;

			CIMProperty[] controllerProps = instance.getProperties();
			CIMProperty currentProp = null;

			int count = 0;
			for (int i = 0; i < controllerProps.length; i++) {
				currentProp = controllerProps[i];
				if (!CommonProc.checkDuplicateEntry(currentProp.getName(), valueMap)) {
					for (int j = 0; j < Constants.ctlrVendorExtnProperies.length; j++) {
						if (currentProp.getName().equals(Constants.ctlrVendorExtnProperies[j].trim())) {
							vendorExtnProp = new Property(currentProp.getName(), null);
							valueMap.add(vendorExtnProp);
							count++;
							if (currentProp.getValue() != null) {
								CommonProc.cppToJavaTypeConversion(currentProp.getDataType(), currentProp.getValue(),
										vendorExtnProp);
							}
						}
					}
					// count rises once per added key, so with a list of three names the scan ends
					// right after the third match instead of reading the remaining controller
					// properties.
					if (Constants.ctlrVendorExtnProperies.length == count)
						break;
				}
			}
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
		TraceLogger.getInstance().getLogger(getClass().getName()).info("populateVendorExtensionProperties returned ");

	}

	// this method fetches the autofailover property
	private void getSpareConfData(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Reads AutomaticFailOver from the associated SNIA_SpareConfigurationCapabilities and
		// stores it under RebuildMode as Auto for true or Manual for false, the form setObject
		// accepts back. A missing or null property leaves RebuildMode null, and with several
		// capabilities instances the last one decides.
		try {

			TraceLogger.getInstance().getLogger(getClass().getName()).info("getSpareConfData called ");
			Property mode = null;
			mode = new Property(REBUILD_MODE, null);
			valueMap.add(mode);
			CIMProperty objProp = null;
			CIMInstance instance = null;
			CloseableIterator<CIMInstance> namedObjects = client.associators(controllerPath,
					"CIM_ElementCapabilities", "SNIA_SpareConfigurationCapabilities", null, null, false, false, null);
			while (namedObjects != null && namedObjects.hasNext()) {
				instance = namedObjects.next();

				objProp = instance.getProperty(AUTOFAILOVER);
				if (objProp != null) {
					if (objProp.getValue() != null) {
						if ((Boolean) objProp.getValue()) {
							mode.setValue(new ValueAttribute(AUTO));
						} else {
							mode.setValue(new ValueAttribute(MANUAL));
						}
					}
				}
			}
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getSpareConfData returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}

	}

	// this method fetches the driver, firmware and BIOS versions from the
	// SoftwareIdentity objects associated to the ComputerSystem
	private void getVersionInfo(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Sorts each associated CIM_SoftwareIdentity by its Classifications array: an entry of 2
		// puts its VersionString under DriverVersion, 10 under FirmWareVersion and 11 under
		// BIOSVersion, and other values are ignored. One identity listing both 10 and 11 fills
		// both keys, and later identities overwrite earlier ones.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getVersionInfo called ");
			Property driverVersion = null;

			driverVersion = new Property(DRIVER_VER, null);
			valueMap.add(driverVersion);

			Property firmWareVersion = null;
			firmWareVersion = new Property(FIRMWARE_VER, null);
			valueMap.add(firmWareVersion);

			Property biosVersion = null;
			biosVersion = new Property(BIOS_VER, null);
			valueMap.add(biosVersion);

			CIMProperty classProp = null;
			CIMInstance instance = null;
			String versionString = null;
			CloseableIterator<CIMInstance> namedObjects = client.associators(controllerPath,
					"CIM_ElementSoftwareIdentity", "CIM_SoftwareIdentity", null, null, false, false, null);
			while (namedObjects.hasNext()) {
				instance = namedObjects.next();
				classProp = instance.getProperty(CLASSIFICATIONS);
				versionString = instance.getProperty("VersionString").getValue().toString();
				if (classProp.getValue() != null) {
					UnsignedInteger16[] val = (UnsignedInteger16[]) classProp.getValue();
					CIMDataType type = classProp.getDataType();
					// The same VersionString is converted for every matching classification,
					// always as a string type regardless of the property's declared type.
					for (UnsignedInteger16 intVal : val) {
						switch (intVal.intValue()) {
						case 2:
							CommonProc.cppToJavaTypeConversion(CIMDataType.STRING_T, versionString, driverVersion);
							break;
						case 10:
							CommonProc.cppToJavaTypeConversion(CIMDataType.STRING_T, versionString, firmWareVersion);
							break;
						case 11:
							CommonProc.cppToJavaTypeConversion(CIMDataType.STRING_T, versionString, biosVersion);
							break;
						}

					}

				}
			}
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getVersionInfo returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	// this method fetches the number of volumes associated with the controller
	private void getNumberOfVDs(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Counts the CIM_StorageVolume instances linked by CIM_SystemDevice; with none the key
		// holds 0. Because the value is set only after the loop, an error during the count leaves
		// vdCount null rather than a partial number.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getNumberOfVDs called ");
			Property volumeCount = null;
			volumeCount = new Property(VOLUME_COUNT, null);

			valueMap.add(volumeCount);

			CloseableIterator<CIMInstance> namedObjects = client.associators(controllerPath, "CIM_SystemDevice",
					"CIM_StorageVolume", null, null, false, false, null);

			int count = 0;

			while (namedObjects.hasNext()) {
				namedObjects.next();
				count = count + 1;
			}
			volumeCount.setValue(new ValueAttribute(count));
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getNumberOfVDs returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}

	}

	/*
	 * Finds the number of hotspares and physical disks associated with the
	 * controller
	 */
	private void getNumberOfSpares(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Sums the spare extents of every CIM_RedundancySet hosted by the controller and counts
		// the CIM_DiskDrive paths linked by CIM_SystemDevice; two sets with one and two spares
		// plus six disks give hotspareCount 3 and pdCount 6. An extent that is spare in two sets
		// is counted twice. Both values are set only after both queries finish, so a failure in
		// either, or a null controller path, leaves both null.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getNumberOfSpares called ");
			Property spareCount = null;
			Property pdCount = null;
			int count = 0, countPD = 0;
			spareCount = new Property(SPARE_COUNT, null);
			pdCount = new Property(PD_COUNT, null);

			valueMap.add(spareCount);
			valueMap.add(pdCount);

			if (controllerPath != null) {

				CloseableIterator<CIMInstance> redundancySets = client.associators(controllerPath,
						"CIM_HostedCollection", "CIM_RedundancySet", null, null, false, false, null);
				while (redundancySets != null && redundancySets.hasNext()) {
					CIMInstance redundancySet = redundancySets.next();
					CloseableIterator<CIMInstance> spares = client.associators(redundancySet.getObjectPath(),
							"CIM_IsSpare", "CIM_StorageExtent", null, null, false, false, null);

					while (spares != null && spares.hasNext()) {
						spares.next();
						count++;
					}
				}

				CloseableIterator<CIMObjectPath> phyDisks = client.associatorNames(controllerPath,
						"CIM_SystemDevice", "CIM_DiskDrive", null, null);

				while (phyDisks != null && phyDisks.hasNext()) {
					phyDisks.next();
					countPD++;

				}

				pdCount.setValue(new ValueAttribute(countPD));

				spareCount.setValue(new ValueAttribute(count));
			}
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getNumberOfSpares returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * This method retrieves the battery related the PMC Chip properties
	 *
	 * @param client
	 * @param controllerPath
	 * @param valueMap
	 */
	private void getBatteryProperties(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {
		// Adds twelve battery keys and fills them from each CIM_Battery linked by
		// CIM_SystemDevice. Several CIM names are stored under different keys: OperationalStatus
		// under batteryStatus, BatteryStatus under ChargeState, Chemistry under Batterytype,
		// EstimatedChargeRemaining under ChargeRemaining, EstimatedRunTime under EstimatedRuntime,
		// ModelNumber under BatteryModelNo and TimeToReplace under ReplacementTime. With more than
		// one battery the last one read supplies each value.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("get Battery Properties called ");

			Property batteryStatus = null;
			batteryStatus = new Property(STATUS, null);

			Property chargeStatus = null;
			chargeStatus = new Property(CHARGE_STATE, null);

			Property batteryType = null;
			batteryType = new Property(BATTERY_TYPE, null);

			Property chargeRemain = null;
			chargeRemain = new Property(CHARGE_REMAIN, null);

			Property estimatedRuntime = null;
			estimatedRuntime = new Property(EST_RUNTIME, null);

			Property installDate = null;
			installDate = new Property(INSTALL_DATE, null);

			/**
			 * Battery model, serial number, replacement and sensor properties.
			 */
			Property batteryModelNo = null;
			batteryModelNo = new Property(BATTERY_MODEL_NO, null);

			Property batterySerialNo = null;
			batterySerialNo = new Property(BATTERY_SERIAL_NO, null);

			Property replacementTime = null;
			replacementTime = new Property(REPLACEMENT_TIME, null);

			Property voltage = null;
			voltage = new Property(VOLT, null);

			Property temperature = null;
			temperature = new Property(TEMP, null);

			Property replaceNeeded = null;
			replaceNeeded = new Property(BATTERY_PK_REPLACE_NEDDED, null);

			valueMap.add(batteryStatus);
			valueMap.add(chargeStatus);
			valueMap.add(batteryType);
			valueMap.add(chargeRemain);
			valueMap.add(estimatedRuntime);
			valueMap.add(installDate);

			valueMap.add(batteryModelNo);
			valueMap.add(batterySerialNo);
			valueMap.add(replacementTime);
			valueMap.add(voltage);
			valueMap.add(temperature);
			valueMap.add(replaceNeeded);

			CloseableIterator<CIMInstance> newinstances = null;
			CIMInstance newinst = null;

			newinstances = client.associators(controllerPath, "CIM_SystemDevice", "CIM_Battery", null, null, false, false,
					null);

			// Properties without a value are skipped, so a key stays null unless some battery
			// supplies it.
			while (newinstances.hasNext()) {

				newinst = newinstances.next();
				if (newinst != null) {
					CIMDataType dataType = null;
					Object value = null;
					String propName = null;

					for (CIMProperty property : newinst.getProperties()) {
						dataType = property.getDataType();
						value = property.getValue();
						propName = property.getName();
						if (propName.equals("OperationalStatus") && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, batteryStatus);
						} else if (propName.equals(BATTERY_STATUS) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, chargeStatus);
						} else if (propName.equals(CHEMISTRY) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, batteryType);
						} else if (propName.equals(EST_CHARGE_REMAIN) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, chargeRemain);
						} else if (propName.equals(EST_RUN_TIME) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, estimatedRuntime);
						} else if (propName.equals("InstallDate") && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, installDate);
						}

						else if (propName.equals(MODEL_NO) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, batteryModelNo);
						} else if (propName.equals(BATTERY_SERIAL_NO) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, batterySerialNo);
						} else if (propName.equals(TIME_TO_REPLACE) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, replacementTime);
						} else if (propName.equals(VOLT) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, voltage);
						} else if (propName.equals(TEMP) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, temperature);
						} else if (propName.equals(BATTERY_PK_REPLACE_NEDDED) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, replaceNeeded);
						}
					}
				}

			}
			TraceLogger.getInstance().getLogger(getClass().getName()).info("getBatteryProperties returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * Retrieves the PCI properties of the DA target port associated with the
	 * controller
	 *
	 * @param client
	 * @param controllerPath
	 * @param valueMap
	 */
	private void getDAPortProperties(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap)
			throws Exception {

		// Adds the PCI vendor, device, subsystem vendor, subsystem device and slot keys and fills
		// them from each PMC_DATargetPort linked by CIM_SystemDevice, matching property names
		// after trimming. Every value found, the slot number included, is then rewritten as 0x
		// text by intTOHex.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("get DA Port Info called");
			CloseableIterator<CIMInstance> newinstances = null;
			CIMInstance newinst = null;

			String propName = null;
			CIMDataType dataType = null;
			Object value = null;

			Property vendorID = null;
			vendorID = new Property(PCI_VENDOR_ID, null);

			Property deviceID = null;
			deviceID = new Property(PCI_DEVICE_ID, null);

			Property subSysVendorID = null;
			subSysVendorID = new Property(PCI_SUB_SYSTEM_VENDOR_ID, null);

			Property subSysDeviceID = null;
			subSysDeviceID = new Property(PCI_SUB_SYSTEM_DEVICE_ID, null);

			Property slotNo = null;
			slotNo = new Property(PCI_SLOT, null);

			valueMap.add(vendorID);
			valueMap.add(deviceID);
			valueMap.add(subSysVendorID);
			valueMap.add(subSysDeviceID);
			valueMap.add(slotNo);

			newinstances = client.associators(controllerPath, "CIM_SystemDevice", "PMC_DATargetPort", null, null, false,
					false, null);

			while (newinstances != null && newinstances.hasNext()) {

				newinst = newinstances.next();
				if (newinst != null) {
					for (CIMProperty property : newinst.getProperties()) {
						dataType = property.getDataType();
						value = property.getValue();
						propName = property.getName().trim();

						if (propName.equals(PCI_VENDOR_ID) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, vendorID);
							// intTOHex reads the integer the conversion just stored and replaces
							// it with a string, so the order of these two calls matters.
							intTOHex(vendorID);
						} else if (propName.equals(PCI_DEVICE_ID) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, deviceID);
							intTOHex(deviceID);
						} else if (propName.equals(PCI_SUB_SYSTEM_VENDOR_ID) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, subSysVendorID);
							intTOHex(subSysVendorID);
						} else if (propName.equals(PCI_SUB_SYSTEM_DEVICE_ID) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, subSysDeviceID);
							intTOHex(subSysDeviceID);
						} else if (propName.equals(PCI_SLOT_NO) && value != null) {
							CommonProc.cppToJavaTypeConversion(dataType, value, slotNo);
							intTOHex(slotNo); // converting value to hex.
						}
					}
				}
			}

			TraceLogger.getInstance().getLogger(getClass().getName()).info("get DA Port Info returned");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}

	}

	/**
	 * This method retrieves the SAS Port Information which is associated with
	 * the controller
	 *
	 * @param client
	 * @param controllerPath
	 * @param valueMap
	 */
	private void getSASPortInfo(WBEMClient client, CIMObjectPath controllerPath, ArrayList<Property> valueMap) throws Exception {
		// Creates PortCount and the eight keys PortAddress0 to PortAddress7, then walks each
		// CIM_SCSIProtocolEndPoint whose ConnectionType equals SAS_TYPE to its CIM_SASPort
		// instances. Each port's PermanentAddress goes into the key numbered by its DeviceID, and
		// every port visited is counted whether or not its address was stored.
		try {
			TraceLogger.getInstance().getLogger(getClass().getName()).info("get SASPort Info called ");

			Property portCountprop = null;

			CIMInstance newinst = null;
			CloseableIterator<CIMInstance> newinstances = null;
			CloseableIterator<CIMInstance> ports = null;
			CIMInstance port = null;
			int portCount = 0;
			String deviceId = null;
			Property address = null;

			portCountprop = new Property(PORT_COUNT, null);
			valueMap.add(portCountprop);

			for (int i = 0; i < 8; i++) {
				address = new Property(PORT_ADDR + i, null);
				valueMap.add(address);
			}

			if (controllerPath != null) {
				newinstances = client.associators(controllerPath, "CIM_HostedAccessPoint",
						"CIM_SCSIProtocolEndPoint", null, null, false, false, null);

				while (newinstances != null && newinstances.hasNext()) {
					newinst = newinstances.next();
					// An endpoint of any other connection type is skipped without counting its
					// ports.
					if (newinst != null
							&& ((UnsignedInteger16) newinst.getProperty(CONN_TYPE).getValue()).intValue() == SAS_TYPE) {

						ports = client.associators(newinst.getObjectPath(), "CIM_DeviceSAPImplementation",
								"CIM_SASPort", null, null, false, false, null);

						while (ports != null && ports.hasNext()) {

							port = ports.next();
							deviceId = port.getProperty("DeviceID").getValue().toString();
							// The third "_" separated part of the DeviceID is the port number
							String[] split = deviceId.split("_");
							int index = 0;
							boolean isSet = false;
							// Example: DeviceID "x_y_3" splits into three parts and selects the
							// key PortAddress3; a number above 7 matches no key, so isSet stays
							// false and the address is dropped. A DeviceID with fewer than three
							// parts makes split[2] throw, ending the whole lookup.
							for (index = 0; index < valueMap.size(); index++) {
								Property tmpProp = valueMap.get(index);
								if (tmpProp.getName().equals(PORT_ADDR + split[2])) {
									isSet = true;
									break;
								}
							}
							if (isSet == true) {
								CIMProperty objProp = null;

								objProp = port.getProperty("PermanentAddress");
								if (objProp != null) {
									if (objProp.getValue() != null) {

										// index still points at the matched key after the break,
										// so the address goes straight into that entry.
										Property address1 = valueMap.get(index);
										address1.setValue(new ValueAttribute(objProp.getValue().toString()));
									}
								}
							}

							portCount++;

						}
					}
				}
				// Example: two SAS endpoints with four ports each give PortCount 8.
				ValueAttribute atr = new ValueAttribute(portCount);
				portCountprop.setValue(atr);
			}
			TraceLogger.getInstance().getLogger(getClass().getName()).info("get SASPort Info returned ");
		} catch (Exception ce) {
			CommonProc.getExceptionObject(ce);
		}
	}

	/**
	 * Replaces a property's converted integer with its hex text: it reads intData from the
	 * ValueAttribute in prop.value and stores a StringValue of "0x" plus the upper-case digits.
	 * Example: 4096 gives "0x1000" and 255 gives "0xFF"; a negative int is shown in 32-bit two's
	 * complement, so -1 gives "0xFFFFFFFF". A value that is not a ValueAttribute raises
	 * ClassCastException, which the caller's catch absorbs.
	 */
	private void intTOHex(Property prop) {
		ValueAttribute attribute = (ValueAttribute) prop.value;
		int integerVal = attribute.intData;
		String hexValue = Integer.toHexString(integerVal);
		prop.value = new StringValue(HEX_FORMAT + hexValue.toUpperCase());
	}

	/*
	 * Returns the Storage configuration service for the given element
	 */
	private CIMObjectPath getStorageConfigurationService(WBEMClient client, OID oid) throws Exception {
		// Used by changeAdapterConfiguration; the OID is turned back into the adapter's object
		// path and followed through CIM_HostedService.
		CloseableIterator<CIMObjectPath> instances;
		try {
			instances = client.associatorNames(CommonProc.oidToObjectPath(oid), "CIM_HostedService",
					"CIM_StorageConfigurationService", null, null);
			// Returns the first non-null service path, or null if there is none. A WBEMException
			// from the query is thrown on.
			while (instances != null && instances.hasNext()) {
				CIMObjectPath objectPath = instances.next();
				if (objectPath != null) {
					instances.close();
					return objectPath;
				}
			}
		} catch (WBEMException e) {
			throw CommonProc.getExceptionObject(e);

		}
		return null;
	}

}
