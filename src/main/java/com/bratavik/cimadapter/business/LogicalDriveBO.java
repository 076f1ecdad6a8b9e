/*
 * Exposes the virtual disks of a storage system as TransferObject property lists, reached through
 * a per-client WBEMClient. Each virtual disk is identified by a non-primordial CIM_StoragePool,
 * and its storage volume is found through CIM_AllocatedFromStoragePool. getObject and
 * getAllObjects build the same ordered list: boot and resync flags, then status, size, ID and name
 * from the pool, then RAID settings from its capabilities, then the remaining pool properties,
 * then the physical disk OIDs and finally the volume OID. getAllOIDs walks from a system to its
 * volumes and back to their pools, and setObject writes either the pool name or the volume boot
 * flag. invoke dispatches four named commands to helpers that call extrinsic methods on a
 * configuration service, the pool or its volume, and the public methods rethrow failures through
 * CommonProc.getExceptionObject.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.BooleanValue;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.LongValue;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.manager.ClientConnectionManager;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.ArrayList;
import java.util.Iterator;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

/**
 *  This class contains methods implementing IBaseBO common 
 *  for all operations for LogicalDrive(Virtual Disk) class.
 *
 */
public class LogicalDriveBO implements IBaseBO
{

    /**
     * Key of the resync flag; getObject and getAllObjects list it as false, and isResyncCandidate
     * sets it from the provider's output argument.
     */
    private final static String IS_RESYNC_CANDIDATE = "IsReSyncCandidate";

    /**
     * Output key under which the setting's SpareProtected value is reported by
     * populateStorageSettingProperty.
     */
    private final static String HOTSPARE = "HotSpareProtected";

    /**
     * Output key holding the pool's ElementName.
     */
    private final static String VD_NAME = "VDName";

    /**
     * Output key holding the pool's OperationalStatus after conversion by CommonProc.
     */
    private final static String VD_STATUS = "VDStatus";

    /**
     * Output key holding the pool's PoolID.
     */
    private final static String VD_ID = "VDID";

    /**
     * Output key for the OID of the volume allocated from the pool; its value is null when the
     * pool has no volume.
     */
    private final static String VD_OID = "VDOID";

    /**
     * Output key for the boot flag, which defaults to false and is copied from the volume's
     * IsBootDisk when the volume carries that property.
     */
    private final static String BOOT_VD = "BootVirtualDisk";

    /**
     * Volume property read into BOOT_VD; setObject writes a literal of the same name on the
     * volume.
     */
    private final static String IS_BOOT_VD = "IsBootDisk";

    /**
     * Storage setting property copied into the HOTSPARE entry.
     */
    private final static String SPARE_PROTECTED = "SpareProtected";

    /**
     * Storage setting property matched case-insensitively and reported as StripeSize.
     */
    private final static String STRIPE_DEPTH = "UserDataStripeDepth";

    private final static String VD_SIZE = "TotalManagedSpace";

    /**
     * Key of the single boolean property returned by isPartitionPresent.
     */
    private final static String PARTITION_EXISTS = "PARTITION_EXISTS";

    /**
     * @param clientId clientId
     * @param systemOid OID of the parent system.
     * @param oid OID of the LogicalDrive.
     * @return TransferObject TransferObject containing all the properties for LogicalDrive. 
     * @see com.bratavik.cimadapter.business.IBaseBO#getObject(java.lang.String,
     *                  com.bratavik.cimadapter.common.OID, com.bratavik.cimadapter.common.OID)
     */
    public TransferObject getObject(String clientId, OID systemOid, OID oid)
            throws Exception
    {

        // Ordered property list of the result; it stays null when no connection is returned, and
        // the TransferObject then carries a null list.
        ArrayList valueList = null;

        WBEMClient connection = null;

        TransferObject trnsObject = null;

        CIMInstance vdInstance = null;

        CIMInstance volumeInstance = null;

        Property isBootDisk = null;

        Property isResyncCandidate = null;

        try
        {
            // Both flags start false, and the list keeps these Property references, so a later
            // conversion into isBootDisk changes the entry that is already listed.
            isBootDisk = new Property(BOOT_VD, new BooleanValue(false));
            isResyncCandidate = new Property(IS_RESYNC_CANDIDATE,
                    new BooleanValue(false));

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "getObject called with clientId : " + clientId + " "
                            + "for :" + oid.getClassName());

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // With no connection, every lookup is skipped, but a TransferObject with a null value
            // list is still built and returned.
            if (connection != null)
            {
                valueList = new ArrayList();

                valueList.add(isBootDisk);

                valueList.add(isResyncCandidate);

                // The OID names the pool that stands for the virtual disk, and the null property
                // list asks for all of its properties. populateVendorExtensionProperties skips
                // names already in the list, so calling it after the named entries keeps those
                // entries from being added twice under the same name.
                vdInstance = connection.getInstance(CommonProc.oidToObjectPath(oid), true,
                        true, null);
                //Populating basic virtual disk properties.
                populateProperties(vdInstance, valueList);
                //populating storage setting properties.
                populateStorageSettingProperty(connection, vdInstance
                        .getObjectPath(), valueList);
                //To populate the remaining instance properties.
                populateVendorExtensionProperties(vdInstance, valueList);

                //To populate pheysical disk list.
                populatePDListForVD(connection, vdInstance.getObjectPath(),
                        systemOid.getIP(), valueList);

                // Returns the full volume instance rather than a name, because IsBootDisk has to
                // be read from it below.
                volumeInstance = getVolumeFromConcretePool(connection,
                        vdInstance.getObjectPath());

                if (volumeInstance != null)
                {

                    // The volume OID carries the IP of systemOid, as the physical disk OIDs do.
                    valueList.add(new Property(VD_OID, new ValueAttribute(
                            new OID(volumeInstance.getObjectPath(), systemOid
                                    .getIP()))));

                    CIMProperty property = volumeInstance
                            .getProperty(IS_BOOT_VD);
                    if (property != null)
                    {
                        // Writes the volume's IsBootDisk into the isBootDisk entry already at the
                        // head of the list.
                        CommonProc.cppToJavaTypeConversion(property
                                .getDataType(), property.getValue(), isBootDisk);
                    }
                }
                else
                {
                    // A pool without a volume still gets a VDOID entry with a null value, so the
                    // key is present in every result that has a list.
                    valueList.add(new Property(VD_OID, null));
                }

            }

            // systemOid becomes the parent of the result, and the pool OID becomes its identity.
            trnsObject = new TransferObject(systemOid, oid, valueList);

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "Got TransferObject ");
            TraceLogger.getInstance().getLogger(getClass().getName()).debug(
                    "Virtual Disk OID = " + oid.toString());

        }
        catch (Exception exception)
        {
            // A failure in any of the lookups or conversions above surfaces here, in the form
            // CommonProc.getExceptionObject produces.
            throw CommonProc.getExceptionObject(exception);
        }

        return trnsObject;
    }

    /**
     * This method returns the otject path for the volume associated to the 
     * pool represented by the given OID.
     * @param poolOid OID of the storagepool.
     * @param connection WBEMClient
     * @return CIMObjectPath
     * @throws Exception
     */
    private CIMObjectPath getVolumeFromPool(OID poolOid, WBEMClient connection)
            throws Exception
    {
        // Stays null when the pool has no allocated volume.
        CIMObjectPath objectPathOfVolume = null;

        try
        {
            CIMObjectPath poolObjectPath = CommonProc.oidToObjectPath(poolOid);

            // Walks CIM_AllocatedFromStoragePool from the pool to CIM_StorageVolume names without
            // fetching instances.
            CloseableIterator volumeNames = connection.associatorNames(
                    poolObjectPath, "CIM_AllocatedFromStoragePool",
                    "CIM_StorageVolume", null, null);

            // Each name overwrites the previous one, so when several volumes are returned, the
            // last one becomes the result.
            while (volumeNames != null && volumeNames.hasNext())
            {

                objectPathOfVolume = (CIMObjectPath) volumeNames.next();
            }

        }
        catch (Exception exception)
        {

            throw CommonProc.getExceptionObject(exception);
        }

        return objectPathOfVolume;

    }

    /**
     * This method gets the CIMObjectPath of the non-primordial pool the
     * volume is allocated from.
     * @param volumeObjectPath CIMObjectPath of the volume
     * @param connection ClientConnection
     * @return CIMObjectPath of the pool.
     * @throws CIMAdapterException
     */
    private CIMObjectPath getPoolFromVolume(CIMObjectPath volumeObjectPath,
            WBEMClient connection) throws Exception
    {

        CloseableIterator poolInstances = null;

        CIMInstance poolInstance = null;

        CIMObjectPath poolPath = null;

        try
        {

            // Instances are fetched instead of names because the Primordial property has to be
            // read from each candidate pool.
            poolInstances = connection.associators(volumeObjectPath,
                    "CIM_AllocatedFromStoragePool", "CIM_StoragePool", null,
                    null, false, false, null);

            while (poolInstances != null && poolInstances.hasNext())
            {
                CIMInstance candidateInstance = (CIMInstance) poolInstances.next();

                // Primordial pools are skipped, and the first non-primordial pool ends the loop;
                // for example, candidates [primordial, concrete A, concrete B] yield A.
                if (!(Boolean) candidateInstance.getProperty("Primordial")
                        .getValue())
                {
                    poolInstance = candidateInstance;
                    break;
                }

            }
            // Closes the iterator on the normal path, including after the early break.
            if (poolInstances != null)
                poolInstances.close();

        }
        catch (Exception exception)
        {

            throw CommonProc.getExceptionObject(exception);
        }

        // A volume with no non-primordial pool is reported as an ADAPTER_FAILURE, so getAllOIDs
        // fails as a whole instead of producing an OID with a null path.
        if (poolInstance == null)
        {

            throw CommonProc
                    .getExceptionObject(new CIMAdapterException(
                            Constants.ADAPTER_FAILURE,
                            "Server encountered Problem"));
        }
        else
        {
            poolPath = poolInstance.getObjectPath();
        }

        return poolPath;

    }

    /**
     * @param clientId clientId
     * @param object TransferObject containing properties to be set.
     * @returns Boolean true once the properties are set.
     * @see com.bratavik.cimadapter.business.IBaseBO#setObject(java.lang.String,
     *                  com.bratavik.cimadapter.common.TransferObject)
     */
    public Object setObject(String clientId, TransferObject object)
            throws Exception
    {

        try
        {

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "setObject called for clientID : " + clientId + "  "
                            + "Class Name :"
                            + object.getOID().getClassName());

            Property property = null;

            WBEMClient connection = null;

            String[] propertyName = null;

            CIMInstance instance = null;

            CIMProperty[] cimproperties = null;

            CIMProperty[] cimFilterdProperties = null;

            ArrayList properties = null;

            CIMObjectPath volumePath = null;

            CIMInstance volumeInstance = null;

            // The connection is looked up by client ID, like the other operations; the instance
            // fetch below relies on it being present.
            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // Each Property in the list is applied in its own modifyInstance call, in list order.
            properties = object.getValueMap();

            // Fetched once; the ElementName branch replaces this reference with its derived
            // instance, so later ElementName entries build on the earlier change.
            instance = connection.getInstance(CommonProc.oidToObjectPath(object.getOID()),
                    true, true, null);

            if (instance != null)
            {

                // Only an incoming name equal to ElementName updates the pool; every other
                // property, whatever its name, is written as IsBootDisk on the pool's volume.
                for (Iterator props = properties.iterator(); props.hasNext();)
                {
                    property = (Property) props.next();

                    String propName = property.getName();

                    TraceLogger.getInstance().getLogger(getClass().getName())
                            .info(propName);

                    if (propName != null && propName.equals("ElementName"))
                    {

                        // The property list passed to modifyInstance limits the update to
                        // ElementName, even though the derived instance carries every property.
                        propertyName = new String[]
                        { "ElementName" };

                        cimproperties = instance.getProperties();

                        // The copy keeps each property at its original index with only ElementName
                        // replaced, so deriveInstance receives the full set.
                        cimFilterdProperties = new CIMProperty[cimproperties.length];

                        for (int index = 0; index < cimproperties.length; index++)
                        {

                            // Matched case-insensitively here, while the outer test on the
                            // incoming name is exact.
                            if (cimproperties[index].getName()
                                    .equalsIgnoreCase("ElementName"))
                            {
                                // The incoming value is cast to ValueAttribute, and CommonProc
                                // builds the new CIM property from it and the existing property.
                                cimproperties[index] = (CIMProperty) CommonProc
                                        .javaToCppTypeConversion(
                                                (ValueAttribute) property
                                                        .getValue(),
                                                cimproperties[index]);

                                cimFilterdProperties[index] = cimproperties[index];
                            }
                            else
                            {
                                cimFilterdProperties[index] = cimproperties[index];
                            }

                        }
                        // deriveInstance creates a new instance with the given property values;
                        // the instance fetched earlier is left unchanged.
                        instance = instance.deriveInstance(cimFilterdProperties);

                        if (instance != null)
                            connection.modifyInstance(instance, propertyName);

                    }
                    else
                    {
                        try
                        {
                            // Restricts the volume update to IsBootDisk.
                            propertyName = new String[]
                            { "IsBootDisk" };

                            // The transfer object's OID names a pool, so its volume is found by
                            // name first; with no volume, nothing is written for this property and
                            // the loop moves on.
                            volumePath = getVolumeFromPool(object.getOID(),
                                    connection);

                            if (volumePath != null)
                            {
                                // The whole volume instance is fetched so that all of its
                                // properties can be carried into the derived copy.
                                volumeInstance = connection.getInstance(
                                        volumePath, true, true, null);

                                if (volumeInstance != null)
                                {

                                    cimproperties = volumeInstance
                                            .getProperties();

                                    cimFilterdProperties = new CIMProperty[cimproperties.length];

                                    for (int index = 0; index < cimproperties.length; index++)
                                    {

                                        // Exact, case-sensitive match on the volume property name.
                                        if (cimproperties[index].getName()
                                                .equals("IsBootDisk"))
                                        {

                                            cimFilterdProperties[index] = (CIMProperty) CommonProc
                                                    .javaToCppTypeConversion(
                                                            (ValueAttribute) property
                                                                    .getValue(),
                                                            cimproperties[index]);
                                        }
                                        else
                                        {

                                            cimFilterdProperties[index] = cimproperties[index];
                                        }

                                    }

                                    // Only IsBootDisk differs from the fetched volume, and the
                                    // property list passed below keeps the write to that one
                                    // property.
                                    CIMInstance derivedInstance = volumeInstance
                                            .deriveInstance(cimFilterdProperties);
                                    try
                                    {
                                        if (derivedInstance != null)
                                        {
                                            connection.modifyInstance(
                                                    derivedInstance,
                                                    propertyName);
                                                
                                        }

                                    }
                                    catch (Exception e)
                                    {
                                        throw CommonProc
                                                .getExceptionObject(e);
                                    }
                                }

                            }
                        }
                        catch (Exception exception)
                        {
                            throw CommonProc.getExceptionObject(exception);
                        }
                    }
                }
            }

        }
        catch (Exception exception)
        {

            throw CommonProc.getExceptionObject(exception);
        }

        // Boolean.TRUE is returned whenever no exception escapes, including when the pool instance
        // was null and nothing was written.
        return Boolean.TRUE;
    }

    /**
     * @param clientId clientId
     * @param className className
     * @param parentOID parentOID
     * @return ArrayList Array of OID objects belonging to the class implementing 
     *         this interface in the same order as they occur in the MOF Source file.    
     *  @see com.bratavik.cimadapter.business.IBaseBO#getAllOIDs(java.lang.String,
     *                  java.lang.String, com.bratavik.cimadapter.common.OID)
     */

    public ArrayList getAllOIDs(String clientId, String className,
            OID parentOID) throws Exception
    {

        OID oidObject = null;

        CIMObjectPath volumeObjectPath = null;

        CIMObjectPath poolObjectPath = null;

        ArrayList logicalDrives = null;

        WBEMClient connection = null;

        CloseableIterator volumeIterator = null;

        try
        {

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "getAllOIDs called for clientID :" + clientId + " "
                            + "Object type :" + className);

            logicalDrives = new ArrayList();

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            if (connection != null)
            {

                // Volumes are reached from the system through CIM_SystemDevice and each is mapped
                // back to its pool, so the OIDs name pools, which is what getObject and setObject
                // expect.
                volumeIterator = connection.associatorNames(CommonProc.oidToObjectPath(parentOID),
                        "CIM_SystemDevice", "CIM_StorageVolume", null, null);

                while (volumeIterator != null && volumeIterator.hasNext())
                {
                    volumeObjectPath = (CIMObjectPath) volumeIterator.next();

                    // One pool OID is produced per volume, so two volumes allocated from the same
                    // pool give that pool's OID twice.
                    poolObjectPath = getPoolFromVolume(volumeObjectPath,
                            connection);

                    // The address comes from the host of the volume path, whereas getAllObjects
                    // uses the parent OID's IP.
                    oidObject = new OID(poolObjectPath, volumeObjectPath
                            .getHost());

                    logicalDrives.add(oidObject);
                }
            }

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "Got " + logicalDrives.size() + " " + " OID Objects of "
                            + className);

        }
        catch (Exception exception)
        {

            throw CommonProc.getExceptionObject(exception);
        }
        finally
        {
            // Closed on success and on failure; a null connection leaves the iterator null and the
            // result empty.
            if (volumeIterator != null)
                volumeIterator.close();
        }

        return logicalDrives;
    }

    /**
     * @param clientId clientId
     * @param className className
     * @param parentOID parent OID
     * @return ArrayList Array of TrnasferObjects belonging to the class implementing
     *         this interface in the same order as they occur in the MOF Source file.
     * @see com.bratavik.cimadapter.business.IBaseBO#getAllObjects(java.lang.String,
     *                  java.lang.String, com.bratavik.cimadapter.common.OID)
     */

    public ArrayList getAllObjects(String clientId, String className,
            OID parentOID) throws Exception
    {

        ArrayList transferObjects = null;

        ArrayList tempArray = null;

        CloseableIterator poolIterator = null;

        WBEMClient connection = null;

        TransferObject transferObject = null;

        CIMInstance poolInstance = null;

        CIMInstance volumeInstance = null;

        Property bootDiskProperty = null;

        Property isResyncCandidate = null;

        try
        {

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "getAllObjects called for clientid :" + clientId + " "
                            + "for " + className);

            // Created once and shared, so the same false IsReSyncCandidate Property object is
            // placed in every pool's list.
            isResyncCandidate = new Property(IS_RESYNC_CANDIDATE,
                    new BooleanValue(false));

            OID oid = null;

            transferObjects = new ArrayList();

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // With no connection or no parent OID, the result is an empty list, not null.
            if (connection != null && parentOID != null)
            {

                // Pools are taken from the system through CIM_HostedStoragePool instead of through
                // its volumes, and only non-primordial pools become virtual disks.
                poolIterator = connection.associators(CommonProc.oidToObjectPath(parentOID),
                        "CIM_HostedStoragePool", "CIM_StoragePool", null,
                        null, false, false, null);

                while (poolIterator != null && poolIterator.hasNext())
                {

                    poolInstance = (CIMInstance) poolIterator.next();

                    if (!(Boolean) poolInstance.getProperty("Primordial")
                            .getValue())
                    {

                        // A fresh boot flag is created for each pool, because its value is set
                        // from that pool's own volume below.
                        bootDiskProperty = new Property(BOOT_VD,
                                new BooleanValue(false));

                        // Null when the pool has no volume, which leads to a VDOID entry with a
                        // null value.
                        volumeInstance = getVolumeFromConcretePool(connection,
                                poolInstance.getObjectPath());

                        tempArray = new ArrayList();

                        tempArray.add(bootDiskProperty);

                        tempArray.add(isResyncCandidate);
                        
                        
                        
                        //Populating basic virtual disk properties.
                        populateProperties(poolInstance, tempArray);
                        
                        

                        //populating storage setting properties.
                        populateStorageSettingProperty(connection,
                                poolInstance.getObjectPath(), tempArray);

                        //To populate the remaining instance properties.
                        populateVendorExtensionProperties(poolInstance,
                                tempArray);

                        //To populate pheysical disk list.
                        populatePDListForVD(connection,
                                poolInstance.getObjectPath(), parentOID.getIP(),
                                tempArray);

                        if (volumeInstance != null)
                        {

                            tempArray.add(new Property(VD_OID,
                                    new ValueAttribute(new OID(volumeInstance
                                            .getObjectPath(), parentOID
                                            .getIP()))));

                            CIMProperty property = volumeInstance
                                    .getProperty(IS_BOOT_VD);
                            if (property != null)
                            {
                                CommonProc.cppToJavaTypeConversion(property
                                        .getDataType(), property.getValue(),
                                        bootDiskProperty);
                            }
                        }
                        else
                        {
                            tempArray.add(new Property(VD_OID, null));
                        }

                        // The pool path, not the volume path, is the identity, matching the OIDs
                        // from getAllOIDs.
                        oid = new OID(poolInstance.getObjectPath(), parentOID
                                .getIP());

                        // The parent OID is passed through as the parent of each result.
                        transferObject = new TransferObject(parentOID, oid,
                                tempArray);

                        transferObjects.add(transferObject);

                        TraceLogger.getInstance().getLogger(getClass().getName())
                                .debug("Virtual Disk OID = " + oid.toString());

                    }

                }

            }

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "got " + transferObjects.size() + " " + "TransferObjects of "
                            + className);

        }
        catch (Exception exception)
        {
            throw CommonProc.getExceptionObject(exception);
        }
        finally
        {
            // Closed whether the listing succeeded or failed.
            if (poolIterator != null)
                poolIterator.close();
        }

        return transferObjects;
    }

    /**
     * To populate the physical Disk list for the Virtual disk.
     * @param connection WBEMClient
     * @param objectPath CIMObjectPath
     * @param ipAddress Ip Address
     * @param valueMap List of properties. 
     * @throws Exception
     */
    private void populatePDListForVD(WBEMClient connection,
            CIMObjectPath objectPath, String ipAddress,
            ArrayList valueMap) throws Exception
    {

        CloseableIterator diskExtentIterator = null;

        CloseableIterator physicalDiskIterator = null;

        CIMObjectPath physicalDiskPath = null;

        CIMInstance diskExtentInstance = null;

        TraceLogger.getInstance().getLogger(getClass().getName()).info(
                "populatePDListForVD called ");

        // Drives are collected as OIDs and stored as one PDLIST property whose value is the whole
        // list.
        ArrayList phyicalDiskList = new ArrayList();

        try
        {

            // A null path skips the lookups but still adds a PDLIST entry holding an empty list.
            if (objectPath != null)
            {
                // Two hops are made: from the pool to its component extents through
                // CIM_ConcreteComponent, then from each extent to its drives through
                // CIM_MediaPresent.
                diskExtentIterator = connection.associators(objectPath,
                        "CIM_ConcreteComponent", "CIM_StorageExtent", null,
                        null, false, false, null);

                while (diskExtentIterator != null
                        && diskExtentIterator.hasNext())
                {
                    diskExtentInstance = (CIMInstance) diskExtentIterator
                            .next();
                    if (diskExtentInstance != null)
                    {
                        physicalDiskIterator = connection.associatorNames(
                                diskExtentInstance.getObjectPath(),
                                "CIM_MediaPresent", "CIM_DiskDrive", null, null);
                        while (physicalDiskIterator != null
                                && physicalDiskIterator.hasNext())
                        {
                            physicalDiskPath = (CIMObjectPath) physicalDiskIterator
                                    .next();

                            // Each drive path becomes an OID with the caller's IP, appended in the
                            // order the extents and associations return them.
                            phyicalDiskList.add(new OID(physicalDiskPath,
                                    ipAddress));
                        }
                        // Each inner iterator is closed before the next extent opens a new one.
                        if (physicalDiskIterator != null)
                            physicalDiskIterator.close();
                    }

                }
                if (diskExtentIterator != null)
                    diskExtentIterator.close();

            }
            // Added after the iterators are closed, so the entry lands after the vendor extension
            // properties when called from getObject or getAllObjects.
            valueMap.add(new Property("PDLIST", phyicalDiskList));
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populatePDListForVD returned ");
        }
        catch (Exception exception)
        {
            throw CommonProc.getExceptionObject(exception);
        }

    }

    /**
     *  @param clientId clientId
     * @param oid OID of the LogicalDrive instance.
     * @param command Command instance containing command name and its parameter subject to be invoked.
     * @returns The result of the invoked command, or null for an unknown command.
     * @see com.bratavik.cimadapter.business.IBaseBO#invoke(java.lang.String,
     *                  com.bratavik.cimadapter.common.OID, com.bratavik.cimadapter.common.Command)
     */
    public Object invoke(String clientId, OID oid, Command command)
            throws Exception
    {
        try
        {

            // Commands are matched by exact name after trimming; any other name gives null instead
            // of an error. For example, " IsVolumeResyncable " runs isResyncCandidate, while
            // "isvolumeresyncable" returns null.
            if (command.getCommandStr().trim().equals("ReturnToStoragePool"))
                return deleteVD(clientId, oid, command);
            else if (command.getCommandStr().trim().equals(
                    "CheckParityConsistency"))
                return verifyConsistency(clientId, oid, command);
            else if (command.getCommandStr().trim().equals(
                    "IsPartitionPresent"))
                return isPartitionPresent(oid,clientId);
            else if (command.getCommandStr().trim().equals("IsVolumeResyncable"))
                return isResyncCandidate(oid, clientId);
            else
                return null;

        }
        catch (Exception exception)
        {

            // Failures from any helper are rethrown in the form CommonProc.getExceptionObject
            // produces.
            throw CommonProc.getExceptionObject(exception);

        }

    }

    /**
     * This method deletes a Virtual disk
     * @param clientId clientId
     * @param oid OID of Virtual Disk
     * @param command Command with input arguments.
     * @return OID returns the passed OID if virtual disk is deleted else return null.
     * @throws Exception
     */
    private Object deleteVD(String clientId, OID oid, Command command)
            throws Exception
    {

        WBEMClient connection = null;

        CIMObjectPath adapterObjectPath = null;

        CIMObjectPath vdPath = null;

        CIMObjectPath volumePath = null;

        CIMObjectPath configurationServicePath = null;

        try
        {

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "invokeMethod called with clientId : " + clientId + " "
                            + "Method:" + command.getCommandStr() + "OID : "
                            + oid.getIP());

            CIMArgument[] inputParams = null;

            CIMArgument[] outputParams = null;

            UnsignedInteger32 returnValue = null;

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            if (connection != null)
            {

                // The volume is looked up first; a null path means the pool has no volume, and the
                // return-to-pool step below is skipped.
                volumePath = getVolumeFromPool(oid, connection);

                // The OID itself is the pool, which DeleteStoragePool removes in the second step.
                vdPath = CommonProc.oidToObjectPath(oid);


                // The adapter OID is read from the command attributes under AdapterObjectPath;
                // without it, nothing is deleted and null is returned.
                OID adapterOID = (OID) CommonProc.getPropertyValue(
                        command.getAttrValue(), "AdapterObjectPath");

                if (adapterOID != null)
                {
                    adapterObjectPath = CommonProc.oidToObjectPath(adapterOID);

                    // The storage configuration service hosted by the adapter; when several are
                    // returned, the last one is used.
                    CloseableIterator config = connection
                            .associatorNames(
                                    adapterObjectPath,
                                    "CIM_HostedService",
                                    "CIM_StorageConfigurationService", null,
                                    null);

                    while (config.hasNext())
                    {
                        configurationServicePath = (CIMObjectPath) config
                                .next();
                    }

                    // Without a configuration service, neither step can be invoked, so null is
                    // returned.
                    if (configurationServicePath == null)
                    {
                        return null;
                    }

                    try
                    {

                        // Return the volume to the pool first, if there is one.
                        if (volumePath != null)
                        {
                            // First step: hand the volume back to the pool by invoking the
                            // command's own name (ReturnToStoragePool when dispatched from invoke)
                            // with the volume as TheElement.
                            inputParams = new CIMArgument[1];
                            inputParams[0] = new CIMArgument(
                                    "TheElement",
                                    new CIMDataType("CIM_StorageVolume"),
                                    volumePath);

                            outputParams = new CIMArgument[1];

                            returnValue = (UnsignedInteger32) connection
                                    .invokeMethod(configurationServicePath,
                                            command.getCommandStr(), inputParams,
                                            outputParams);

                            // A nonzero return code stops here, so the pool is not deleted when
                            // returning its volume failed.
                            if (returnValue.intValue() != 0)
                                return null;
                        }

                    }
                    catch (Exception e)
                    {
                        throw CommonProc.getExceptionObject(e);
                    }

                    // Second step: delete the pool itself through DeleteStoragePool, passing the
                    // pool path as Pool.
                    if (vdPath != null)
                    {

                        inputParams = new CIMArgument[1];

                        inputParams[0] = new CIMArgument("Pool",
                                new CIMDataType("CIM_StoragePool"), vdPath);

                        returnValue = (UnsignedInteger32) connection
                                .invokeMethod(configurationServicePath,
                                        "DeleteStoragePool", inputParams,
                                        outputParams);

                        // Only return code 0 yields the OID; any other code falls through to the
                        // final null.
                        if (returnValue.intValue() == 0)
                        {

                            TraceLogger.getInstance().getLogger(getClass()
                                    .getName()).info("Array Deleted");

                            return oid;
                        }
                    }
                }

            }

        }
        catch (Exception exception)
        {

            throw CommonProc.getExceptionObject(exception);
        }

        return null;
    }

    /**
     * gets the volume from the Concrete Pool.
     * @param connection WBEMClient
     * @param objectPath CIMObjectPath
     * @return CIMInstance
     */
    private CIMInstance getVolumeFromConcretePool(WBEMClient connection,
            CIMObjectPath objectPath)
    {

        TraceLogger.getInstance().getLogger(getClass().getName()).info(
                "getVolumeFromConcretePool called ");

        CloseableIterator volumeIterator = null;

        CIMInstance volumeInstance = null;

        try
        {
            try
            {
                // Unlike getVolumeFromPool, this returns full instances so callers can read
                // IsBootDisk; when several volumes are returned, the last one is kept.
                volumeIterator = connection.associators(objectPath,
                        "CIM_AllocatedFromStoragePool", "CIM_StorageVolume",
                        null, null, false, false, null);

                while (volumeIterator.hasNext())
                {
                    volumeInstance = (CIMInstance) volumeIterator.next();
                }
                volumeIterator.close();

                TraceLogger.getInstance().getLogger(getClass().getName()).info(
                        "getVolumeFromConcretePool returned ");

            }
            catch (Exception exception)
            {
                CommonProc.getExceptionObject(exception);
            }

        }
        catch (Throwable throwable)
        {
            // Any failure leaves the volume found so far as the result.
        }

        return volumeInstance;
    }

    /** 
     * This method recalculates the VD's parity.
     * @param clientId clientId
     * @param oid OID of the virtual disk
     * @param command Command with input arguments.
     * @return OID the passed OID if the check was started, else null.
     * @throws Exception
     */
    private Object verifyConsistency(String clientId, OID oid, Command command)
            throws Exception
    {
        WBEMClient connection = null;

        CIMObjectPath adapterObjectPath = null;

        CIMObjectPath targetPath = null;

        CIMArgument[] inputParams = null;

        CIMArgument[] outputParams = null;

        UnsignedInteger32 returnValue = null;

        try
        {

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "invokeMethod called with clientId : " + clientId + " "
                            + "Method:" + command.getCommandStr() + "  OID : "
                            + oid.getIP());

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // The adapter OID is read from the command attributes under AdapterObjectPath.
            OID adapterOID = (OID) CommonProc.getPropertyValue(command.getAttrValue(),
                    "AdapterObjectPath");

            adapterObjectPath = CommonProc.oidToObjectPath(adapterOID);

            if (connection != null)
            {
                if (adapterObjectPath != null)
                {

                    // The variable is reused for the service path and cleared first, so a null
                    // after the loop means the adapter hosts no SNIA_SpareConfigurationService.
                    adapterObjectPath = null;

                    CloseableIterator serviceIterator = null;
                    try
                    {
                        // Services hosted by the adapter; the last one returned is used.
                        serviceIterator = connection.associatorNames(
                                CommonProc.oidToObjectPath(adapterOID),
                                "CIM_HostedService",
                                "SNIA_SpareConfigurationService", null, null);
                    }
                    catch (Exception e)
                    {
                        throw CommonProc.getExceptionObject(e);
                    }

                    while (serviceIterator != null
                            && serviceIterator.hasNext())
                    {
                        adapterObjectPath = (CIMObjectPath) serviceIterator
                                .next();
                    }

                    if (adapterObjectPath != null)
                    {

                        CloseableIterator targetIterator = null;
                        try
                        {
                            // The target is the pool's component extent through
                            // CIM_ConcreteComponent; the last one returned is used, and with none,
                            // the Target argument holds a null path.
                            targetIterator = connection.associatorNames(
                                    CommonProc.oidToObjectPath(oid),
                                    "CIM_ConcreteComponent",
                                    "CIM_StorageExtent", null, null);
                        }
                        catch (Exception e)
                        {
                            throw CommonProc.getExceptionObject(e);
                        }

                        while (targetIterator != null
                                && targetIterator.hasNext())
                        {
                            targetPath = (CIMObjectPath) targetIterator.next();
                        }

                        inputParams = new CIMArgument[1];

                        inputParams[0] = new CIMArgument("Target",
                                new CIMDataType("CIM_StorageExtent"),
                                targetPath);

                        try
                        {
                            // Invokes the command's own name (CheckParityConsistency when
                            // dispatched from invoke) on the spare configuration service, with no
                            // output arguments.
                            returnValue = (UnsignedInteger32) connection
                                    .invokeMethod(adapterObjectPath, command
                                            .getCommandStr(), inputParams,
                                            outputParams);
                        }
                        catch (Exception e)
                        {
                            throw CommonProc.getExceptionObject(e);
                        }

                        // Return code 0 means the provider accepted the request and the OID is
                        // returned; any other code returns null.
                        if (returnValue.intValue() == 0)
                            return oid;
                        else
                            return null;
                    }
                    else
                        return null;

                }
                else
                    return null;
            }
            else
                return null;

        }
        catch (Exception exception)
        {
            throw CommonProc.getExceptionObject(exception);
        }

    }

    /**
     * To populate the properties of the instance not yet present in the list.
     * @param instance CIMinstance containing value of the properties.
     * @param valueMap ArrayList containing properties of LogicalDrive.
     * @throws CIMAdapterException
     */
    private void populateVendorExtensionProperties(CIMInstance instance,
            ArrayList valueMap) throws Exception
    {
        try
        {
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateVendorExtensionProperties called ");

            CIMProperty[] cimProperties = null;

            // Every property the instance carries is a candidate, with no filter beyond the
            // duplicate check.
            cimProperties = instance.getProperties();

            if (cimProperties == null)
                throw CommonProc.getExceptionObject(new CIMAdapterException(
                        Constants.ADAPTER_FAILURE,
                        "Server encountered Problem"));
            else
            {
                for (int i = 0; i < cimProperties.length; i++)
                {
                    Property property = null;
                    if (cimProperties[i] != null)
                    {
                        // A property is skipped when CommonProc.checkDuplicateEntry reports its
                        // name as already in the list, so entries added earlier keep their value
                        // and position.
                        if (!CommonProc.checkDuplicateEntry(cimProperties[i]
                                .getName(), valueMap))
                        {
                            // Added under the CIM property name itself, with the value converted
                            // by CommonProc.
                            property = new Property(cimProperties[i].getName(),
                                    null);

                            CommonProc.cppToJavaTypeConversion(
                                    cimProperties[i].getDataType(),
                                    cimProperties[i].getValue(), property);

                            valueMap.add(property);
                        }
                    }
                }

            }
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateVendorExtensionProperties returned ");

        }
        catch (Exception exception)
        {
            CommonProc.getExceptionObject(exception);
        }
    }

    /**
     * This method populates the status, size, id and name of the
     * virtual disk from the given instance.
     * @param vdInstance CIMInstance contain the property values.
     * @param valueMap ArrayList containing properties of LogicalDrive.
     * @throws CIMAdapterException
     */

    private void populateProperties(CIMInstance vdInstance, ArrayList valueMap)
            throws Exception
    {

        try
        {
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateProperties called ");

            Property property = null;

            CIMProperty[] cimProperties = null;

            // The four entries are added empty before the scan, so they appear in this order even
            // when the instance lacks the matching property.
            property = new Property(VD_STATUS, null);

            Property sizeProperty = new Property("Size", null);

            Property poolIDProperty = new Property(VD_ID, null);

            Property vdNameProplerty = new Property(VD_NAME, null);

            valueMap.add(property);

            valueMap.add(sizeProperty);

            valueMap.add(poolIDProperty);

            valueMap.add(vdNameProplerty);

            cimProperties = vdInstance.getProperties();

            // Each CIM property is matched by exact name against the four it maps to; all others
            // are left to populateVendorExtensionProperties.
            for (int i = 0; i < cimProperties.length; i++)
            {

                CIMProperty cimProperty = cimProperties[i];

                if (cimProperty != null)
                {
                    String propertyName = cimProperty.getName();
                    if (propertyName.equals("OperationalStatus"))
                    {
                        CommonProc.cppToJavaTypeConversion(cimProperty
                                .getDataType(), cimProperty.getValue(),
                                property);

                    }
                    else if (propertyName.equals("TotalManagedSpace"))
                    {
                        // TotalManagedSpace is divided by 1024 twice with integer truncation. For
                        // example, 10737418240 gives 10240, and 1572863 gives 1 (1535 after the
                        // first division).
                        long longValue = ((UnsignedInteger64) cimProperty
                                .getValue()).longValue();

                        // Size is reported in megabytes.
                        sizeProperty.setValue(new LongValue(
                                (longValue / 1024 / 1024), Constants.INTEGER_U64));
                    }
                    else if (propertyName.equals("PoolID"))
                    {

                        CommonProc.cppToJavaTypeConversion(cimProperty
                                .getDataType(), cimProperty.getValue(),
                                poolIDProperty);

                    }
                    else if (propertyName.equals("ElementName"))
                    {

                        CommonProc.cppToJavaTypeConversion(cimProperty
                                .getDataType(), cimProperty.getValue(),
                                vdNameProplerty);

                    }
                }

            }

            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateProperties returned ");

        }
        catch (Exception exception)
        {
            throw CommonProc.getExceptionObject(exception);
        }

    }

    /**
     * This method populates the RAID level, spare protection and stripe size
     * from the storage settings associated to the capabilities of the
     * given element.
     * @param connection WBEMClient
     * @param vdPath CIMObjectPath of the element.
     * @param valueMap ArrayList containing properties of LogicalDrive.
     * @throws CIMAdapterException
     */
    private void populateStorageSettingProperty(WBEMClient connection,
            CIMObjectPath vdPath, ArrayList valueMap) throws Exception
    {
        try
        {
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateStorageSettingProperty called ");
            Property raidLevel = null;

            // The three entries are listed first with null values and stay null when no matching
            // setting property is found.
            Property hotSpareProtect = new Property(HOTSPARE, null);

            Property stripSize = new Property("StripeSize", null);

            raidLevel = new Property("RaidLevel", null);

            valueMap.add(raidLevel);

            valueMap.add(hotSpareProtect);

            valueMap.add(stripSize);

            CIMObjectPath capabilityPath = null;

            CIMInstance settingInstance = null;

            CloseableIterator capIterator = null;

            if (vdPath != null)
            {
                capIterator = connection.associatorNames(vdPath,
                        "CIM_ElementCapabilities",
                        "CIM_StorageCapabilities", null, null);

                // Only the first capabilities object returned is used.
                if (capIterator != null && capIterator.hasNext())
                {
                    capabilityPath = (CIMObjectPath) capIterator.next();

                }
                if (capIterator != null)
                    capIterator.close();

                // All settings tied to those capabilities are scanned; when several carry the same
                // property, the value from the last setting is kept.
                CloseableIterator settingIterator = connection.associators(
                        capabilityPath,
                        "CIM_StorageSettingsAssociatedToCapabilities",
                        "CIM_StorageSetting", null, null, false, false, null);

                while (settingIterator != null && settingIterator.hasNext())
                {
                    settingInstance = (CIMInstance) settingIterator.next();

                    CIMProperty[] cimProperties = settingInstance
                            .getProperties();

                    for (int i = 0; i < cimProperties.length; i++)
                    {
                        if (cimProperties[i] != null)
                        {
                            String propertyName = cimProperties[i].getName();

                            // The setting's Description is reported as RaidLevel.
                            if (propertyName.equals("Description"))
                            {
                                CommonProc.cppToJavaTypeConversion(
                                        cimProperties[i].getDataType(),
                                        cimProperties[i].getValue(), raidLevel);
                            }
                            else if (propertyName.equals(SPARE_PROTECTED))
                            {
                                CommonProc.cppToJavaTypeConversion(
                                        cimProperties[i].getDataType(),
                                        cimProperties[i].getValue(),
                                        hotSpareProtect);

                            }
                            else if (propertyName.toUpperCase().equals(
                                    STRIPE_DEPTH.toUpperCase()))
                            {
                                // Both names are upper-cased before comparison, so any casing of
                                // UserDataStripeDepth fills StripeSize.
                                CommonProc.cppToJavaTypeConversion(
                                        cimProperties[i].getDataType(),
                                        cimProperties[i].getValue(), stripSize);

                            }

                        }

                    }
                }
                if (settingIterator != null)
                    settingIterator.close();

            }
            TraceLogger.getInstance().getLogger(getClass().getName()).info(
                    "populateStorageSettingProperty returned ");
        }
        catch (Exception exception)
        {

            CommonProc.getExceptionObject(exception);
        }
    }

    /**
     * To identify whether a virtual disk can be added to the current RAID configuration as a pdrive or not,
     * @param oid Volume OID
     * @param clientId ClientID
     * @return TransferObject transefor object which contains true if the VD can be added to RAID volume else false,
     *         or null if the call failed.
     * @throws Exception
     */
    private Object isResyncCandidate(OID oid, String clientId)
            throws Exception
    {
        Property resyncProperty = null;

        ArrayList valueMap = null;

        TransferObject transferObject = null;

        CIMObjectPath objectPath = null;

        WBEMClient connection = null;

        CIMArgument[] outputArgs = null;

        try
        {
            resyncProperty = new Property(IS_RESYNC_CANDIDATE,
                    new BooleanValue(
                            false));
            valueMap = new ArrayList();
            valueMap.add(resyncProperty);
            // The result is built up front with the flag false; its null parent means it carries
            // only the OID.
            transferObject = new TransferObject(null, oid, valueMap);

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // A one-slot output array, pre-filled with a false boolean argument named
            // IsReSyncCandidate, which invokeMethod may replace with the provider's value.
            outputArgs = new CIMArgument[1];

            outputArgs[0] = new CIMArgument("IsReSyncCandidate",
                    CIMDataType.BOOLEAN_T, false);

            objectPath = CommonProc.oidToObjectPath(oid);

            // Invoked on the OID's own path with no input arguments; the return value is not
            // examined, only the output argument.
            connection.invokeMethod(objectPath, "IsVolumeResyncable", null,
                    outputArgs);

            if (outputArgs[0] != null)
            {
                // The flag is set only when the output argument holds true; otherwise the default
                // false remains.
                if ((Boolean) outputArgs[0].getValue())
                    resyncProperty.setValue(new BooleanValue(true));
            }

        }
        catch (WBEMException e)
        {
            CommonProc.getExceptionObject(e);
            // A WBEMException yields null instead of a result; other exceptions propagate to the
            // caller.
            return null;
        }

        return transferObject;
    }

    /**
     * Checks whether the volume of the given pool holds a partition.
     * @param oid OID of the pool
     * @param clientId clientId
     * @return TransferObject with the PARTITION_EXISTS property, or null if the call failed.
     * @throws Exception
     */
    private Object isPartitionPresent(OID oid, String clientId) throws Exception
    {
        Property partitionProperty = null;

        ArrayList valueMap = null;

        TransferObject transferObject = null;

        CIMObjectPath objectPath = null;

        WBEMClient connection = null;

        CIMArgument[] outputArgs = null;

        try
        {
            partitionProperty = new Property(PARTITION_EXISTS,
                    new BooleanValue(false));
            valueMap = new ArrayList();
            valueMap.add(partitionProperty);
            transferObject = new TransferObject(null, oid, valueMap);

            connection = ClientConnectionManager.getInstance().getConnection(
                    clientId);

            // The method is invoked on the pool's volume, not on the pool that the OID names.
            objectPath = getVolumeFromPool(oid, connection);

            // The output slot starts empty, and invokeMethod fills it with the provider's output
            // argument.
            outputArgs = new CIMArgument[1];

            connection.invokeMethod(objectPath, "IsPartitionPresent", null,
                    outputArgs);

            if (outputArgs[0] != null)
            {
                // Only a true output sets PARTITION_EXISTS; otherwise it stays false.
                if ((Boolean) outputArgs[0].getValue())
                    partitionProperty.setValue(new BooleanValue(true));
            }

        }
        catch (Exception e)
        {
            CommonProc.getExceptionObject(e);
            // Any exception, not only WBEMException, yields null here.
            return null;
        }

        return transferObject;
    }

}
