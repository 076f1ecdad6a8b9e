package com.bratavik.cimadapter.common;

import com.bratavik.cimadapter.util.TraceLogger;

import java.io.Serializable;
import java.util.ArrayList;

import javax.cim.CIMDataType;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;

 /**
 * This class identifies an instance by its object path. It provides the host name,
 * ip address, namespace, class name and key properties of an instance. This class
 * contains cloning functionality as well.
 **/
public class OID implements Serializable, Cloneable {

	/**
	 * Object path text with any leading "//host" part removed, for example "/root/cimv2:C.k=1".
	 * The default constructor leaves it empty.
	 */
	public String oid = new String();
	public String ip=null;
	/**
	 * List of Property objects, one per key of the path. Stays null until the path constructor
	 * runs.
	 */
	public ArrayList keys=null;
    /**
     * Host name taken from the object path
     */
	public String hostName = null;
	/**
	 * Version Id 
	 */
	private static final long serialVersionUID = 7526472295622776105L;
	
	/**
	 * Default Constructor
	 *
	 */
	public OID() {
	}
	
	/**
	 * Constructor with two arguments object path and the ip address
	 * @param path - Object path
	 * @param ip - IP address of the server to which this object path belongs to 
	 * @throws Exception - on errors
	 */
	public OID(CIMObjectPath path,String ip) throws Exception {
		
		// The ip is stored as given and is not taken from the path.
		this.ip=ip;
		hostName = path.getHost();
	
		if (path != null) {
			// A path starting with "//" carries a host part, which is cut up to the next '/'. For
			// example "//srv/root/cimv2:C.k=1" becomes "/root/cimv2:C.k=1".
			if(path.toString().charAt(0) == '/' && path.toString().charAt(1) == '/'){ //Needs to be restructured
				oid = path.toString().substring(path.toString().indexOf("/",2));
			}else
				oid = path.toString();

			TraceLogger.getInstance().getLogger(
					getClass().getName()).info(
					path.toString() + " " + oid);

			Property newproperty=null;
			CIMProperty[] keyfields=path.getKeys();
			ArrayList keysArrayList=new ArrayList();
			ValueAttribute valueAttribute = null;
			// Keys whose value or data type is null are skipped. Type codes 4, 8, 2 and 6 are read
			// as UnsignedInteger32, String, UnsignedInteger16 and UnsignedInteger64 values.
			for (int i = 0; keyfields != null && i < keyfields.length; i++) {
				valueAttribute =null;
			    if(keyfields[i].getValue() == null || keyfields[i].getDataType() == null)
			    	continue;
				// map the CIM data type of the key to a value attribute
				if(keyfields[i].getDataType().getType()== CIMDataType.UINT32 )
				    valueAttribute = new LongValue( ((UnsignedInteger32)keyfields[i].getValue()).longValue(),Constants.INTEGER_U32);
				else if(keyfields[i].getDataType().getType()== CIMDataType.STRING )
				    valueAttribute = new StringValue(keyfields[i].getValue().toString());
				else if(keyfields[i].getDataType().getType()== CIMDataType.UINT16 )
				    valueAttribute = new IntValue( ((UnsignedInteger16)keyfields[i].getValue()).intValue(),Constants.INTEGER_U16);
				else if(keyfields[i].getDataType().getType()== CIMDataType.UINT64 )
				    valueAttribute = new LongValue(((UnsignedInteger64)keyfields[i].getValue()).longValue(),Constants.INTEGER_U64);
				
				// A key of any other type still gets a Property, but with a null value.
				newproperty = new Property(keyfields[i].getName(),valueAttribute);
			
				keysArrayList.add(newproperty);
			
			}
			keys=keysArrayList;
			}
	}

	
	
	/**
	 * Returns the host name of the object path
	 * @return - Host name in String.
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Does nothing; the host name is updated through updateObjectPath
	 * @param hostName - Hostname, ignored
	 */
	public void setHostName(String hostName) {
	}
	
    /**
     * Updates the hostname of the Object path
     * @param hostName - Hostname to be updated
     */
    public void updateObjectPath(String hostName){
    	// Only hostName changes here. The oid text and keys stay as they were.
    	this.hostName = hostName;  
    }
	
	/**
	 * Returns the ip address to which object path belongs to
	 * @return - Ip address of the server
	 */
	public String getIP() {
		return ip;
	}

	/**
	 * Sets the ip address to the object path
	 * @param ip - Ip address to be set to the object path
	 */
	public void setIP(String ip) {
		this.ip = ip;
	}
	
	/**
	 * Returns the name space of the object path
	 * @return - Name space of the object in String
	 */
	public String getNameSpace()
	{   
		
		String namespace=null;
		int begin = 0;
		int end=0;
		// Namespace starts after the host part, or at index 1 to skip the leading '/', and ends at
		// the first ':'. For example "/root/cimv2:C.k=1" gives "root/cimv2". Returns null when
		// there is no ':'.
		if(oid.charAt(0) == '/' && oid.charAt(1) == '/'){ //Needs to be restructured
			begin = oid.indexOf("/",2) + 1;
		}else{
			begin = 1;
		}

		end = oid.indexOf(":");		
		if(begin != -1 && end!= -1)
	    namespace=oid.substring(begin, end);
		return namespace;
	}
	
	/**
	 * Returns the class name of the object path
	 * @return - Class name of the object
	 */
	public String getClassName()
	{   
		if(oid == null)
			return null;
		// Class name is the text between the first ':' and the first '=', cut at the first '.' if any.
		// For example "/root/cimv2:C.k=1" gives "C.k" and then "C". Returns null when ':' or '='
		// is missing.
		int begin=oid.indexOf(":");
		int end=oid.indexOf("=");
		if(begin == -1 ||end== -1)
			return null;
		String classname=oid.substring(begin+1, end);
		if(classname == null)
			return null;
		if(classname.indexOf(".") != -1)
			classname=classname.substring(0,classname.indexOf("."));
		return classname;
		
		
	}
	
	/**
	 * Returns the key properties of the object
	 * @return - Key properties as an array list of Property objects
	 */
	public ArrayList getKeys() {
		return keys;
	}
	
	/**
	 * Returns the string representation of the object path without the host part
	 * @return - Object path as string
	 */
	public String toString()
	{
		return oid;
	}
	
	/**
	 *Clones the object path
	 **/
	public Object clone() throws CloneNotSupportedException
	{
		// The copy gets its own key list, but the Property entries in it are shared with this
		// object. A null ip or key list stays null. hostName is not carried over.
		OID newOID=new OID();
		newOID.ip= ip;
		newOID.oid= new String(oid);
		if(keys!=null){
			newOID.keys=new ArrayList();
			for(int i=0;i<keys.size();i++)
			newOID.keys.add(keys.get(i));
		}
	    return newOID;	
	}
}
