/*
 * Resolves a name to a business object: a static table maps command names and business or CIM
 * class names to business object classes, and each lookup builds a fresh instance by reflection.
 * ServerFacade passes a class or business type as the first argument for object and listing calls,
 * and the command string as the second for invoke. An unmapped name or a failed construction
 * yields null, which the facade turns into a CIMAdapterException, except in getAllObjects, which
 * returns the null. The table is filled once when the class loads and is only read afterwards.
 */
package com.bratavik.cimadapter.factory;

import com.bratavik.cimadapter.business.AsyncTaskBO;
import com.bratavik.cimadapter.business.EventBO;
import com.bratavik.cimadapter.business.HBABO;
import com.bratavik.cimadapter.business.HostBO;
import com.bratavik.cimadapter.business.IBaseBO;
import com.bratavik.cimadapter.business.LogicalDriveBO;
import com.bratavik.cimadapter.business.PhysicalDriveBO;
import com.bratavik.cimadapter.business.SettingsBO;
import com.bratavik.cimadapter.util.CommonProc;

import java.util.HashMap;

public class BusinessObjectFactory {

    /**
     * Maps command and class names to business object classes
     */
    private static HashMap<String, Class> classMap = new HashMap<String, Class>();
    static {
        // Command keys sent through invoke share one table with type keys, so each name, of either
        // kind, can map to only one class.
        classMap.put("GET_EMAIL_SETTINGS",SettingsBO.class);
        classMap.put("SEND_TEST_EMAIL",SettingsBO.class);
        classMap.put("GET_LOG_SETTINGS",SettingsBO.class);
        classMap.put("SET_LOG_SETTINGS",SettingsBO.class);
        classMap.put("GET_SOFTWARE_INFO",SettingsBO.class);
        classMap.put("GET_EVENT_SETTINGS",SettingsBO.class);
        classMap.put("SET_EMAIL_SETTINGS",SettingsBO.class);
        classMap.put("SET_EVENT_SETTINGS",SettingsBO.class);
        classMap.put("GET_EVTLOG_FILES",SettingsBO.class);
        classMap.put("GET_LOGENTRIES",SettingsBO.class);
        classMap.put("SET_ROLE_SETTINGS", SettingsBO.class);
        classMap.put("SET_ROLE_SETTINGS", SettingsBO.class);

        // Business type keys such as SETTINGS, HOST, HBA, PD and VD serve the listing calls, while
        // keys such as CIM_DiskDrive match the generic class name that ServerFacade derives from
        // an OID.
        classMap.put("SETTINGS",SettingsBO.class);
		classMap.put("DISCOVER_HOST", HostBO.class);
		classMap.put("USER_AUTHENTICATION", HostBO.class);
		classMap.put("HOST", HostBO.class);
        classMap.put("DISCONNECT_CIMOM",HostBO.class);
        classMap.put("PMC_HostComputerSystem",HostBO.class);
        classMap.put("EVENT_REGISTER",EventBO.class);
        classMap.put("EVENT_DEREGISTER",EventBO.class);
        classMap.put("EVENT_DELETE_OLD_INSTANCES",EventBO.class);
        classMap.put("HBA",HBABO.class);
		classMap.put("CIM_ControllerComputerSystem",HBABO.class);
        classMap.put("CreateOrModifyElementFromStoragePool",HBABO.class);
        classMap.put("CreateOrModifyStoragePool",HBABO.class);
        classMap.put("SAVE_CONFIGURATION",HBABO.class);
        classMap.put("SetFactoryDefaults",HBABO.class);
        classMap.put("ClearConfiguration",HBABO.class);
        classMap.put("CANCEL_SUSPEND_RESUME_OPERATIONS",HBABO.class);
        classMap.put("FLASH_FIRMWARE",HBABO.class);
        classMap.put("GetAvailableExtents",HBABO.class);
        classMap.put("AssignSpares",PhysicalDriveBO.class);
        classMap.put("UnassignSpares",PhysicalDriveBO.class);
        classMap.put("LOCATE_DISK",PhysicalDriveBO.class);
        classMap.put("Erase",PhysicalDriveBO.class);
        classMap.put("RequestStateChange",PhysicalDriveBO.class);
        classMap.put("PD",PhysicalDriveBO.class);
        classMap.put("CIM_DiskDrive",PhysicalDriveBO.class);
        classMap.put("VD",LogicalDriveBO.class);
        classMap.put("VDInitialization",LogicalDriveBO.class);
        classMap.put("ReturnToStoragePool",LogicalDriveBO.class);
        classMap.put("EXPAND_VD_CAPACITY",LogicalDriveBO.class);
        classMap.put("MIGRATE_RAID_LEVEL",LogicalDriveBO.class);
        classMap.put("VDInitialization",LogicalDriveBO.class);
        classMap.put("CheckParityConsistency",LogicalDriveBO.class);
        classMap.put("LOCATE_ALL_PHYDISK",LogicalDriveBO.class);
        // This put replaces the HBABO mapping made earlier for the same key, so this command
        // resolves to LogicalDriveBO; the repeated VDInitialization and SET_ROLE_SETTINGS puts map
        // to the same class as before and change nothing.
        classMap.put("CANCEL_SUSPEND_RESUME_OPERATIONS",LogicalDriveBO.class);
        classMap.put("RebuildStorageExtent",PhysicalDriveBO.class);
        classMap.put("CIM_ConcreteStoragePool",LogicalDriveBO.class);
        classMap.put("CIM_ConcreteJob",AsyncTaskBO.class);
        classMap.put("START_JOB_TRACKING",AsyncTaskBO.class);
        classMap.put("UPDATE_JOB_TRACKING",AsyncTaskBO.class);
        classMap.put("CANCEL_TASK",AsyncTaskBO.class);
        classMap.put("SUSPEND_TASK",AsyncTaskBO.class);
        classMap.put("RESUME_TASK",AsyncTaskBO.class);
        classMap.put("ReclaimPD",PhysicalDriveBO.class);
        classMap.put("STOPLOCATE_DISK",PhysicalDriveBO.class);
		classMap.put("READ_LAST_25_RECORDS",SettingsBO.class);
		classMap.put("IsPartitionPresent",LogicalDriveBO.class);
		classMap.put("IsDiskRebuildable",PhysicalDriveBO.class);
		classMap.put("IsVolumeResyncable",LogicalDriveBO.class);
    }

    /**
     * Method getBusinessObject
     * @param commandType - class or business type name, used when commandName is null
     * @param commandName - command name, takes precedence over commandType
     * @return an object of type IBaseBO, or null if none is mapped
     */
    public IBaseBO getBusinessObject(String commandType, String commandName) {
	try {
	    Class classRef = null;
	    // When both names are given, the command name wins and commandType is ignored, even if the
	    // command is unmapped; with both null the method returns null.
	    if (commandName != null){
		classRef = getBOClass(commandName);
	    } else if (commandType !=null) {
		classRef = getBOClass(commandType);
	    }
	    if (classRef == null) {
		return null;
	    } else {
		// newInstance needs an accessible no-argument constructor, and each call yields a new
		// object, so no business object instance is shared between calls made through this
		// factory.
		return (IBaseBO) classRef.newInstance();
	    }
	} catch (Exception exception) {
	    // Reflection or cast failures are handed to CommonProc.getExceptionObject, its result is
	    // dropped, and the caller sees only null.
	    CommonProc.getExceptionObject(exception);
	    return null;
	}
    }

    /**
     * The key is never null here, because getBusinessObject checks both names before calling; an
     * unknown key gives null.
     */
    private static Class getBOClass(String key) {
    	return classMap.get(key);

    }
}
