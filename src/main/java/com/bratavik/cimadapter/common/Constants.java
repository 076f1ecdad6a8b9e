/*
 * Gathers the string keys, CIM class and method names, numeric codes and file names the adapter
 * shares, as interface fields so any class can read them as Constants.NAME or by implementing the
 * interface. Every field is public, static and final whatever modifiers are written. Fields set
 * from a constant expression are copied by Java into each class that uses them, so changing a
 * value here reaches already compiled users only once they are rebuilt too. Several names hold the
 * same value, so code comparing by value cannot tell those names apart.
 */
package com.bratavik.cimadapter.common;

public interface Constants {
	/**
	 * Written without modifiers, yet as an interface field it is public static final like its
	 * neighbours.
	 */
	String version = "1.0.x.x";
	
	/**
	 * The values take two forms, mixed-case names such as CreateOrModifyStoragePool and upper-case
	 * tokens such as FETCH_CONFIG_DATA; a field name need not match its value, as
	 * IsPartitionPresent here shows, so look things up by value.
	 */
	public static final String METHOD_PARTITION_EXIST="IsPartitionPresent";
	public static final String REBUILD_CANDIDATE_CHECK = "IsDiskRebuildable";
	public static final String RESYNC_CANDIDATE_CHECK = "IsVolumeResyncable";
	public static final String ROLE_CHECK = "IsUserRoleAdmin";
	public static final String UPDATE_JOB_TRACKING = "UPDATE_JOB_TRACKING";
	public static final String CANCEL_TASK = "CANCEL_TASK";
	public static final String SUSPEND_TASK = "SUSPEND_TASK";
	public static final String RESUME_TASK = "RESUME_TASK";
	/**
	 * Holds the same value as MARK_ONLINE_OFFLINE further down, so an equals test cannot separate
	 * the two, and a string switch listing both as case labels fails to compile as a duplicate
	 * label.
	 */
	public static final String LONG_RUNNING_JOB_STATE_CHANGE = "RequestStateChange";
	public static final String EVENT_REGISTER = "EVENT_REGISTER";
	public static final String EVENT_DEREGISTER = "EVENT_DEREGISTER";
	public static final String EVENT_DELETE_OLD_INSTANCES = "EVENT_DELETE_OLD_INSTANCES";
	public static final String GET_LOGENTRIES = "GET_LOGENTRIES";
	public static final String CREATE_MODIFY_VD = "CreateOrModifyElementFromStoragePool";
	public static final String CREATE_ARRAY = "CreateOrModifyStoragePool";
	public static final String DELETE_VD = "ReturnToStoragePool";
	public static final String DELETE_ARRAY = "DeleteStoragePool";
	public static final String ASSIGN_SPARES = "AssignSpares";
	public static final String GET_AVAILABLEPD = "GetAvailableExtents";
	public static final String UNASSIGN_SPARES = "UnassignSpares";
	/**
	 * Shares its value with REBUILD below; both names yield the identical string.
	 */
	public static final String REBUILD_VD = "RebuildStorageExtent";
	public static final String FETCH_CONFIG_DATA = "FETCH_CONFIG_DATA";
	public static final String DISCOVER_HOST = "DISCOVER_HOST";
	public static final String USER_AUTHENTICATION = "USER_AUTHENTICATION";
	public static final String DISCONNECT_CIMOM = "DISCONNECT_CIMOM";
	/**
	 * Get and set tokens come in pairs for email, event, log and role settings, though not on
	 * adjacent lines.
	 */
	public static final String GET_EMAIL_SETTINGS = "GET_EMAIL_SETTINGS";
	public static final String GET_EVENT_SETTINGS = "GET_EVENT_SETTINGS";
	public static final String SET_EMAIL_SETTINGS = "SET_EMAIL_SETTINGS";
	public static final String SET_EVENT_SETTINGS = "SET_EVENT_SETTINGS";
	public static final String SET_ROLE_SETTINGS = "SET_ROLE_SETTINGS";
	public static final String GET_LOG_SETTINGS = "GET_LOG_SETTINGS";
	public static final String GET_EVTLOG_FILES = "GET_EVTLOG_FILES";
	public static final String GET_SOFTWARE_INFO = "GET_SOFTWARE_INFO";
	public static final String SET_LOG_SETTINGS = "SET_LOG_SETTINGS";
	public static final String GET_ROLE_SETTINGS = "GET_ROLE_SETTINGS";
	public static final String SEND_TEST_EMAIL = "SEND_TEST_EMAIL";
	public static final String READ_LAST_RECORDS = "READ_LAST_25_RECORDS";
	public static final String SET_USER_ROLE_METHOD = "SetAll";
	public static final String SAVE_CONFIGURATION = "SAVE_CONFIGURATION";
	public static final String RESTORE_CONFIGURATION = "RESTORE_CONFIGURATION";
	public static final String CLEAR_CONFIGURATION="ClearConfiguration";
	public static final String EXPAND_VD_CAPACITY="EXPAND_VD_CAPACITY";
	public static final String MIGRATE_RAID_LEVEL="MIGRATE_RAID_LEVEL";
	public static final String INITIALIZE_VD="VDInitialization";
	public static final String VERIFY_CONSISTENCY="CheckParityConsistency";
	public static final String LOCATE_ALL_PHYDISK="LOCATE_ALL_PHYDISK";
	public static final String REBUILD="RebuildStorageExtent";
	public static final String CANCEL_SUSPEND_RESUME_OPERATIONS="CANCEL_SUSPEND_RESUME_OPERATIONS";
	public static final String FLASH_FIRMWARE="FLASH_FIRMWARE";
	public static final String PARENT_ADAPTER="PARENT_ADAPTER";
	public static final String LOCATE_DISK="LOCATE_DISK";
	public static final String LOCATE_ARRAY="LOCATE_ARRAY";
	public static final String LOCATE_VD="LOCATE_VD";
	public static final String SECURE_ERASE="Erase";
	public static final String MARK_ONLINE_OFFLINE="RequestStateChange";
	public static final String START_JOB_TRACKING="START_JOB_TRACKING";
	/**
	 * The value has no underscore between STOP and LOCATE, so it is not LOCATE_DISK with a STOP_
	 * prefix and cannot be built from it.
	 */
	public static final String STOP_LOCATE_DISK="STOPLOCATE_DISK";
	public static final String RECLAIM_PD="ReclaimPD";
	public static final String SET_TO_DEFAULT="SetFactoryDefaults";
	public static final String RECORDLOG_LOGENTRY_ASSOCIATION="CIM_LogManagesRecord";
	/**
	 * From here the values are CIM class and association names. Several appear under two fields:
	 * CIM_DiskDrive (PD_CLASS, DISKDRIVE_CLASS), CIM_StorageVolume (VD_CLASS, STORAGEVOL_CLASS),
	 * CIM_StoragePool (ARRAY_CLASS, STORAGE_POOL_CLASS_NAME), CIM_IndicationFilter
	 * (FILTER_CLASS_NAME, FILTER_CLASS) and CIM_ComputerSystem (FILTER_SYS_CLASSNAME,
	 * COMPUTERSYS_CLASS).
	 */
	public static final String SYSTEM_CLASS = "PMC_HostComputerSystem";
	public static final String ADAPTER_CLASS = "CIM_ControllerComputerSystem";
	public static final String PD_CLASS = "CIM_DiskDrive";
	public static final String VD_CLASS = "CIM_StorageVolume";
	public static final String ARRAY_CLASS = "CIM_StoragePool";
	/**
	 * A different class from ARRAY_CLASS, so the two are not interchangeable despite both naming
	 * pools.
	 */
	public static final String POOL_CLASS = "CIM_ConcreteStoragePool";
	public static final String RECORDLOG_CLASS="CIM_RecordLog";
	public static final String SETTINGS_CLASS="PMC_UserSettingsData";
	public static final String FILTER_TYPE="CIM_ProcessIndication";
	public static final String FILTER_CLASS_NAME="CIM_IndicationFilter";
	/**
	 * Its value is a property name, not a class, while the next field holds a class name; keep the
	 * pair distinct.
	 */
	public static final String FILTER_SYS_CLASS="SystemCreationClassName";
	public static final String FILTER_SYS_CLASSNAME="CIM_ComputerSystem";
	public static final String HANDLER_CLASS_NAME="CIM_IndicationHandlerCIMXML";
	public static final String SUBSCRIPTION_CLASS_NAME="CIM_IndicationSubscription";
	public static final String INST_CREATE_CLASS="CIM_InstCreation";
	public static final String INST_DELETE_CLASS="CIM_InstDeletion";
	public static final String INST_MODIFY_CLASS="CIM_InstModification";
	public static final String ALERT_INDICATION_CLASS="CIM_AlertIndication";
	/**
	 * Built from the four fields just above, in creation, deletion, modification, alert order.
	 * final fixes only the array reference, so any code that reaches the array can still overwrite
	 * its elements, and unlike the strings it is not copied into callers.
	 */
	public static final String[] FILTER_CLASSES=new String[]{INST_CREATE_CLASS,INST_DELETE_CLASS,INST_MODIFY_CLASS,ALERT_INDICATION_CLASS};
	public static final String STORAGE_POOL_CLASS_NAME = "CIM_StoragePool";
	public static final String HOSTEDSTORAGE_POOL_CLASS_NAME = "CIM_HostedStoragePool";
	public static final String STORAGE_REDUNDANCY_CLASS_NAME = "CIM_StorageRedundancySet";
	public static final String STORAGE_SETTING_CLASS_NAME = "CIM_StorageSetting";
	public static final String STORAGE_CAPABILITY = "CIM_StorageCapabilities";
	public static final String CONCRETE_JOB_CLASS_NAME="CIM_ConcreteJob";
	/**
	 * ConcreteJob is a substring of CONCRETE_JOB_CLASS_NAME, so a contains test with it also
	 * matches class names carrying another prefix; CONCRETE_JOB_TYPE is a separate upper-case
	 * token.
	 */
	public static final String CONCRETE_JOB_SUBSTR="ConcreteJob";
	public static final String CONCRETE_JOB_TYPE="CONCRETE_JOB";
	public static final String ELEMENTCONFORMSTOASSOC_CLASS="CIM_ElementConformsToProfile";
	public static final String PORTCONTROLLER_CLASS="CIM_PortController";
	public static final String REGISTEREDPROFILE_CLASS="CIM_RegisteredProfile";
	public static final String SYSTEMDEV_CLASS="CIM_SystemDevice";
	public static final String COMPUTERSYS_CLASS="CIM_ComputerSystem";
	public static final String OBJECTMGR_CLASS="CIM_ObjectManager";
	public static final String HOSTEDCOLLECTION_CLASS="CIM_HostedCollection";
	public static final String REDUNDANCYSET_CLASS="CIM_RedundancySet";
	/**
	 * Holds the same string as STORAGE_REDUNDANCY_CLASS_NAME above.
	 */
	public static final String STORAGE_REDUNDANCYSET_CLASS="CIM_StorageRedundancySet";
	public static final String ISSPAREASSOC_CLASS="CIM_IsSpare";
	public static final String REALIZES_ASSOC="CIM_Realizes";
	public static final String CARD_CLASS="CIM_Card";
	public static final String PRODUCT_CLASS="CIM_Product";
	public static final String PRODUCT_CARDASSOC="CIM_ProductPhysicalComponent";
	public static final String LOGICALIDENTITY_CLASS="CIM_LogicalIdentity";
	public static final String ELEMCAPABILITIES_CLASS="CIM_ElementCapabilities";
	public static final String SPARECONFCAPABILITIES_CLASS="SNIA_SpareConfigurationCapabilities";
	/**
	 * Unprefixed tail of SPARECONFCAPABILITIES_CLASS, so a contains or endsWith check with it
	 * accepts that class under any prefix.
	 */
	public static final String SPARECONFCAPABILITIES_SBSTR="SpareConfigurationCapabilities";
	public static final String DISKDRIVE_CLASS="CIM_DiskDrive";
	public static final String MEDIA_PRESENTCLASS="CIM_MediaPresent";
	public static final String STORAGE_EXTCLASS="CIM_StorageExtent";
	public static final String PHYPACKAGECLASS="CIM_PhysicalPackage";
	public static final String ELEM_SWIDENTITYCLASS="CIM_ElementSoftwareIdentity";
	public static final String SWIDENTITYCLASS="CIM_SoftwareIdentity";
	public static final String CONCRETEDEPENDENCY_CLASS="CIM_ConcreteDependency";
	public static final String CONCRETECOMPONENT_CLASS="CIM_ConcreteComponent";
	public static final String STORAGEVOL_CLASS="CIM_StorageVolume";
	public static final String HOSTEDSERVICE_ASSOC_CLASS="CIM_HostedService";
	public static final String MEMBER_OF_COLLECTIONCLASS="CIM_MemberOfCollection";
	public static final String ELEMSETTING_ASSOC_CLASS="CIM_ElementSettingData";
	/**
	 * Same value as ELEMCAPABILITIES_CLASS above.
	 */
	public static final String ELEM_CAPABILITIES_CLASS="CIM_ElementCapabilities";
	public static final String SETTINGS_ASSOCIATED_CAPABILITIES_CLASS="CIM_StorageSettingsAssociatedToCapabilities";
	public static final String SPARECONF_CLASS="SNIA_SpareConfigurationService";
	public static final String ERASURESERVICE_CLASS="SNIA_ErasureService";
	public static final String STORAGE_CONF_SERVICE="CIM_StorageConfigurationService";
	public static final String ALLOCATED_FROM_POOL="CIM_AllocatedFromStoragePool";
	public static final String ERASURE_CAPABILITIES_CLASS="CIM_ErasureCapabilities";
	public static final String PRODUCT_SW_CLASS="CIM_ProductSoftwareComponent";
	public static final String BATTERY_CLASS="CIM_Battery";
	public static final String COMPUTERSYS_PACKAGE_CLASS="CIM_ComputerSystemPackage";
	public static final String SAP_AVAIL_CLASS="CIM_SAPAvailableForElement";
	public static final String PROTOCOL_ENDPOINT_CLASS="CIM_ProtocolEndPoint";
	public static final String DEVICE_IMPL_CLASS="CIM_DeviceSAPImplementation";
	public static final String LOGICALPORT_CLASS="CIM_LogicalPort";
	public static final String SYSCOMPONENT_ASSOC = "CIM_SystemComponent";
	public static final String INSTALLEDSW_ASSOC = "CIM_InstalledSoftwareIdentity";
	/**
	 * The modifier order differs from its neighbours but means the same; its value also equals
	 * CONCRETECOMPONENT_CLASS.
	 */
	public final static String CONCRETECOMP_ASSOC = "CIM_ConcreteComponent";
	public static final String AFFECTED_ELEM_CLASS = "CIM_AffectedJobElement";
	public static final String MANAGED_ELEM_CLASS = "CIM_ManagedElement";
	public static final String HOSTED_ACCESSPOINT_CLASS = "CIM_HostedAccessPoint";
	public static final String SCSI_PROTO_ENDPOINT_CLASS = "CIM_SCSIProtocolEndPoint";
	public static final String DAPORT_CLASS = "PMC_DATargetPort";
	public static final String SASPORT_CLASS = "CIM_SASPort";
	/**
	 * Holds a different value from HANDLER_CLASS_NAME despite the similar name, so the two are not
	 * interchangeable.
	 */
	public static final String HANDLER_CLASS="CIM_ListenerDestinationCIMXML";
	public static final String FILTER_CLASS="CIM_IndicationFilter";
	/**
	 * From here the strings are property, parameter and map-key names. Some follow CIM property
	 * spelling exactly, such as InstanceID, while others are upper-case internal keys, such as
	 * DEVICE_ID; the two kinds cannot be swapped.
	 */
	public static final String INSTANCEID = "InstanceID";
	public static final String ADAPTER_ID = "ControllerID";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String OS = "OS";
	/**
	 * These fields are named in mixed case, and each holds its own name as its value.
	 */
	public static final String Target = "Target";	
	public static final String Element = "Element";
	public static final String InPool = "InPool";	
	public static final String InExtents = "InExtents";
	public static final String RedundancySet = "RedundancySet";
	public static final String TheElement = "TheElement";
	public static final String Pool = "Pool";
	public static final String CONTEXT_PATH = "CONTEXT_PATH";
	public static final String CIMOM_IP = "CIMOM_IP"; 		
	/**
	 * A key string, not the port number itself; the number is CIMOM_PORT below.
	 */
	public static final String CIM_PORT = "cimport";
	public static final String PDLIST = "PDLIST";
	public static final String GLOBAL_FLAG = "GLOBAL_FLAG";
	public static final String LISTENER = "LISTENER";
	public static final String ARRAY_ID = "ArrayId";
	/**
	 * Short device-type tokens follow, with EVENT and SETTINGS as category tokens in the same
	 * group.
	 */
	public static final String PD_DEVICE_TYPE = "PD";
	public static final String VD_DEVICE_TYPE = "VD";
	public static final String HOST_DEVICE_TYPE = "HOST";
	public static final String ADAPTER_DEVICE_TYPE = "HBA";
	public static final String EVENT_TYPE = "EVENT";
	public static final String SETTINGS_TYPE = "SETTINGS";
	public static final String ARRAY_DEVICE_TYPE = "ARRAY";
	public static final String ENCLOSURE_DEVICE_TYPE = "ENCLOSURE";
	public static final String POP_UP = "popUp";
	public static final String ALARM = "alarm";
	public static final String EVT_MON = "eventMonitor";
	public static final String CONFIG_FILE = "configFile";
	public static final String CONFIG_DATA = "configData";
	public static final String PD_OID = "pdOID";	
	public static final String PDTO_LIST = "PDTOList";	
	public static final String RECOMENDATION = "recommendation";
	public static final String RAID_LEVEL = "RaidLevel";
	public static final String ADAPTER_OBJ = "AdapterObjectPath";
	public static final String ID = "id";
	public static final String VERSION = "version";
	public static final String CURRENT_VERSION = "current-version";
	public static final String SOURCEURL = "source-url";
	public static final String PLATFORM = "platform";
	public static final String COMPONENT = "component";
	public static final String UPDATE = "update";
	public static final String WINDOWS = "windows";
	public static final String LINUX = "linux";
	public static final String SWUPDATE_PROP = "SWUPDATE_PROP";
	public static final String SWF_INFO_LOC_NODE = "swinfoloc";
	public static final String RECORDLOG_DATA="RecordData";
	public static final String OVERWRTPOLICY="OverwritePolicy";
	public static final String REGISTEREDPROFSUPPORT="RegisteredProfilesSupported";
	public static final String OP_STATUS="OperationalStatus";
	public static final String MODEL="Model";
	public static final String VENDOR="Vendor";
	public static final String VERSION_PROP="Version";
	public static final String SERIAL_NO="SerialNumber";
	public static final String BLOCKS_NUM="NumberOfBlocks";
	public static final String EXT_STATUS="ExtentStatus";
	public static final String MANUFACTURER="Manufacturer";
	public static final String VERSION_STR="VersionString";
	public static final String VOL_ID="VolumeSetId";
	public static final String EXTSTRIPE_LEN="ExtentStripeLength";
	public static final String PKG_REDUNDANCY="PackageRedundancyGoal";
	public static final String DATA_REDUNDANCY="DataRedundancyGoal";
	public static final String NO_SINGLEPOINTOF_FAILURE="NoSinglePointOfFailure";
	public static final String IP_ADDR="IPAddress";
	/**
	 * Unlike its neighbours, the value contains a space.
	 */
	public static final String OS_INFO="Operating System";
	public static final String NAME="Name";
	public static final String POOL_ID="PoolID";
	public static final String ERASURE_METHOD_PARAM="ErasureMethod";
	public static final String PRIMORDIAL="Primordial";
	/**
	 * Differs from IDENTIFYING_TYPE only in case; equals is case-sensitive, so TYPE and Type never
	 * match each other.
	 */
	public static final String TYPE="TYPE";
	public static final String AVAILABLE_EXT="AvailableExtents";
	/**
	 * Standard JSSE system property names. Passing them to System.setProperty sets the default
	 * trust store, with PKCS_TYPE as the store type.
	 */
	public static final String TRUST_STORE_TYPE="javax.net.ssl.trustStoreType";
	public static final String TRUST_STORE="javax.net.ssl.trustStore";
	public static final String TRUST_STORE_PASSWD="javax.net.ssl.trustStorePassword";
	public static final String PKCS_TYPE="PKCS12";
	/**
	 * Each doubled backslash in the source is one character, so the runtime string is
	 * \conf\cert.p12, with Windows-style separators and a leading separator; it forms a full path
	 * only after a base directory.
	 */
	public static final String CERTIFICATE_PATH="\\conf\\cert.p12";
	public static final String TRUST_STORE_PWD="truststorepwd";
	public static final String FROM_ADDR="fromaddr";
	public static final String SIMULATOR_FLAG="simulator";
	/**
	 * RAID levels are kept as strings, so compare them with equals against text such as "1", never
	 * against an int.
	 */
	public static final String RAID_1="1";
	public static final String RAID_5="5";
	/**
	 * Lower-case values; a plain equals will not match "Yes" or "YES".
	 */
	public static final String YES="yes";
	public static final String NO="no";
	public static final String PERMANENT_ADDR="PermanentAddress";
	public static final String INTERFACE_TYPE="InterfaceType";
	public static final String OTHER_PHYSICAL_PKG="OtherPhysiclaPackage";
	public static final String IDENTIFYING_TYPE="Type";
	public static final String CAPTION="Caption";
	public static final String FAIL_COUNT="FailureCount";
	public static final String FAIL_FLAG="FailureFlag";
	public static final String PROD_NAME="ProductName";
	public static final String STRIPE_SIZE="StripeSize";
	public static final String MAXRAIDMANAGER = "maxRAIDManager";
	public static final String MAXRAID_VER = "StorageMgmtVersion";
	public static final String SOURCE_INS = "SourceInstance";
	public static final String MESG_TYPE = "messageType";
	/**
	 * Plain int literals 0, 1 and 2, which as constants can also serve as switch labels.
	 */
	public static final int NUM0 = 0;
	public static final int NUM1 = 1;	
	public static final int NUM2 = 2;
	public static final String DESC = "Description";
	public static final String EVT_TYPE = "EventType";
	public static final String EVT_ID = "EventID";
	public static final String EVT_TIME = "EventTime";
	/**
	 * The alert variant of the adapter id reads the property SystemName, not ControllerID as
	 * ADAPTER_ID does.
	 */
	public static final String ADAPTER_ID_ALERT = "SystemName";
	public static final String EVT_DETAILS = "EventDetails";	
	public static final String EVT_REG_UID = "evtRegUID";
	public static final String EVT_REG_PWD = "evtRegPWD";
	
	
	/**
	 * Sixteen controller property names in listing order, one of them Name, which equals NAME. As
	 * with FILTER_CLASSES, final fixes only the reference, so a write to any element is seen by
	 * every user of the interface.
	 */
	public static final String[] ctlrVendorExtnProperies = { "CacheEnabled",
		"OptionROMEnabled", "CacheMemory", "SpinUpDelay",
		"RecommendedStripeSize", "SpinDiskCount", "BootVolumeId",
		"SupportedStripeSizes", "SupportedRAIDLevels", "Name",
		"OptionROMInputEnabled", "DefaultOptionROMEnabled",
		"DefaultOptionROMInputEnabled", "DefaultBootVolumeId",
		"DefaultAutoRebuild", "DefaultCacheModeEnabled" };

	/** Exception Constants*/
	
	public static final int EXCEPTION_BASE_VALUE = 1001;
	/**
	 * Each code is EXCEPTION_BASE_VALUE plus an offset, so this one is 1001 + 1 = 1002. The
	 * offsets run from 1 to 17 with no gaps or repeats, and no code takes the base 1001 itself.
	 * Changing the base shifts every code together.
	 */
	public static final int SLP_DISCOVRY_FAILURE = EXCEPTION_BASE_VALUE + 1;
	public static final int USR_AUTH_FAILURE = EXCEPTION_BASE_VALUE + 2;
	public static final int ALREADY_EXISTS = EXCEPTION_BASE_VALUE + 3;
	public static final int ERR_FAILURE = EXCEPTION_BASE_VALUE + 4;
	public static final int INVALID_PARAM_FAILURE = EXCEPTION_BASE_VALUE + 5;
	public static final int INVALID_CLASS_FAILURE = EXCEPTION_BASE_VALUE + 6;
	public static final int ERR_NOT_FOUND = EXCEPTION_BASE_VALUE + 7;
	public static final int ERR_NOT_SUPPORT = EXCEPTION_BASE_VALUE + 8;
	public static final int NO_SUCH_PROPERTY = EXCEPTION_BASE_VALUE + 9;
	public static final int ERR_TYPE_MISMATCH = EXCEPTION_BASE_VALUE + 10;
	public static final int INVALID_QUERY_FAILURE = EXCEPTION_BASE_VALUE + 11;
	
	/**
	 * The offsets continue at 12 to 14, giving 1013, 1014 and 1015.
	 */
	public static final int METHOD_NOT_AVAILABLE = EXCEPTION_BASE_VALUE + 12;
	public static final int METHOD_NOT_FOUND = EXCEPTION_BASE_VALUE + 13;
	public static final int ADAPTER_FAILURE = EXCEPTION_BASE_VALUE + 14;	

	/**
	 * Connection and authentication codes take offsets 15 to 17, giving 1016, 1017 and 1018.
	 * AUTHENTICATION_FAILURE (1017) is a separate code from USR_AUTH_FAILURE (1003).
	 */
	public static final int TRANSPORT_CONN_FAILURE = EXCEPTION_BASE_VALUE + 15;
	public static final int AUTHENTICATION_FAILURE = EXCEPTION_BASE_VALUE + 16;
	public static final int CONNECTION_FAILURE = EXCEPTION_BASE_VALUE + 17;
	
	
	public static final String RESOURCE_PATH = "resourcePath";
	/**
	 * PROTOCOL below holds the same prefix. It already includes the scheme separator, so the host
	 * name follows directly with no extra slash.
	 */
	public static final String HTTP = "http://";
	public static final String CIM_PROTOCOL = "CIM-XML";
	/**
	 * 5988 is the standard WBEM port for unencrypted CIM-XML over HTTP, which fits the http scheme
	 * above.
	 */
	public static final int CIMOM_PORT = 5988;
	/**
	 * Keeps a trailing space so a class name can be appended directly: SELECT_STMT + PD_CLASS
	 * gives select * from CIM_DiskDrive.
	 */
	public static final String SELECT_STMT = "select * from ";
	public static final String PROTOCOL = "http://";
	/**
	 * Holds a property name, not a policy value.
	 */
	public static final String SUBSCRIPTION_POLICY="OnFatalErrorPolicy";
	/**
	 * Lower-case preference keys; the settings group key and its email, event and log sections are
	 * separate strings.
	 */
	public static final String PREFERENCE_STRING_SETTINGS="Settings";
	public static final String PREFERENCE_STRING_EMAIL="email";
	public static final String PREFERENCE_STRING_EVENT="event";
	public static final String PREFERENCE_STRING_LOG="log";
	public static final String SUPPORT_LOG = "supportlog";
	public static final String EVENT_LOG = "eventlog";
	public static final String DEBUG_LEVEL = "DEBUG_LEVEL";
	public static final String FILE_SIZE = "FILE_SIZE";
	/**
	 * A different key from FILE_SIZE above, with different case and spelling, so the two do not
	 * look up the same entry.
	 */
	public static final String EVTLOG_FILE_SIZE = "fileSize";
	public static final String LOG_POLICY = "LOG_POLICY";
	public static final String INDICATION_OCCURED_MSG="***Indication Occured***";
	public static final String INPUT_ARG="InputArg";
	public static final String ELEMENT_NAME="ElementName";
	public static final String DEV_ID="DeviceID";
	public static final String SIZE="Size";
	public static final int INPUT_VAL3=4;
	
	/**
	 * USER_ROLE and ROLE hold the same value, so either name produces the same key.
	 */
	public static final String USER_ROLE="role";
	public static final String ROLE="role";
	public static final String USER_NAME="userNames";
	/**
	 * Four SLP property names distinguished only by the trailing digit in the field name.
	 */
	public static final String SLP_SETTINGS_STRING_1="net.slp.traceDATraffic";
	public static final String SLP_SETTINGS_STRING_2="net.slp.traceMsg";
	public static final String SLP_SETTINGS_STRING_3="net.slp.traceDrop";
	public static final String SLP_SETTINGS_STRING_4="net.slp.traceReg";
	/**
	 * Within this interface INDEX feeds only HANDLER_STRING.
	 */
	public static final int INDEX=1350;
	/**
	 * Two separate CIM namespaces; a request aimed at one does not see instances held in the
	 * other.
	 */
	public static final String INTEROP_NAMESPACE = "root/PG_InterOp";
	public static final String IMPL_NAMESPACE = "root/pmc/maxRAID/smi_14";
	/**
	 * Set to null, which is not a compile-time constant, so code reading it gets null at run time
	 * and must handle that before using it as a port.
	 */
	public static final String INDICATION_LISTENER_PORT = null;
	/**
	 * The compiler joins the parts into CIM_System for 1350; changing INDEX changes this string
	 * too, but only in classes compiled afterwards.
	 */
	public static final String HANDLER_STRING="CIM_System for "+INDEX;
	/** Data Types*/
	public static final int INTEGER_U16 = 1;
	/**
	 * Type codes 1 to 8, each distinct, starting with INTEGER_U16 = 1 on the line above. They are
	 * plain ints, so nothing stops an unlisted number from being passed where a code is expected.
	 */
	public static final int INTEGER_U32 = 2;
	public static final int INTEGER_U64 = 3;	
	public static final int FLOAT_DATA = 4;
	public static final int STRING_DATA = 5;
	public static final int NULL_DATA = 6;
	public static final int BOOLEAN_DATA = 7;
	public static final int OBJECT_DATA = 8;
	
	/**
	 * Two logging configuration files are named, one plain text and one XML; LOG_FILE_KEY is a
	 * key, not a file name.
	 */
	public static final String LOG_CONFIG_FILE = "plainconfig.txt";
	public static final String LOG_FILE_KEY = "logFile";
	public static final String CONFIGFILE_LOG = "log4j.xml";
	
	/**
	 * File/folder Names
	 */
	public static final String WEBAPPS = "webapps";
	/**
	 * These lower-case fields are still public static final. Each is a single path segment with no
	 * separators, to be joined with a base path; confDir repeats the conf segment found inside
	 * CERTIFICATE_PATH.
	 */
	public static final String APPLICATION_COMFIG_DIR = "config";
	public static final String logFileName = "cimadapter.log";
	public static final String logDir = "logs";
	public static final String logPath = "log";
	public static final String confDir = "conf";
	public static final String settingsConfigFileName = "PmcConfGUI.properties";
	public static final String aenEventLogFileName = "AenEventsLog.log";
	
	/**
	 * Human-readable messages and module labels rather than lookup keys, so editing them changes
	 * the text that is shown.
	 */
	public static final String CIM_ADAPTER_ERR = "Server encountered Problem";
	public static final String MODULE_NAME_FW = "Firmware";
	public static final String MODULE_NAME_APP = "Web Server";
	public static final String MODULE_NAME_RML = "RMLib";
	public static final String MODULE_NAME_CIM = "CIM Server";
	public static final String CIMOM_SERVER_ERR = "CIMOM Server not running.";
	public static final String AUTHENTICATION_FAILURE_MESSAGE="Failed to authenticate with cim-server";
	
}
