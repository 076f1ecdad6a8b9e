/*
 * Turns CIM/WBEM disk drive instances into TransferObject property lists and runs drive commands
 * against a storage controller. getObject and getAllObjects read CIM_DiskDrive instances and map
 * three of the drive's own properties. They then call a fixed chain of private helpers, each of
 * which appends properties by walking CIM associations: physical package, protocol endpoint to
 * logical port, storage extent, storage pool, vendor properties and the IsDiskRebuildable method.
 * invoke dispatches on the trimmed command string to spare assignment and removal, locate on and
 * off, rebuild, reclaim or the rebuild check. The connection comes from ClientConnectionManager by
 * client id and is passed down to the helpers; the public paths rethrow failures through
 * CommonProc.getExceptionObject, while the property helpers call it without rethrowing.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.BooleanValue;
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
import java.util.Objects;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

/**
 * Holds no instance state, only static constants, so every call looks up its connection by client
 * id and keeps nothing between calls.
 */
public class PhysicalDriveBO implements IBaseBO{
	
	/**
	 * Used both as the output property name and as the name of the output argument read back from
	 * the IsDiskRebuildable method.
	 */
	private static final String IS_REBUILD_CANDIDATE = "IsRebuildCandidate";
	/**
	 * CIM argument name sent with a null value in the spare-assignment call.
	 */
	private static final String RedundancySet = "RedundancySet";
	private static final String BLOCK_SIZE = "BlockSize";
	private static final String CONSUMABLE_BLOCKS = "ConsumableBlocks";
	private static final String LOC_HANDLER = "LocationIndicator";
	/**
	 * Output name under which the drive's OperationalStatus value is stored.
	 */
	private static final String STATE = "State";
	/**
	 * Output name for the value of the LocationIndicator property read from the drive.
	 */
	private static final String LOCATE_PD_STATE = "LocatePDStatus";
	private static final String PORT_TYPE = "PortType";
	private static final String SPEED = "Speed";
	private static final String SAS_ADDR = "SASAddress";
	/**
	 * Same text as SPEED: this constant is matched against logical port property names, while
	 * SPEED names the output property.
	 */
	private static final String NEGOTIATED_SPEED = "Speed";
	private static final String FORM_FACTOR = "FormFactor";
	private static final String OTHER_INFO = "OtherIdentifyingInfo";
	private static final String REVISION_LVL = "RevisionLevel";
	private static final String SMART_FAIL_COUNT = "SmartFailureCount";
	private static final String SMART_FAIL_FLAG = "SmartFailureFlag";
	private static final String SLOT_NO = "SlotNo";
	private static final String PHY_DISK_ID = "PhysicalDiskId";
	private static final String CONF_STATUS = "ConfigurationStatus";
	private static final String ENCL_ID = "EnclosureId";
	private static final String WARRANTY = "Warranty";
	private static final String WWN = "WWN";
	private static final String VDISK_ID = "VirtualDiskId";
	/**
	 * Values written into LocationIndicator by locateDisk and stopLocateDisk respectively.
	 */
	private static final int LOCATE_PD_ON = 2;
	private static final int LOCATE_PD_OFF = 3;

	/**
	 * Fetches one drive instance, keeps OperationalStatus, LocationIndicator and WWN from its own
	 * properties, then lets the helpers append the rest. Returns null when the client has no
	 * connection; a null instance from the server becomes an ADAPTER_FAILURE exception.
	 */
	public TransferObject getObject(String clientID,OID adapterObjID,OID physicalDriveOID) throws Exception {
		Property prop;

		TransferObject cppToJavaObject = null;
		WBEMClient cimClient;
		CIMInstance cimInstancePhysicalDrive=null;
		ArrayList<Property> javaPropsList = new ArrayList<Property>();
		CIMProperty cppProp[];
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getObject called with clientId "+clientID+" "+"for "+physicalDriveOID.getClassName()); 
			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null)
			{
				cimInstancePhysicalDrive = cimClient.getInstance(CommonProc.oidToObjectPath(physicalDriveOID),true, true, null);
				if(cimInstancePhysicalDrive==null)
				{
					throw(CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,"Server encountered Problem")));
				}

				//gets and populate disk drive properties from storage platform
				cppProp = cimInstancePhysicalDrive.getProperties();
				for(CIMProperty cimProp : cppProp)
				{
					prop = null;
					if (cimProp!=null)
					{
						String propname = cimProp.getName();

						// Unlike getAllObjects, a mapped property is added only if the instance
						// carries it, and a null value is still handed to the conversion.
						if (propname.equals("OperationalStatus"))
						{
							prop = new Property(STATE,null);
						}	
						else if(propname.equals(LOC_HANDLER))
						{
							prop = new Property(LOCATE_PD_STATE,null);
						}
						else if(propname.equals(WWN))
						{
							prop = new Property(WWN,null);
						}

						if (prop!=null)
						{
							CommonProc.cppToJavaTypeConversion(cimProp.getDataType(),cimProp.getValue(),prop);
							javaPropsList.add(prop);
						}

					}

				}
				// The order of these calls fixes the order of the list: package properties, port
				// properties, Size, VirtualDiskId, vendor properties, then IsRebuildCandidate. The
				// first five helpers catch every exception and isRebuildCandidate catches
				// WBEMException, so one failing association leaves its properties at their
				// defaults and the rest still run.
				getDiskDrivePhyPackageProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
				getLogicalProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
				getStorageExtentProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
				getVdId(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
				populateVendorextensionProperties(cimInstancePhysicalDrive,javaPropsList);
				isRebuildCandidate(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
				cppToJavaObject = new TransferObject(adapterObjID,physicalDriveOID, javaPropsList);
				TraceLogger.getInstance().getLogger(this.getClass().getName()).debug(CommonProc.displayProperties(cppToJavaObject)); 
			}
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));

		}

		return cppToJavaObject;
	}

	/**
	 * Lists drive object paths only, with no property fetch, through CIM_SystemDevice from the
	 * adapter, and tags each OID with the adapter OID's IP. A missing connection yields an empty
	 * list.
	 */
	public ArrayList getAllOIDs(String clientID, String ObjectType,OID adapterOBJID) throws Exception
	{
		CloseableIterator cppOP=null;
		WBEMClient cimClient;
		CIMObjectPath cppPhysicalDriveOP=null;
		ArrayList<OID> physicalDriveOids = new ArrayList<OID>();
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getAllOIDs called for clientID "+clientID+" "+"Object type"+ObjectType);

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null)
			{
				cppOP = cimClient.associatorNames(CommonProc.oidToObjectPath(adapterOBJID),"CIM_SystemDevice","CIM_DiskDrive", null, null);
				while(cppOP.hasNext())
				{
					cppPhysicalDriveOP = (CIMObjectPath)cppOP.next();
					physicalDriveOids.add(new OID(cppPhysicalDriveOP,adapterOBJID.getIP()));
				}
				cppOP.close();
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("Got "+physicalDriveOids.size()+"  "+" OID Objects of"+ObjectType);

		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}
		return physicalDriveOids;
	}

	/**
	 * Builds the same result shape as getObject for every drive under the adapter, using one
	 * associators call instead of one getInstance per drive. Returns an empty list when the client
	 * has no connection or adapterOBJID is null.
	 */
	public ArrayList getAllObjects(String clientID, String ObjectType,OID adapterOBJID) throws Exception
	{
		Property stateProp;
		Property locateProp;
		Property wwnProp;
		ArrayList<TransferObject> TransferObjects = new ArrayList<TransferObject>();
		ArrayList<Property> javaPropsList = null;
		CIMProperty cppProp[]  = null;
		CIMInstance cimInstancePhysicalDrive = null;
		CloseableIterator cppiterator = null;
		String  propName = null;
		WBEMClient cimClient;
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getAllObjects called for clientid "+clientID+" "+"for "+ObjectType);
			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null && adapterOBJID!=null)
			{
				// A null property list asks for every property, which
				// populateVendorextensionProperties later reads from the returned instance.
				cppiterator = cimClient.associators(CommonProc.oidToObjectPath(adapterOBJID),"CIM_SystemDevice","CIM_DiskDrive",null,null,false, false, null);

				while (cppiterator.hasNext())
				{
					// State, LocatePDStatus and WWN are added to every drive's list up front with
					// null values and filled only from non-null CIM values, so each object carries
					// all three.
					javaPropsList = new ArrayList<Property>();

					stateProp = new Property(STATE,null);
					javaPropsList.add(stateProp);

					locateProp = new Property(LOCATE_PD_STATE,null);
					javaPropsList.add(locateProp);

					wwnProp = new Property(WWN,null);
					javaPropsList.add(wwnProp);

					cimInstancePhysicalDrive = (CIMInstance)cppiterator.next();

					if(cimInstancePhysicalDrive!=null)
					{
						cppProp = cimInstancePhysicalDrive.getProperties();
						for(CIMProperty cimProp : cppProp)
						{
							if (cimProp!=null)
							{
								if (cimProp.getValue()!=null)
								{
									propName = cimProp.getName();

									if (propName.equals("OperationalStatus"))
									{
										CommonProc.cppToJavaTypeConversion(cimProp.getDataType(),cimProp.getValue(),stateProp);
									}
									else if(propName.equals(LOC_HANDLER))
									{
										CommonProc.cppToJavaTypeConversion(cimProp.getDataType(),cimProp.getValue(),locateProp);
									}
									else if (propName.equals(WWN))
									{
										CommonProc.cppToJavaTypeConversion(cimProp.getDataType(),cimProp.getValue(),wwnProp);
									}
								}
							}

						}
						getDiskDrivePhyPackageProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
						getLogicalProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
						getStorageExtentProperties(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
						getVdId(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);
						populateVendorextensionProperties(cimInstancePhysicalDrive,javaPropsList);
						isRebuildCandidate(cimClient,cimInstancePhysicalDrive.getObjectPath(),javaPropsList);

						// The drive OID is built from the returned object path plus the adapter's
						// IP, as in getAllOIDs.
						OID physicalDriveOID = new OID(cimInstancePhysicalDrive.getObjectPath(),adapterOBJID.getIP());
						TransferObjects.add(new TransferObject(adapterOBJID,physicalDriveOID, javaPropsList));

						TraceLogger.getInstance().getLogger(this.getClass().getName()).debug(physicalDriveOID.toString());

					}
				}
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("Got "+TransferObjects.size()+"  "+"TransferObjects of "+ObjectType);
		}
		catch(Exception ex)
		{

			throw(CommonProc.getExceptionObject(ex));
		}
		return TransferObjects;
	}


	/**
	 * Makes no call and always returns null.
	 */
	public Object setObject(String clientID, TransferObject transferObject) throws Exception {

		return null;
	}

	/**
	 * Dispatches on the trimmed command string; the spare, rebuild and reclaim handlers also pass
	 * the untrimmed string to invokeMethod as the CIM method name. An unknown command returns
	 * null. Results differ by command: a Boolean for spare and rebuild, the given OID for locate,
	 * stop-locate and reclaim, and a TransferObject or null for IsDiskRebuildable.
	 */
	public Object invoke(String clientID, OID oid, Command command) throws Exception
	{
		Object returnValue = null;

		try
		{
			if(command.getCommandStr().trim().equals("AssignSpares"))
				returnValue = markAsHotSpare(clientID,oid,command);

			else if (command.getCommandStr().trim().equals("UnassignSpares"))
				returnValue = unMarkAsHotSpare(clientID,oid,command);

			else if(command.getCommandStr().trim().equals("LOCATE_DISK"))
				returnValue = locateDisk(clientID,oid,command);

			else if(command.getCommandStr().trim().equals("STOPLOCATE_DISK"))
				returnValue = stopLocateDisk(clientID,oid,command);

			else if(command.getCommandStr().trim().equals("RebuildStorageExtent"))
				returnValue = rebuild(clientID,oid,command);

			else if(command.getCommandStr().trim().equals("ReclaimPD"))
				returnValue = reclaimPD(clientID,oid,command);

			else if (command.getCommandStr().trim().equals("IsDiskRebuildable"))
				returnValue = isRebuildCandidate(oid,clientID);
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return returnValue ;
	}

	/**
	 * Assigns drives as spares by calling the command's method on the adapter's
	 * SNIA_SpareConfigurationService. Expects PARENT_ADAPTER (an OID) and PDLIST (a list of drive
	 * OIDs) among the command attributes. Returns true only when the method returns 0; if no
	 * service is found, it calls nothing and returns false.
	 */
	private Object markAsHotSpare(String clientID, OID oid, Command command)
	throws Exception 
	{
		Boolean retValue = false;
		UnsignedInteger32  op = null;
		ArrayList<Object> argList = null;
		CIMArgument[] args  = null;
		CIMArgument out[]  = null;
		CIMObjectPath targetOp = null;
		CIMObjectPath poolOp = null;
		WBEMClient cimClient;
		CIMObjectPath[] extentsOPs = null;

		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("invokeMethod called for assign spare");

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null)
			{
				argList = command.getAttrValue();
				//get spare configuration service op
				OID parentAdapterOID = (OID)CommonProc.getPropertyValue((ArrayList) argList,"PARENT_ADAPTER");
				CIMObjectPath parentopobj = CommonProc.oidToObjectPath(parentAdapterOID);
				if (parentopobj!=null)
				{
					targetOp = getSpareConfService(cimClient,parentopobj);
				}
			}

			if (targetOp!=null)
			{
				args = new CIMArgument[3];
				out = new CIMArgument[3];

				// Each drive OID is mapped to its storage extent; the pool is looked up from the
				// first extent only, so the call uses the first drive's pool for all of them.
				extentsOPs = getObjectPathArray(cimClient,((ArrayList<OID>)CommonProc.getPropertyValue(command.getAttrValue(),"PDLIST")).toArray());

				//get in pool op
				poolOp = getInPool(cimClient, extentsOPs[0]);
				// InPool is the primordial pool found by getInPool, and InExtents carries every
				// extent as a reference array.
				args[0] = new CIMArgument("InPool", new CIMDataType("CIM_StoragePool"),poolOp);//target->StorageExtent->pool()
				args[1] = new CIMArgument("InExtents",new CIMDataType(CIMDataType.REFERENCE,1),extentsOPs);
				args[2] = new CIMArgument(RedundancySet,new CIMDataType("CIM_StorageRedundancySet"), null);

				TraceLogger.getInstance().getLogger(this.getClass().getName()).info("Just before calling the assign spare");

				try
				{
					op = (UnsignedInteger32) cimClient.invokeMethod(targetOp, command.getCommandStr(), args, out);
				}
				catch(Exception ex)
				{
					throw(CommonProc.getExceptionObject(ex));
				}
				TraceLogger.getInstance().getLogger(this.getClass().getName()).info(" assign spare successful for "+extentsOPs[0].toString()+" "+op.intValue());
				// Any non-zero return code leaves the result false.
				if(op.intValue() == 0)
					retValue = true;

			}
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}


		return retValue;

	}

	/**
	 * Returns the path of the first SNIA_SpareConfigurationService linked to the adapter by
	 * CIM_HostedService, or null when there is none. The finally block closes the iterator on the
	 * return path and the exception path alike.
	 */
	private CIMObjectPath getSpareConfService(WBEMClient cimClient, CIMObjectPath parentopobj)
	throws Exception
	{
		CloseableIterator cppiteratorSpare = null;
		try
		{
			
			try
			{
				cppiteratorSpare = cimClient.associators(parentopobj, "CIM_HostedService", "SNIA_SpareConfigurationService", null, null,false, false, null);
			}
			catch(Exception e)
			{
				throw(CommonProc.getExceptionObject(e));
			}


			if(cppiteratorSpare!=null)
			{
				if(cppiteratorSpare.hasNext())
					return ((CIMInstance)cppiteratorSpare.next()).getObjectPath();
			}
		}
		catch(Exception e)
		{
			throw(CommonProc.getExceptionObject(e));
		}
		finally
		{
			if(cppiteratorSpare!=null)
				cppiteratorSpare.close();
		}

		return null;
	}


	/**
	 * Walks CIM_ConcreteDependency from the extent to storage pools and keeps the path of the last
	 * pool whose Primordial property is true. Returns null if no primordial pool is returned.
	 */
	private CIMObjectPath getInPool(WBEMClient cimClient, CIMObjectPath extentOP) throws Exception
	{
		CIMInstance cimInstancepool;
		CIMObjectPath poolOp=null;
		try
		{
			CloseableIterator cppiteratorpool = cimClient.associators(extentOP,"CIM_ConcreteDependency","CIM_StoragePool",null,null,false, false, null);

			while(cppiteratorpool!=null && cppiteratorpool.hasNext())
			{
				cimInstancepool = (CIMInstance)cppiteratorpool.next();

				if ((Boolean)cimInstancepool.getProperty("Primordial").getValue() == true)
					poolOp = cimInstancepool.getObjectPath();
			}
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return poolOp;
	}

	/**
	 * Removes spare assignment in the same way as markAsHotSpare, with the same PARENT_ADAPTER and
	 * PDLIST attributes and the same service lookup, but sends only InPool and InExtents. Returns
	 * true only for a return code of 0.
	 */
	private Object unMarkAsHotSpare(String clientID, OID oid, Command command)
	throws Exception 
	{
		Boolean retValue = false;
		UnsignedInteger32 op = null;
		ArrayList<Object> argList = null;
		CIMArgument[] args = null;
		CIMArgument[] out  = null;
		CIMObjectPath poolOP = null;
		// Overwritten by getSpareConfService when the parent adapter path is non-null; a null
		// result from that lookup skips the method call.
		CIMObjectPath targetOP = new CIMObjectPath("CIM_StoragePool");
		CIMObjectPath[] extentsOPs = null;
		WBEMClient cimClient;
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("invokeMethod called with clientId : "+clientID+" "+"Method:"+command.getCommandStr()+"OID : "+oid.getIP());

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null)
			{
				argList = command.getAttrValue();

				//get spare configuration service op
				OID oidparentAdapter = (OID)CommonProc.getPropertyValue((ArrayList) argList,"PARENT_ADAPTER");
				CIMObjectPath objectPathparentAdapter = CommonProc.oidToObjectPath(oidparentAdapter);
				if (objectPathparentAdapter!=null)
				{
					targetOP = getSpareConfService(cimClient,objectPathparentAdapter);
				}

				if (targetOP!=null)
				{
					extentsOPs = getObjectPathArray(cimClient,((ArrayList<OID>)CommonProc.getPropertyValue(command.getAttrValue(),"PDLIST")).toArray());
					args = new CIMArgument[2];
					out = new CIMArgument[3];

					//get in pool op
					poolOP = getInPool(cimClient,extentsOPs[0]);
					args[0] = new CIMArgument("InPool", new CIMDataType("CIM_StoragePool"),poolOP);//target->StorageExtent->pool()
					args[1] = new CIMArgument("InExtents",new CIMDataType(CIMDataType.REFERENCE,1),extentsOPs);

					try
					{
						op = (UnsignedInteger32) cimClient.invokeMethod(targetOP, command.getCommandStr(), args, out);
					}
					catch(Exception ex)
					{
						throw(CommonProc.getExceptionObject(ex));
					}

					if(op.intValue() == 0)
						retValue = true;

				}
			}
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}


		return retValue;

	}

	/**
	 * Returns one slot per OID, holding the last extent linked by CIM_MediaPresent. A drive with
	 * no extent leaves its slot null. Null input gives null, and any failure is thrown.
	 */
	private CIMObjectPath[] getObjectPathArray(WBEMClient cimClient, Object[] oidsPdList) throws Exception
	{
		CIMObjectPath[] arrayExtentObjectPaths= null;
		CloseableIterator cppiteratorExtents = null;
		try
		{
			if (oidsPdList!=null)
			{
				arrayExtentObjectPaths = new CIMObjectPath[oidsPdList.length];
				for(int i=0;i<oidsPdList.length;i++)
				{
					// Each OID is converted and queried separately, so a list of n drives costs n
					// association round trips.
					cppiteratorExtents = cimClient.associatorNames(CommonProc.oidToObjectPath((OID)oidsPdList[i]), "CIM_MediaPresent", "CIM_StorageExtent", null, null);

					while(cppiteratorExtents!=null && cppiteratorExtents.hasNext())
					{
						arrayExtentObjectPaths[i] = (CIMObjectPath)cppiteratorExtents.next();
					}
				}
			}

		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return arrayExtentObjectPaths;

	}

	/**
	 * Turns the drive's locate indicator on by writing LOCATE_PD_ON into LocationIndicator. The
	 * instance is rebuilt from a copy of its property array with only that entry replaced.
	 * modifyInstance gets a one-name property list, so only LocationIndicator is changed on the
	 * server. Returns the OID it was given.
	 */
	private Object locateDisk(String clientID, OID oid, Command command)
	throws Exception 
	{
		CIMInstance cimObjectPdClone;
		CIMInstance cimInstance;
		String[] locateHandler = new String[1];

		WBEMClient cimClient;
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("invokeMethod called with clientId : "+clientID+" "+"Method:"+command.getCommandStr()+"OID : "+oid.getIP());

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);

			try
			{
				cimInstance = cimClient.getInstance(CommonProc.oidToObjectPath(oid),true,true,null);
			}
			catch(Exception ex)
			{
				throw(CommonProc.getExceptionObject(ex));
			}

			CIMProperty[] arrProps = null;
			CIMProperty[] arrPropsClone = null;

			if (cimInstance!=null)
			{
				arrProps = cimInstance.getProperties();
				arrPropsClone = new CIMProperty[arrProps.length];

				for(int i=0;i<arrProps.length;i++)
				{
					arrPropsClone[i] = arrProps[i];

					// Same text as LOC_HANDLER, which stopLocateDisk matches on.
					if (arrProps[i].getName().equals("LocationIndicator"))
					{
						// The replacement keeps the original property's name and CIM data type and
						// changes only the value.
						arrPropsClone[i] = new CIMProperty(arrProps[i].getName(), arrProps[i].getDataType(), LOCATE_PD_ON);
						locateHandler[0] = arrProps[i].getName();
					}
				}

			}
			cimObjectPdClone = cimInstance.deriveInstance(arrPropsClone);

			try
			{
				cimClient.modifyInstance(cimObjectPdClone,locateHandler);
			}
			catch(Exception ex)
			{
				throw(CommonProc.getExceptionObject(ex));
			}

		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return oid;

	}


	/**
	 * Follows the same steps as locateDisk but writes LOCATE_PD_OFF, so the two methods differ
	 * only in the value written; returns the given OID.
	 */
	private Object stopLocateDisk(String clientID, OID oid, Command command)
	throws Exception 
	{
		CIMInstance cimObjectPdClone;
		CIMInstance cimInstance;
		String[] locateHandler = new String[1];
		WBEMClient cimClient;
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("invokeMethod called with clientId : "+clientID+" "+"Method:"+command.getCommandStr()+"OID : "+oid.getIP());

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);

			try
			{
				cimInstance = cimClient.getInstance(CommonProc.oidToObjectPath(oid),true,true,null);
			}
			catch(Exception ex)
			{
				throw(CommonProc.getExceptionObject(ex));
			}

			CIMProperty[] arrProps = null;
			CIMProperty[] arrPropsClone = null;

			if (cimInstance!=null)
			{
				arrProps = cimInstance.getProperties();
				arrPropsClone = new CIMProperty[arrProps.length];

				for(int i=0;i<arrProps.length;i++)
				{
					arrPropsClone[i] = arrProps[i];

					if (arrProps[i].getName().equals(LOC_HANDLER))
					{
						arrPropsClone[i] = new CIMProperty(arrProps[i].getName(), arrProps[i].getDataType(), LOCATE_PD_OFF);
						locateHandler[0] = arrProps[i].getName();
					}
				}

			}
			cimObjectPdClone = cimInstance.deriveInstance(arrPropsClone);
			try
			{
				cimClient.modifyInstance(cimObjectPdClone,locateHandler);
			}
			catch(Exception ex)
			{
				throw(CommonProc.getExceptionObject(ex));
			}

		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return oid;

	}

	/**
	 * Starts a rebuild of the drive's storage extent through the adapter's spare configuration
	 * service. The adapter comes from the AdapterObjectPath attribute; without it or a connection,
	 * nothing is called and false is returned. Returns true only when the method returns 0.
	 */
	private Object rebuild(String clientID, OID oid, Command command)
	throws Exception 
	{
		Boolean retValue = false;
		CIMArgument[] out  = null;
		CIMObjectPath  extentObjectPath = null;
		CIMObjectPath targetOP = null;
		WBEMClient cimClient;
		Object op = null;
		CloseableIterator cppiteratorExtentOP = null;
		CloseableIterator cppiteratorSpareConfOP= null;
		CIMArgument[] arg = null;

		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("invokeMethod called with clientId : "+clientID+" "+"Method:"+command.getCommandStr()+"OID : "+oid.getIP());

			cimClient = ClientConnectionManager.getInstance().getConnection(clientID);

			OID oidParentAdapter = (OID)CommonProc.getPropertyValue(command.getAttrValue(),"AdapterObjectPath");

			CIMObjectPath cimParentAdapter = CommonProc.oidToObjectPath(oidParentAdapter);
			if (cimClient!=null&&cimParentAdapter!=null)
			{
				// gets the storage extent of the physical disk
				try
				{
					cppiteratorExtentOP = cimClient.associatorNames(CommonProc.oidToObjectPath(oid),"CIM_MediaPresent","CIM_StorageExtent", null, null);
				}
				catch(Exception ex)
				{
					throw(CommonProc.getExceptionObject(ex));
				}

				// If several extents are linked, the last one returned is used; with none, the
				// Target argument is null.
				while(cppiteratorExtentOP!=null && cppiteratorExtentOP.hasNext())
				{
					extentObjectPath = (CIMObjectPath) cppiteratorExtentOP.next();
				}

				// gets spare configuration service object path for parents adapter
				try
				{
					cppiteratorSpareConfOP = cimClient.associatorNames(cimParentAdapter,"CIM_HostedService","SNIA_SpareConfigurationService", null, null);
				}
				catch(Exception ex)
				{
					throw(CommonProc.getExceptionObject(ex));
				}

				// The last SNIA_SpareConfigurationService returned becomes the target, whereas
				// getSpareConfService takes the first.
				while(cppiteratorSpareConfOP!=null && cppiteratorSpareConfOP.hasNext())
				{
					targetOP = (CIMObjectPath)cppiteratorSpareConfOP.next();
				}



				if(targetOP!=null)
				{
					arg = new CIMArgument[1];
					arg[0] = new CIMArgument("Target", new CIMDataType("CIM_StorageExtent"),extentObjectPath);//target->StorageExtent

					out = new CIMArgument[1];
					
					try
					{
						op = (UnsignedInteger32) cimClient.invokeMethod(targetOP, command.getCommandStr(), arg, out);
					}
					catch(Exception ex)
					{
						throw(CommonProc.getExceptionObject(ex));
					}

					if(((UnsignedInteger32)op).intValue() == 0)//0==SUCCESS
					{
						retValue = true;
					}

				}
			}

		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return retValue;

	}
	
	/**
	 * Calls the command's method directly on the drive's path with no arguments. The drive OID
	 * comes back in every case that throws nothing, including a non-zero return code or a missing
	 * connection, so only an exception shows that the call failed.
	 */
	private Object reclaimPD(String clientID, OID oid, Command command)
	throws Exception 
	{
		TraceLogger.getInstance().getLogger(this.getClass().getName()).info("reclaimPD called for clientID : "+clientID+"  "+"Class Name :"+oid.getClassName());

		try
		{
			CIMArgument[] args = null;
			CIMArgument[] out  = null;
			WBEMClient cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
			if (cimClient!=null)
			{
				UnsignedInteger32 op  =null;
				
				try
				{
					op = (UnsignedInteger32) cimClient.invokeMethod(CommonProc.oidToObjectPath(oid), command.getCommandStr(), args, out);
				}
				catch(Exception ex)
				{
					throw(CommonProc.getExceptionObject(ex));
				}
				if(op.intValue()==0)
				{
					return oid;
				}
				else
				{
					return oid;
				}

			}
		}
		catch(Exception ex)
		{
			throw(CommonProc.getExceptionObject(ex));
		}

		return oid;
	}

	/**
	 * Adds a Size property in MB, computed from the drive's CIM_MediaPresent storage extent. The
	 * property is added before any query, so it is present with a null value when no extent exists
	 * or a failure occurs; with several extents, the last one sets it. Failures go to
	 * getExceptionObject and are not rethrown.
	 */
	private void getStorageExtentProperties(WBEMClient cimClient, CIMObjectPath ddOP, ArrayList<Property> javaPropsList) 
	{
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getStorageExtentProperties called ");
			CloseableIterator cppiterator=null;
			CIMInstance cimInstanceStorageExtent; 
			Property prop = new Property("Size",null);
			javaPropsList.add(prop);
			long size = 0;

			if (ddOP!=null)
			{
				cppiterator = cimClient.associators(ddOP,"CIM_MediaPresent","CIM_StorageExtent",null,null,false, false, null);
				while(cppiterator!=null && cppiterator.hasNext())
				{
					cimInstanceStorageExtent = ((CIMInstance)cppiterator.next());
					
					// size in MB
					size = ((CommonProc.getPropertyValue(cimInstanceStorageExtent.getProperty(CONSUMABLE_BLOCKS)).longData)*
					(CommonProc.getPropertyValue(cimInstanceStorageExtent.getProperty(BLOCK_SIZE)).longData))/(1024*1024);
					
					prop.setValue(new LongValue(size, Constants.INTEGER_U64));
				}
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getStorageExtentProperties returned ");

		}
		catch(Exception ex)
		{
			CommonProc.getExceptionObject(ex);
		}
	}


	/**
	 * Adds PhysicalDiskId, Model, SmartFailureCount and SmartFailureFlag, then converts
	 * ProductName, EnclosureId, SlotNo, ConfigurationStatus and Warranty from the drive instance.
	 * The two Smart properties keep the text N/A, because nothing later in the method sets them.
	 */
	private void populateVendorextensionProperties(CIMInstance cimInstancePhysicalDrive, ArrayList<Property> javaPropsList) 
	{
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("populateVendorExtensionProperties for PD called ");
			Property prop= null;
			String propName = null;
			String enclosure = null, slot = null;
			CIMProperty[] arrProps = cimInstancePhysicalDrive.getProperties();
			// enclosure and slot are still null here, so Java string concatenation makes the first
			// id null-null. It is replaced once both EnclosureId and SlotNo have non-null values;
			// for example, enclosure 0 and slot 5 give 0-5.
			Property cppphysicaldiskId = new Property(PHY_DISK_ID,new StringValue(enclosure+"-"+slot));
			javaPropsList.add(cppphysicaldiskId);
			Property cppModel = new Property("Model",null);
			javaPropsList.add(cppModel);
			prop = new Property(SMART_FAIL_COUNT,new StringValue("N/A"));
			javaPropsList.add(prop);
			prop = new Property(SMART_FAIL_FLAG,new StringValue("N/A"));
			javaPropsList.add(prop);
			for( CIMProperty arrProp : arrProps)
			{
				prop = null;
				if (arrProp!=null)
				{
					propName = arrProp.getName();
					
					// Properties that CommonProc.checkDuplicateEntry flags against the list built
					// so far are skipped.
					if(!CommonProc.checkDuplicateEntry(propName,javaPropsList))
					{
						if (propName.equals("ProductName"))
						{
							prop = new Property("ProductName",null);
						}
						else if(propName.equals(ENCL_ID))
						{
							prop = new Property(propName,null);
							enclosure =  Objects.toString(arrProp.getValue(), null);
							if(enclosure!=null && slot!=null)
							{
								// Whichever of EnclosureId and SlotNo arrives second completes the
								// id, so the order of properties on the instance does not matter.
								cppphysicaldiskId.setValue(new StringValue(enclosure+"-"+slot));
							}
						}
						else if(propName.equals(SLOT_NO))
						{
							prop = new Property(propName,null);
							slot =  Objects.toString(arrProp.getValue(), null);
							if(enclosure!=null && slot!=null)
							{
								cppphysicaldiskId.setValue(new StringValue(enclosure+"-"+slot));
							}
						}
						else if(propName.equals(CONF_STATUS)||propName.equals(WARRANTY))
						{
							prop = new Property(propName,null);
						}

						if (prop!=null)
						{
							CommonProc.cppToJavaTypeConversion(arrProp.getDataType(),arrProp.getValue(),prop);

							javaPropsList.add(prop);
						}

						// Runs after every name that is not skipped, so Model picks up
						// ProductName's converted value once ProductName is in the list.
						cppModel.setValue((ValueAttribute)CommonProc.getPropertyValue(javaPropsList,"ProductName"));
					}
				}
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("populateVendorExtensionProperties for PD returned ");

		}
		catch(Exception ex)
		{
			CommonProc.getExceptionObject(ex);
		}
	}


	/**
	 * Adds VirtualDiskId and fills it with PoolID from a non-primordial pool, reached as drive to
	 * CIM_MediaPresent extent to CIM_ConcreteComponent pool. The property stays null when there is
	 * no extent or only primordial pools; with several matches, the last one wins.
	 */
	private void getVdId(WBEMClient cimClient, CIMObjectPath ddOP, ArrayList<Property> javaPropsList) 
	{
		TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getVdId called ");
		try
		{
			CloseableIterator cppiteratorpool = null;
			CIMInstance cimInstancepool;
			CloseableIterator cppIterator = null;
			CIMObjectPath extentopobj = null;

			Property cppvdId = new Property(VDISK_ID,null);
			javaPropsList.add(cppvdId);

			if (ddOP!=null)
			{
				//gets extent from physical disk
				cppIterator = cimClient.associatorNames(ddOP, "CIM_MediaPresent", "CIM_StorageExtent", null, null);
				while(cppIterator!=null && cppIterator.hasNext())
				{
					extentopobj = (CIMObjectPath)cppIterator.next();

					if (extentopobj!=null)
					{
						//gets pool from extent
						cppiteratorpool = cimClient.associators(extentopobj,"CIM_ConcreteComponent","CIM_StoragePool",null,null,false, false, null);
						while(cppiteratorpool!=null && cppiteratorpool.hasNext())
						{
							cimInstancepool = (CIMInstance)cppiteratorpool.next();

							// the non-primordial pool carries the virtual disk id
							if ((Boolean)cimInstancepool.getProperty("Primordial").getValue() != true)
							{
								CIMProperty poolIdProp = cimInstancepool.getProperty("PoolID");

								CommonProc.cppToJavaTypeConversion(poolIdProp.getDataType(),poolIdProp.getValue(),cppvdId);

							}
						}
					}
				}
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getVdId returned ");

		}
		catch(Exception ex)
		{
			CommonProc.getExceptionObject(ex);
		}
	}


	/**
	 * Adds Vendor, FormFactor, Type, RevisionLevel and SerialNumber, then fills them from the
	 * CIM_PhysicalPackage linked to the drive by CIM_Realizes. The sources are Manufacturer,
	 * FormFactor, OtherIdentifyingInfo, Version and SerialNumber respectively. All five are
	 * present even when no package is found, and a later package overwrites values from an earlier
	 * one.
	 */
	private void getDiskDrivePhyPackageProperties(WBEMClient cimClient, CIMObjectPath ddOP, ArrayList<Property> javaPropsList) 
	{
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getDiskDrivePhyPackageProperties called ");
			CloseableIterator cppiterator=null;
			String propName = null;

			Property vendorProp = new Property("Vendor",null);
			javaPropsList.add(vendorProp);

			Property formFactorProp = new Property(FORM_FACTOR,null);
			javaPropsList.add(formFactorProp);

			Property typeProp = new Property("Type",null);
			javaPropsList.add(typeProp);

			Property revisionProp = new Property(REVISION_LVL,null);
			javaPropsList.add(revisionProp);

			Property serialProp = new Property("SerialNumber",null);
			javaPropsList.add(serialProp);

			if (ddOP!=null)
			{
				cppiterator = cimClient.associators(ddOP,"CIM_Realizes","CIM_PhysicalPackage",null,null,false, false, null);
				while(cppiterator!=null && cppiterator.hasNext())
				{
					CIMInstance cimInstancePhysicalPackage = ((CIMInstance)cppiterator.next());
					CIMProperty[] cppProps = cimInstancePhysicalPackage.getProperties();

					for(CIMProperty cppProp : cppProps)
					{
						if (cppProp!=null)
						{
							propName = cppProp.getName();
							if (propName.equals("Manufacturer"))
							{
								CommonProc.cppToJavaTypeConversion(cppProp.getDataType(),cppProp.getValue(),vendorProp);

							}
							else if (propName.equals(FORM_FACTOR))
							{
								CommonProc.cppToJavaTypeConversion(cppProp.getDataType(),cppProp.getValue(),formFactorProp);

							}
							else if(propName.equals(OTHER_INFO))
							{
								CommonProc.cppToJavaTypeConversion(cppProp.getDataType(),cppProp.getValue(),typeProp);

							}
							else if (propName.equals("Version"))
							{
								CommonProc.cppToJavaTypeConversion(cppProp.getDataType(),cppProp.getValue(),revisionProp);

							}
							else if (propName.equals("SerialNumber"))
							{
								CommonProc.cppToJavaTypeConversion(cppProp.getDataType(),cppProp.getValue(),serialProp);

							}

						}
					}
				}
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getDiskDrivePhyPackageProperties returned ");

		}
		catch(Exception ex)
		{
			CommonProc.getExceptionObject(ex);
		}
	}

	/**
	 * Adds InterfaceType, SASAddress and Speed, filled from logical ports reached in two hops:
	 * drive to CIM_SAPAvailableForElement protocol endpoint to CIM_DeviceSAPImplementation logical
	 * port. PortType, PermanentAddress and Speed supply the values, and later ports overwrite
	 * earlier ones.
	 */
	private void getLogicalProperties(WBEMClient cimClient, CIMObjectPath ddOP, ArrayList<Property> javaPropsList) 
	{
		try
		{
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getLogicalProperties called ");
			CloseableIterator cppiterator=null;
			Property cppInterfaceType = new Property("InterfaceType",null);
			CIMInstance cimInstanceLogicalport;
			Property cppsasAddr = new Property(SAS_ADDR,null);
			Property cppspeed = new Property(SPEED,null);
			CloseableIterator cppiteratorLP = null;

			javaPropsList.add(cppInterfaceType);
			javaPropsList.add(cppsasAddr);
			javaPropsList.add(cppspeed);

			String propName = null;
			CIMInstance cimInstanceProtocolEndPoint;

			if (ddOP!=null)
			{
				cppiterator = cimClient.associators(ddOP,"CIM_SAPAvailableForElement","CIM_ProtocolEndPoint",null,null,false, false, null);

				while(cppiterator!=null && cppiterator.hasNext())
				{
					cimInstanceProtocolEndPoint = ((CIMInstance)cppiterator.next());
					cppiteratorLP=cimClient.associators(cimInstanceProtocolEndPoint.getObjectPath(),"CIM_DeviceSAPImplementation","CIM_LogicalPort",null,null,false, false, null);
					while(cppiteratorLP!=null && cppiteratorLP.hasNext())
					{
						cimInstanceLogicalport = (CIMInstance)cppiteratorLP.next();
						CIMProperty[] arrProps = cimInstanceLogicalport.getProperties();

						for(CIMProperty arrProp : arrProps)
						{
							if (arrProp!=null)
							{
								propName = arrProp.getName();
								if (propName.equals(PORT_TYPE))
								{
									CommonProc.cppToJavaTypeConversion(arrProp.getDataType(),arrProp.getValue(),cppInterfaceType);

								}
								else if (propName.equals("PermanentAddress"))
								{
									CommonProc.cppToJavaTypeConversion(arrProp.getDataType(),arrProp.getValue(),cppsasAddr);

								}
								else if(propName.equals(NEGOTIATED_SPEED))
								{
									CommonProc.cppToJavaTypeConversion(arrProp.getDataType(),arrProp.getValue(),cppspeed);

								}
							}
						}
					}
					// Each endpoint's port iterator is closed before the next endpoint is queried.
					if(cppiteratorLP!=null)
						cppiteratorLP.close();
				}
				if(cppiterator!=null)
					cppiterator.close();
			}
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("getLogicalProperties returned ");

		}
		catch(Exception ex)
		{
			CommonProc.getExceptionObject(ex);
		}
	}
	
	/**
	 * Serves the IsDiskRebuildable command by returning a TransferObject for the OID that holds
	 * one IsRebuildCandidate Boolean, false unless the method's output argument comes back true. A
	 * WBEMException yields null instead of an object; other exceptions propagate to invoke.
	 */
	private Object isRebuildCandidate(OID oid,String clientID)
	throws Exception 
	{
		Property attribute = new Property(IS_REBUILD_CANDIDATE,new BooleanValue(false));
		ArrayList<Property> list = new ArrayList<Property>();
		list.add(attribute);	
		TransferObject targetObjectVal = new TransferObject(null,oid, list); 
		WBEMClient cimClient = ClientConnectionManager.getInstance().getConnection(clientID);
		try
		{
			CIMArgument[] arrRetVal = new CIMArgument[1];
			// The output array is pre-filled with a false argument of the same name, so the check
			// reads false if the call leaves that slot unchanged.
			arrRetVal[0] = new CIMArgument(IS_REBUILD_CANDIDATE, CIMDataType.BOOLEAN_T,false);
			cimClient.invokeMethod(CommonProc.oidToObjectPath(oid), "IsDiskRebuildable", null, arrRetVal);
			
			if((Boolean)(arrRetVal[0].getValue())==true)
				attribute.setValue(new BooleanValue(true));
			
			return targetObjectVal;

		}
		catch(WBEMException e)
		{
			CommonProc.getExceptionObject(e);
			return null;
		}

	} 

	/**
	 * Runs the same check for a property list: IsRebuildCandidate is added as false before the
	 * call, so it is present even on failure, and it is set true only when the output argument is
	 * true. It takes the drive path directly rather than an OID, and a WBEMException goes to
	 * getExceptionObject without being rethrown.
	 */
	private void isRebuildCandidate(WBEMClient cimClient,CIMObjectPath ddOP, ArrayList<Property> javaPropsList) 
	{
		TraceLogger.getInstance().getLogger(this.getClass().getName()).info("isRebuildCandidate called ");
		Property attribute = null;
		javaPropsList.add(attribute = new Property(IS_REBUILD_CANDIDATE,new BooleanValue(false)));

		try
		{
			CIMArgument[] arrRetVal = new CIMArgument[1];
			arrRetVal[0] = new CIMArgument(IS_REBUILD_CANDIDATE, CIMDataType.BOOLEAN_T,false);
			cimClient.invokeMethod(ddOP, "IsDiskRebuildable", null, arrRetVal);
			
			if((Boolean)(arrRetVal[0].getValue())==true)
				attribute.setValue(new BooleanValue(true));
			
			TraceLogger.getInstance().getLogger(this.getClass().getName()).info("isRebuildCandidate returned ");

		}
		catch(WBEMException e)
		{
			CommonProc.getExceptionObject(e);
		}

	} 

}
