/*
 * Receives CIM indications as an IndicationListener and turns each one into a TransferObject that
 * it hands to the registered Observable observers. indicationOccured passes the instance to
 * processIndication, which sorts it by class name into one of three kinds: an alert, a job (a
 * source path naming ConcreteJob), or an instance creation, deletion or modification. Each handler
 * builds an inner TransferObject, either from the indication itself or from objects fetched
 * through EventBO.cimClient and ServerFacade. That inner object is wrapped in an outer value map
 * next to an event id, an indication type code and a device type. A failure during processing
 * yields null, and then no observer is notified.
 */
package com.bratavik.cimadapter.event;

import com.bratavik.cimadapter.business.EventBO;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.TraceLogger;

import java.util.ArrayList;
import java.util.Observable;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.listener.IndicationListener;

/**
 * This class listens to CIM indications and is implemented using Observable pattern.<br>
 * When AEN,LRC,alert indication will be recieved then these details are passed to the registered observers.
 *
 */

public class EventHandler extends Observable implements IndicationListener
{
	/**
	 * Shared singleton: getInstance creates it on the first call and returns the same object on
	 * every later call.
	 */
	private static EventHandler handlerInst = null;
	/**
	 * Set only by the constructor, so these are the settings passed to the first getInstance call.
	 */
	private TransferObject emailSettingsData = null;
	/**
	 * Result of the most recent processIndication call, kept between indications and sent to
	 * observers when it is not null.
	 */
	private TransferObject aenOrLrcObject = null;
	/**
	 * Written only by populateEvtId, so alert indications leave the previous value in place.
	 */
	private String evtId = null;

	/**
	 * Property of lifecycle indications that holds, as text, the object path of the instance the
	 * event concerns.
	 */
	private static final String SRC_INS_MODEL   = "SourceInstanceModelPath";
	private static final String INDICATION_TYPE = "indicationType";
	private static final String DEVICE_TYPE 	 = "DEVICE_TYPE";
	/**
	 * These codes go into the indicationType property of the outer value map. The int
	 * ValueAttribute constructor wraps them, so a code such as 2 becomes intData 2 with dataType
	 * INTEGER_U16.
	 */
	private static final int INDICATION_TYPE_LRC    		   = 1;
	private static final int INDICATION_TYPE_ALERT  		   = 2;
	private static final int INDICATION_TYPE_CREATE_DEVICE     = 3;
	private static final int INDICATION_TYPE_DELETE_DEVICE     = 4;
	private static final int INDICATION_TYPE_MODIFY_DEVICE     = 5;
	/**
	 * Alert property whose value handleAlertIndications copies into the EventType entry.
	 */
	private static final String PERCEIVED_SEVERITY = "PerceivedSeverity";
	/**
	 * Indication property read by populateEvtId to fill the EventID entry.
	 */
	private static final String INDICATION_IDE     = "IndicationIdentifier";
	/**
	 * Name of the outer map entry that carries the inner TransferObject built by the matching
	 * handler.
	 */
	private static final String EVT_INS            ="EVT_INS";
	/**
	 * Drive property read by populateVDTO; only a non-null string value here starts the virtual
	 * disk search.
	 */
	private static final String VDISK_ID		  ="VirtualDiskId";
	/**
	 * Entry appended to a disk drive's value map to hold the TransferObject of the pool behind it.
	 */
	private static final String VD_TO = "VD_TO";
	
	

	/**
     * Constructor of EventHandler which will intialize the instance of {@link TransferObject} which has the email settings.
     * 
     * @param emailSettingsData TransferObject with the email settings.
	 */
	private EventHandler(TransferObject emailSettingsData){
		this.emailSettingsData = emailSettingsData;
	}
	
	/**
     * Returns the single instance of EventHandler, creating it with the given email settings on the first call.
     * 
     * @param emailSettingsData TransferObject with the email settings.
     * @return instance of {@link EventHandler}.
     * 
	 */
    public static EventHandler getInstance(TransferObject emailSettingsData)
    {
    	// Once the instance exists, the argument is ignored and the first caller's settings stay
    	// in place.
    	if(handlerInst==null)
    		handlerInst= new EventHandler(emailSettingsData);
        return handlerInst;
    }
    
    /**
     * Called when an indication arrives; processes it and notifies the observers.
     * 
     * @see Observable 
     */
   public void indicationOccured(String url, CIMInstance instance)  {
		TraceLogger.getInstance().getLogger(getClass().getName()).info("***Indication Occured***");
        //AEN, LRC and Alert indications arrive here
	    
        aenOrLrcObject = processIndication(instance);
        
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set; a null result notifies no one.
        if( aenOrLrcObject != null ) 
        {
        	setChanged();
        	notifyObservers( aenOrLrcObject );
        }
        
    }
   
   
   private TransferObject fabEvent() {
		
		TransferObject retVal = null;
		
		
		return retVal;
	}
    
   private TransferObject processIndication(CIMInstance indicationInstance){
       
	   TraceLogger.getInstance().getLogger(getClass().getName()).info("processIndication called");
	   TransferObject retVal      = null;
	   TransferObject fabricEvent = null;
	   // Both properties start with null values; the branches below may fill them, and they are
	   // appended to the outer map even when left null.
	   Property indicationType = new Property(INDICATION_TYPE,null);
	   Property deviceType     = new Property(DEVICE_TYPE, null);
	   ArrayList valueMap = null;
	   
	   try{
		   String indicationTypeName = indicationInstance.getClassName();
		   
		   // Anything outside the three instance lifecycle classes is handled only when its class
		   // is exactly CIM_AlertIndication.
		   if (! ( indicationTypeName.equals("CIM_InstCreation") || indicationTypeName.equals("CIM_InstDeletion") || indicationTypeName.equals("CIM_InstModification") ) ){
			   
			   
               if (indicationTypeName.equals("CIM_AlertIndication"))
               {
            	   fabricEvent = handleAlertIndications(indicationInstance);
            	   valueMap = new ArrayList();
            	   // Alerts get an EventID entry with a null value, not one read from
            	   // IndicationIdentifier; the alert's own EventID sits in the inner object.
            	   valueMap.add(new Property("EventID",null));
            	   indicationType.setValue(new ValueAttribute(INDICATION_TYPE_ALERT));
               }
			   
		   }else{
		       
		       CIMProperty srcInsPath = indicationInstance.getProperty(SRC_INS_MODEL);
		       if(srcInsPath != null)
		       { 
			       // The property value is path text; it is parsed back into an object path so the
			       // instance can be fetched and its class name read.
			       CIMObjectPath sourceInsPath = new CIMObjectPath(srcInsPath.getValue().toString());
			       if(sourceInsPath != null) 
		           {   
		               TraceLogger.getInstance().getLogger(getClass().getName()).info("AEN arrived on : " +sourceInsPath);
		               Object instance = null;
		               // A deleted instance is not fetched: its path itself is passed on as the
		               // instance, and handleLifeCycleIndications casts it back to CIMObjectPath.
		               if( indicationTypeName.equals("CIM_InstDeletion") )
		            	   instance = sourceInsPath;
		               else
		            	    instance = EventBO.cimClient.getInstance(sourceInsPath,false,false,null);
		               
		               if( instance != null){
		            	   determineDeviceType(sourceInsPath.getObjectName(), deviceType);
		                   // A ConcreteJob path goes to job handling with type 1, except on
		                   // deletion, which takes the lifecycle path like any other class.
		                   if( sourceInsPath.getObjectName().contains("ConcreteJob") && !indicationTypeName.equals("CIM_InstDeletion") ){
		                	   fabricEvent = handleLRCIndications((CIMInstance)instance);
		                	   valueMap = new ArrayList();
				 	           populateEvtId(valueMap,indicationInstance);
		                	   indicationType.setValue(new ValueAttribute(INDICATION_TYPE_LRC));
		                   }else{		                	    
				 	            fabricEvent = handleLifeCycleIndications(instance,indicationTypeName,indicationType); 
				 	           valueMap = new ArrayList();
				 	           populateEvtId(valueMap,indicationInstance);
		                   }
		               }
		           }
		       }
		   }
		   
	       // The outer map ends up ordered as the optional EventID first, then indicationType,
	       // deviceType and EVT_INS.
	       valueMap.add(indicationType);
	       valueMap.add(deviceType);
	       valueMap.add(new Property(EVT_INS,fabricEvent));
	       // The outer object carries no OIDs; everything observers read is in its value map.
	       retVal = new TransferObject(null,null,valueMap);
	       
		   
	   }catch( Exception exception ){
		   // The exception is handed to CommonProc and not rethrown, so retVal stays null and
		   // indicationOccured notifies no observer.
		   CommonProc.getExceptionObject(exception);
	   }
	   TraceLogger.getInstance().getLogger(getClass().getName()).info("processIndication returned successfully");
	   return( retVal );
   }
   
   /**
    * This method sets the device type property from the class name of the source instance. 
    * 
    * @param className class name of the source instance.
    * @param deviceTypProp property to set the device type on.
    */
   private void determineDeviceType(String className, Property deviceTypProp){

	   // Vendor class names are first mapped to generic CIM names, compared without regard to
	   // case; for example a name mapping to CIM_DiskDrive yields "PD". Classes that match none
	   // leave the value null.
	   String clsName = CommonProc.vendorSpecClassTOGenericClass(className);
	   if( clsName.equalsIgnoreCase("CIM_ConcreteStoragePool"))
		   deviceTypProp.setValue(new ValueAttribute("VD"));
	   else if ( clsName.equalsIgnoreCase("CIM_ControllerComputerSystem"))
		   deviceTypProp.setValue(new ValueAttribute("HBA"));
	   else if ( clsName.equalsIgnoreCase("CIM_DiskDrive"))
		   deviceTypProp.setValue(new ValueAttribute("PD"));
	   else if ( clsName.equalsIgnoreCase("CIM_ConcreteJob"))
		   deviceTypProp.setValue(new ValueAttribute("CONCRETE_JOB"));

   }
   
   
   /**
    * This method adds the EventID property taken from the indication identifier to the valueMap and keeps the event id.
    */
   private void populateEvtId(ArrayList valueMap, CIMInstance indicationInstance){
	   
	   Property prop = null; 
	      if(  indicationInstance != null){
		   // prop exists only for a non-null indication. It is added to the map only when
		   // IndicationIdentifier is present, with cppToJavaTypeConversion setting its value from
		   // the CIM type and value.
		   prop = new Property("EventID",null); 

	      	CIMProperty indProp = indicationInstance.getProperty(INDICATION_IDE);
	    
	      	if ( indProp != null)		    
			{
	      		CommonProc.cppToJavaTypeConversion(indProp.getDataType(),indProp.getValue(),prop);
				valueMap.add(prop);
			}			
	   }
	   
	      // Keeps the identifier text of the latest indication, null when it carries none.
	      evtId = prop != null && prop.getValue() != null ? ((ValueAttribute)prop.getValue()).getStringValue() : null;
   }
    
   private TransferObject handleAlertIndications(CIMInstance alertIndication) throws Exception{		     

		TraceLogger.getInstance().getLogger(getClass().getName()).info("Alert indication arrived");
	   TransferObject eventDetailsObject = null;
	   try
	   {
		   // The five entries are created up front in a fixed order, so the inner map holds all of
		   // them; any missing from the indication keep null values.
		   ArrayList valueMap = new ArrayList();

			Property alertDesc = new Property("Description",null);
			valueMap.add(alertDesc);
			Property perceivedSeverityProp = new Property("EventType", null);
			valueMap.add(perceivedSeverityProp);
			Property eventIDProp = new Property("EventID", null);
			valueMap.add(eventIDProp);
			Property eventTimeProp = new Property("EventTime", null);
			valueMap.add(eventTimeProp);
			Property systemNameProp = new Property("SystemName", null);
			valueMap.add(systemNameProp);
		   
		   CIMProperty cimProperties[] = alertIndication.getProperties();
		   
		   if( cimProperties != null && cimProperties.length > 0){
		       
		       // Each CIM property is matched by exact name. PerceivedSeverity is stored under
		       // EventType, and names not listed are skipped.
		       for( CIMProperty property : cimProperties ){
		           
		           if(property.getName().equals("Description")){
		        	   CommonProc.cppToJavaTypeConversion(property.getDataType(),
							property.getValue(), alertDesc);
		           }	    
		           else if (property.getName().equals(PERCEIVED_SEVERITY))
		           {
		        	   CommonProc.cppToJavaTypeConversion(property.getDataType(),
							property.getValue(), perceivedSeverityProp);
		           }
		           else if ( property.getName().equals("EventID"))  
		           {
		        	   CommonProc.cppToJavaTypeConversion(property.getDataType(),
							property.getValue(), eventIDProp);
		           }
				   else if (property.getName().equals("EventTime"))	
				   {
					   CommonProc.cppToJavaTypeConversion(property.getDataType(),
							property.getValue(), eventTimeProp);
                   }
				   else if (property.getName().equals("SystemName")) 
                   {
					   CommonProc.cppToJavaTypeConversion(property.getDataType(),
							property.getValue(), systemNameProp);
				   }
		       }
		   }else {
				// An indication without properties is reported as ADAPTER_FAILURE; the catch below
				// rethrows it through getExceptionObject up to processIndication.
				throw CommonProc.getExceptionObject(new CIMAdapterException(Constants.ADAPTER_FAILURE,
									"Server encountered Problem"));
			}          

		   	eventDetailsObject = new TransferObject(null,null,valueMap);
		   	
	   }catch( Exception errorObj ){
		   throw CommonProc.getExceptionObject(errorObj);
	   }
	   TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for alert returned successfully");
	   return( eventDetailsObject );
   }   

   private TransferObject handleLifeCycleIndications(Object instance, String indicationTypeName, Property indicationType) throws Exception{
   
	   TransferObject lifeCycleTO = null;
	   try{
		   if( instance != null){

		     if(indicationTypeName.equals("CIM_InstDeletion")){   
			       TraceLogger.getInstance().getLogger(getClass().getName()).info("Delete instance indication arrived");
				   indicationType.setValue(new ValueAttribute(INDICATION_TYPE_DELETE_DEVICE));
				   
				   // Deleted storage volumes produce no inner object, so EVT_INS carries null for
				   // them. Other deletions carry only an OID built from the path, with no parent
				   // or properties.
				   if (! CommonProc.vendorSpecClassTOGenericClass(((CIMObjectPath)instance).getObjectName()).equals("CIM_StorageVolume")) {
						OID InsOID = new OID((CIMObjectPath) instance, ServerFacade.getInstance().getServerIP());
						lifeCycleTO = new TransferObject(null,InsOID, null);
					}
				   TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for delete instance indication formed successfully");
				   
			     }	
		       else if(indicationTypeName.equals("CIM_InstCreation")){
		    	   TraceLogger.getInstance().getLogger(getClass().getName()).info("Create instance indication arrived");
		    	   // The type is set before getDeviceTO runs, and getDeviceTO returns null on any
		    	   // failure, so a creation with nothing fetched still reaches observers with
		    	   // EVT_INS null.
		    	   indicationType.setValue(new ValueAttribute(INDICATION_TYPE_CREATE_DEVICE));
		    	   lifeCycleTO = getDeviceTO((CIMInstance)instance);
	    	   
		    	   TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for create instance indication formed successfully");
		       } 
			   else if(indicationTypeName.equals("CIM_InstModification")){
				   TraceLogger.getInstance().getLogger(getClass().getName()).info("Modify instance indication arrived");
                   indicationType.setValue(new ValueAttribute(INDICATION_TYPE_MODIFY_DEVICE));
                   lifeCycleTO = getDeviceTO((CIMInstance)instance);
                   TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for modify instance indication formed successfully");
               }
		   }
		   
	   }catch( Exception exceptionObj ){
		   throw CommonProc.getExceptionObject(exceptionObj);
	   }
	   TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for life cycle indication returned successfully");
	   return( lifeCycleTO );
   }
   
   /**
    * This method builds the TransferObject of the device to which the instance received as AEN belongs.
    * 
    * @param indicationInstance instance received with the indication.
    * @return TransferObject of the device, or null.
    * 
    */
   private TransferObject getDeviceTO(CIMInstance indicationInstance) throws Exception
       {

           TransferObject returnTO = null;
		   try {
			   OID oid = null;
			   OID parentOID = null;
			   CIMInstance pool = null;

			   // What gets reported depends on the class. Spare capabilities and storage extents
			   // report their computer system, a storage volume reports the pool it is allocated
			   // from, and any other class reports itself.
			   if (indicationInstance.getClassName().contains(
					   "SpareConfigurationCapabilities")) {
				   CloseableIterator serverIter = EventBO.cimClient
						   .associators(indicationInstance.getObjectPath(),
								   "CIM_ElementCapabilities", "CIM_ComputerSystem", null, null, false, false, null);

				   // Every associated system is visited and the last one wins, while the storage
				   // extent branch below uses only the first.
				   while (serverIter != null && serverIter.hasNext()) {
					   CIMInstance serverInstance = (CIMInstance) serverIter.next();
					   oid = new OID(serverInstance.getObjectPath(),
							   ServerFacade.getInstance().getServerIP());
					   parentOID = getParentOID(serverInstance);
				   }
				   if (serverIter != null)
				   	serverIter.close();

			   } else if (CommonProc.vendorSpecClassTOGenericClass(
					   indicationInstance.getClassName()).equals("CIM_StorageExtent")) {
				   CloseableIterator serverIter = EventBO.cimClient
						   .associators(indicationInstance.getObjectPath(),
								   "CIM_SystemComponent", "CIM_ComputerSystem", null, null, false,
								   false, null);
				   if (serverIter != null && serverIter.hasNext()) {
					   CIMInstance serverInstance = (CIMInstance) serverIter.next();
					   oid = new OID(serverInstance.getObjectPath(),
							   ServerFacade.getInstance().getServerIP());
					   parentOID = getParentOID(serverInstance);
				   }
				   if (serverIter != null)
				   	serverIter.close();
			   }else if (CommonProc.vendorSpecClassTOGenericClass(
					   indicationInstance.getClassName()).equals("CIM_StorageVolume")) {

				   CloseableIterator poolIt = EventBO.cimClient
						   .associators(indicationInstance.getObjectPath(), "CIM_AllocatedFromStoragePool", "CIM_StoragePool", null, null, false, false, null);
					   
				   	// stop at the first non-primordial pool
				   	while (poolIt != null && poolIt.hasNext()) 
				   	{
					    // If every pool is primordial, the loop ends with pool holding the last
					    // one visited.
					    pool = (CIMInstance)poolIt.next();	
					   	if( !( (Boolean) pool.getProperty("Primordial").getValue() ) )
					   		break;
				    }		   
				   if (poolIt != null)
				   	poolIt.close();
				   
				   oid = new OID(pool.getObjectPath(),
						   ServerFacade.getInstance().getServerIP());
				   
				   // The parent is looked up from the volume, not from the pool, which makes
				   // getParentOID use CIM_SystemDevice.
				   parentOID = getParentOID(indicationInstance);
			   } else {
				   oid = new OID(indicationInstance.getObjectPath(),
						   ServerFacade.getInstance().getServerIP());
				   parentOID = getParentOID(indicationInstance);
			   }

			   // getParentOID returns null for classes it does not handle; then nothing is fetched
			   // and the result stays null.
			   if (parentOID != null && oid != null)
				   returnTO = ServerFacade.getInstance().getObject(
						   EventBO.clientForEvtReg, parentOID, oid);

			   // populate the VD info of a disk drive
			   if (CommonProc.vendorSpecClassTOGenericClass(
					   indicationInstance.getClassName()).equals("CIM_DiskDrive")
					   && returnTO != null)
				   populateVDTO(returnTO);

		   } catch (Exception eObj) {
			   // Failures are handed to CommonProc and swallowed, so callers get null rather than
			   // an exception.
			   CommonProc.getExceptionObject(eObj);
		   }
           
               return( returnTO );
       }

	private OID getParentOID(CIMInstance childInstance) throws Exception {
		OID parentoid = null;
		CIMObjectPath parentPath = null;
		
		CloseableIterator parentIter = null;
		
		// Each handled generic class has its own association to a CIM_ComputerSystem parent:
		// SystemDevice for drives and volumes, HostedStoragePool for concrete pools, and
		// SystemComponent for controller systems. Only the first associated name is used, and any
		// other class gives null.
		String genericClsName = CommonProc.vendorSpecClassTOGenericClass(childInstance.getClassName());
		if (genericClsName.equals("CIM_DiskDrive")
				|| genericClsName.equals("CIM_StorageVolume")) {

			parentIter = EventBO.cimClient.associatorNames(
					childInstance.getObjectPath(),
					"CIM_SystemDevice", "CIM_ComputerSystem", null, null);
			if (parentIter != null && parentIter.hasNext()) {
				parentPath = (CIMObjectPath) parentIter.next();
				parentoid = new OID(parentPath, ServerFacade.getInstance()
						.getServerIP());
			}
		} else if (genericClsName.equals("CIM_ConcreteStoragePool")) {
			parentIter = EventBO.cimClient.associatorNames(
					childInstance.getObjectPath(),
					"CIM_HostedStoragePool", "CIM_ComputerSystem", null, null);
			if (parentIter != null && parentIter.hasNext()) {
				parentPath = (CIMObjectPath) parentIter.next();
				parentoid = new OID(parentPath, ServerFacade.getInstance()
						.getServerIP());
			}
		} else if (genericClsName.equals("CIM_ControllerComputerSystem")) {
			parentIter = EventBO.cimClient.associatorNames(
					childInstance.getObjectPath(),
					"CIM_SystemComponent", "CIM_ComputerSystem", null, null);
			if (parentIter != null && parentIter.hasNext()) {
				parentPath = (CIMObjectPath) parentIter.next();
				parentoid = new OID(parentPath, ServerFacade.getInstance()
						.getServerIP());
			}
		}
		// One iterator variable serves every branch, so this single close covers whichever branch
		// opened it.
		if (parentIter != null)
			parentIter.close();
		
		return parentoid;
	}

	private TransferObject handleLRCIndications(CIMInstance sourceInstance) throws Exception{

		TraceLogger.getInstance().getLogger(getClass().getName()).info("LRC indication arrived");
		TransferObject lrcTo = null;
		OID oid = null;
		
		try{
			if( sourceInstance != null ){
				
				oid = new OID(sourceInstance.getObjectPath(),ServerFacade.getInstance().getServerIP());
				
				// Jobs are fetched with a null parent OID, unlike devices, which getDeviceTO
				// fetches under their parent system.
				lrcTo = ServerFacade.getInstance().getObject(EventBO.clientForEvtReg,null, oid);
				
			}

		}catch( Exception exceptObj ){
			throw CommonProc.getExceptionObject(exceptObj);
		}
		TraceLogger.getInstance().getLogger(getClass().getName()).info("Transfer object for LRC indication returned successfully");
		return lrcTo;
	}

	private TransferObject populateVDTO(TransferObject driveTO) 
	throws Exception{
		
		Property vdProperty = null;
		TransferObject vdObject = null;
		ArrayList driveValueMap = null;
				
		driveValueMap =driveTO.getValueMap(); 		
		vdProperty = new Property(VD_TO,null);
		// VD_TO is appended with a null value before the search, so a drive with no matching pool
		// still carries the entry.
		driveValueMap.add(vdProperty);	
		if(CommonProc.getPropertyValue(driveValueMap,VDISK_ID) != null ){
			ValueAttribute vdiskId = (ValueAttribute)CommonProc.getPropertyValue(driveValueMap,VDISK_ID);
			if(vdiskId != null && vdiskId.getStringValue() != null){
				// The drive's OID is turned back into an object path to walk CIM_MediaPresent to
				// its storage extents, and from each extent CIM_ConcreteComponent to its pools.
				CloseableIterator vdIterator = EventBO.cimClient.associatorNames(CommonProc.oidToObjectPath(driveTO.getOID()),
						"CIM_MediaPresent", "CIM_StorageExtent", null, null);

				while( vdIterator != null && vdIterator.hasNext() ){

					CIMObjectPath vdPath = (CIMObjectPath)vdIterator.next();
					if(vdPath != null){
						
						CloseableIterator storagePoolItr = EventBO.cimClient.associators(vdPath, "CIM_ConcreteComponent",
								"CIM_StoragePool", null, null, false, false, null);

						while( storagePoolItr != null && storagePoolItr.hasNext()){

							CIMInstance storagePool = (CIMInstance)storagePoolItr.next();
							CIMProperty primordialProp = storagePool.getProperty("Primordial");
							// Each non-primordial pool is fetched under the drive's root OID using
							// the drive's IP; a later match overwrites an earlier one in VD_TO.
							if(primordialProp != null && !(Boolean)primordialProp.getValue()){
								
								OID oid = new OID(storagePool.getObjectPath(), driveTO.getOID().getIP());
								
								vdObject = ServerFacade.getInstance().getObject(EventBO.clientForEvtReg,driveTO.getRootOID(), oid);								
								vdProperty.setValue(vdObject);
							}
						}	
						if (storagePoolItr != null)
							storagePoolItr.close();
					}
				}
				if (vdIterator != null)
					vdIterator.close();
			}
		}
		// driveTO is changed in place, and getDeviceTO ignores this return value.
		return driveTO;
	}

	
	
}
