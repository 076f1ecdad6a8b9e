/*
 * Static helpers shared by the adapter: they convert between the adapter's OID, Property and
 * ValueAttribute model and the javax.cim types (object paths, properties, arguments, unsigned
 * integers, datetimes), turn any caught exception into a CIMAdapterException with an adapter error
 * code, and open a CIM-XML WBEMClient. getRegisteredProfileInstance and checkVendor use such a
 * client to find a registered profile whose name, version and vendor all match. The password
 * helpers encrypt a Property's string value with a fresh DES key into one underscore-delimited
 * string that also carries the key, and parse that string back. Encryption and decryption share
 * the static cipher and key fields.
 */
package com.bratavik.cimadapter.util;

import com.bratavik.cimadapter.common.BooleanValue;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Constants;
import com.bratavik.cimadapter.common.IntValue;
import com.bratavik.cimadapter.common.LongValue;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.StringValue;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.facade.ServerFacade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;
import javax.wbem.client.WBEMClientFactory;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * Class contains the common methods usd across the source files.
 */
public class CommonProc {
	
	/**Variable contains  the product vendor name of server*/
	private static final String PRODUCT_VENDOR = "PMC-Sierra";
	/** Variable contains the product version of the server profile */
	private static final String PRODUCT_VERSION = "1.4.0";
	/** Variable contains the  server profile */
	private static final String REGISTERED_PROP = "RegisteredName";
	/** Variable contains the  server profile version*/
	private static final String REGISTERED_VER = "RegisteredVersion";
	
	/**
	 * Overwritten by every getEncryptedPassword and getDecryptedPassword call, so they hold
	 * whatever cipher and key the last call set up; both methods assign them before using them.
	 */
	private static Cipher cipher ;
	private static SecretKey key =null;
	
	/**
	 * Method to get the object value to the value attribute.
	 * 
	 * @param ArrayList
	 *            <Property> arrayList.
	 * @param String
	 *            keyName.
	 * @return Object.
	 */
	public static Object getPropertyValue(ArrayList<Property> arrayList,
			String keyName) {
		// Scans the list for the first Property whose name equals keyName exactly, case included.
		// The search stops at that first match even when its value is null, so a later entry with
		// the same name is never looked at. A null list, no match or a null value all give null.
		Object object = null;
		int count = 0;
		while (arrayList != null && count < arrayList.size()) {
			if (!arrayList.get(count).getName().equals(keyName)) {
				count++;
				continue;
			}

			if (arrayList.get(count).getValue() != null) {
				object = arrayList.get(count).getValue();
			}
			break;
		}

		return object;
	}

	/**
	 * Method to get the object path for a key attributes passed.
	 * 
	 * @param OID
	 *            oid.
	 * @return CIMObjectPath.
	 */
	public static CIMObjectPath oidToObjectPath(OID oid) {
		// oid and its key list must be non-null. The array gets one slot per key, filled in list
		// order.
		ArrayList<Property> propertyList = oid.getKeys();
		CIMProperty cimProperty[] = new CIMProperty[propertyList.size()];
		CIMDataType cimDataType = null;
		Object keyValue = null;
		int i = 0;
		// Each key becomes a CIM key property whose type follows the wrapper class together with
		// its dataType tag. StringValue gives string, IntValue tagged INTEGER_U16 gives uint16,
		// and LongValue tagged INTEGER_U32 or INTEGER_U64 gives uint32 or uint64.
		for (Property property : propertyList) {
			if (property.getValue() instanceof StringValue) {
				cimDataType = new CIMDataType(CIMDataType.STRING, 0);
				keyValue = ((StringValue) property.getValue())
						.getStringValue();
			} else {
				if (property.getValue() instanceof IntValue
						&& ((ValueAttribute) property.getValue()).dataType == Constants.INTEGER_U16) {
					cimDataType = new CIMDataType(CIMDataType.UINT16, 0);
					keyValue = new UnsignedInteger16(((ValueAttribute) property.getValue()).intData);
				}
				// OID keeps a uint32 key as a LongValue of type 2, in longData.
				if (property.getValue() instanceof LongValue
						&& ((ValueAttribute) property.getValue()).dataType == Constants.INTEGER_U32) {
					cimDataType = new CIMDataType(CIMDataType.UINT32, 0);
					keyValue = new UnsignedInteger32(((ValueAttribute) property.getValue()).longData);
				}
				if (property.getValue() instanceof LongValue
						&& ((ValueAttribute) property.getValue()).dataType == Constants.INTEGER_U64) {
					cimDataType = new CIMDataType(CIMDataType.UINT64, 0);
					// UnsignedInteger64 is constructed from a decimal string here, so longData is
					// turned into text first; for example, 5 becomes "5".
					keyValue = new UnsignedInteger64(((ValueAttribute) property.getValue()).longData + "");
				}
			}
			// The two flags mark it as a key property that is not propagated, and it has no origin
			// class.
			CIMProperty prop = new CIMProperty(property.getName(),
					cimDataType, keyValue, true, false, null);
			cimProperty[i++] = prop;
		}
		CIMObjectPath path = null;
		// A path is built only when the OID has an IP, yet the path itself is made from the host
		// name, namespace and class name. Without an IP the method returns null.
		if (oid!=null&&oid.getIP()!=null)
			path = new CIMObjectPath(oid.getHostName(), oid
				.getNameSpace(), oid.getClassName(), cimProperty);

		return path;
	}

	/**
	 * Method to get the free port number in host.
	 * 
	 * @return String.
	 */
	public static String getFreePortInHost() {
		// Searches upward from 49152, the start of the dynamic port range, for a port that can be
		// bound. Each candidate is bound and closed at once so the caller can bind it afterwards;
		// for example, with 49152 and 49153 taken the result is "49154". If every port up to 65534
		// fails, the loop ends at 65535, which is returned without being tried.
		int port = 49152;
		try {
			while(port<65535) {
				ServerSocket socket;
				try {
					socket = new ServerSocket(port);
					socket.close();
					break;
				} catch (Exception ex) {
					++port;
				}
			}
		} catch (Exception exception) {
			TraceLogger.getInstance().getLogger(CommonProc.class.getName()).info("No Free ports available");
		}

		return port+"";
	}

	/**
	 * Method to Display the Properties Getting From the Object.
	 * 
	 * @param TransferObject
	 *            transferObject.
	 * @return String.
	 */
	public static String displayProperties(TransferObject transferObject) {
		// Builds one "name = value" line for each property with a non-null value, using the
		// ValueAttribute's toString. For an array value only element 0 is printed, so array values
		// must not be empty. Properties with null values are left out.
		String propertyval = "";

		ArrayList<Property> valueMapArrayList = transferObject.getValueMap();

		for (int count = 0; count < valueMapArrayList.size(); ++count) {

			if (valueMapArrayList.get(count).getValue() != null) {
				if (valueMapArrayList.get(count).getValue()
						.getClass().isArray()) {
					propertyval = propertyval
							+ valueMapArrayList.get(count).name
							+ " = "
							+ ((ValueAttribute[]) valueMapArrayList
									.get(count).getValue())[0] + "\n";
				} else {
					propertyval = propertyval
							+ valueMapArrayList.get(count).name
							+ " = "
							+ ((ValueAttribute) valueMapArrayList
									.get(count).getValue()) + "\n";
				}
			}
		}
		return propertyval;
	}

	/**
	 * Method to return the exception object.
	 * 
	 * @param Exception
	 *            exception.
	 * @return CIMAdapterException.
	 */
	public static CIMAdapterException getExceptionObject(Exception exception) {
		// Returns the mapped exception and never throws it; callers throw it themselves. A
		// CIMAdapterException is passed through unchanged, a WBEMException is mapped to an adapter
		// code, and anything else becomes ADAPTER_FAILURE with its message and stack trace as
		// text. Every branch fills stackStringBuffer, so the debug log at the end always has text
		// to write.
		CIMAdapterException cimAdapterException = null;
		WBEMException wbemException = null;
		StringBuffer stackStringBuffer = null;
		if (exception instanceof CIMAdapterException) {

			cimAdapterException = (CIMAdapterException) exception;
			StackTraceElement[] stackTrace = exception.getStackTrace();
			stackStringBuffer = new StringBuffer(exception.getMessage() + " ");
			for (int i = 0; i < stackTrace.length; i++) {
				stackStringBuffer.append(stackTrace[i].toString() + "\n");
			}
		} else if (exception instanceof WBEMException) {
			StackTraceElement[] stackTrace = exception.getStackTrace();
			stackStringBuffer = new StringBuffer(exception.getMessage() + " ");
			for (int i = 0; i < stackTrace.length; i++) {
				stackStringBuffer.append(stackTrace[i].toString() + "\n");
			}
			wbemException = (WBEMException) exception;
			// A WBEMException whose message carries its own numeric code in trailing brackets
			// keeps that code. The WBEM status ID is mapped below only when getFWException finds
			// no such code.
			cimAdapterException = getFWException(wbemException.getMessage());

			if (cimAdapterException == null) {
				if (wbemException.getID() == WBEMException.ALREADY_EXISTS) {
					cimAdapterException = new CIMAdapterException(
							Constants.ALREADY_EXISTS, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.FAILED) {
					cimAdapterException = new CIMAdapterException(
							Constants.ERR_FAILURE, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.INVALID_PARAMETER) {
					cimAdapterException = new CIMAdapterException(
							Constants.INVALID_PARAM_FAILURE, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.INVALID_CLASS) {
					cimAdapterException = new CIMAdapterException(
							Constants.INVALID_CLASS_FAILURE, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.NOT_FOUND) {
					cimAdapterException = new CIMAdapterException(
							Constants.ERR_NOT_FOUND, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.NOT_SUPPORTED) {
					cimAdapterException = new CIMAdapterException(
							Constants.ERR_NOT_SUPPORT, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.NO_SUCH_PROPERTY) {
					cimAdapterException = new CIMAdapterException(
							Constants.NO_SUCH_PROPERTY, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.TYPE_MISMATCH) {
					cimAdapterException = new CIMAdapterException(
							Constants.ERR_TYPE_MISMATCH, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.INVALID_QUERY) {
					cimAdapterException = new CIMAdapterException(
							Constants.INVALID_QUERY_FAILURE, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.METHOD_NOT_AVAILABLE) {
					cimAdapterException = new CIMAdapterException(
							Constants.METHOD_NOT_AVAILABLE, wbemException
									.getMessage());
				} else if (wbemException.getID() == WBEMException.METHOD_NOT_FOUND) {
					cimAdapterException = new CIMAdapterException(
							Constants.METHOD_NOT_FOUND, wbemException
									.getMessage());
				}
				else if (wbemException.getID() == 1016) {
					cimAdapterException = new CIMAdapterException(
							Constants.TRANSPORT_CONN_FAILURE, wbemException
									.getMessage());
				}else if (wbemException.getID() == 1017) {
					cimAdapterException = new CIMAdapterException(
							Constants.USR_AUTH_FAILURE, wbemException
									.getMessage());
				}else if (wbemException.getID() == WBEMException.ACCESS_DENIED){
					cimAdapterException = new CIMAdapterException(
							Constants.USR_AUTH_FAILURE, wbemException
									.getMessage());
				} else {
					cimAdapterException = new CIMAdapterException(
							Constants.ADAPTER_FAILURE, wbemException
									.getMessage());
				}
							}
		} else {
			StackTraceElement[] stackTrace = exception.getStackTrace();
			stackStringBuffer = new StringBuffer(exception.getMessage() + " ");
			for (int i = 0; i < stackTrace.length; i++) {
				stackStringBuffer.append(stackTrace[i].toString() + "\n");
			}
			// Unlike the WBEM branch, the message kept here includes the full stack trace text,
			// not just the exception message.
			cimAdapterException = new CIMAdapterException(Constants.ADAPTER_FAILURE, stackStringBuffer.toString());

		}
		
		TraceLogger
				.getInstance()
				.getLogger(CommonProc.class.getName())
				.debug(stackStringBuffer.toString());

		return cimAdapterException;
	}

	/**
	 * Method to return the FW Exception if the exception is from FW else return
	 * Null.
	 * 
	 * @param String
	 *            msg.
	 * @return CIMAdapterException.
	 */
	public static CIMAdapterException getFWException(String msg) {
		// Expects a message shaped like "prefix: text (code)". With "abc: Disk busy (42)", errStr
		// is "42" and msgStr is " Disk busy ", spaces kept. With no colon, indexOf gives -1, so
		// msgStr starts at the beginning of the message. A non-numeric code, or a colon placed
		// after the last "(", throws a RuntimeException that is swallowed and leaves the result
		// null.
		CIMAdapterException cimAdapterException = null;
		String errStr = null;
		String msgStr = null;
		if (msg!=null && msg.endsWith(")")) {
			try {
				errStr = msg.substring(msg.lastIndexOf("(") + 1, msg
						.lastIndexOf(")"));
				msgStr = msg.substring(msg.indexOf(":") + 1, msg.lastIndexOf("("));
				if (errStr != null && msgStr != null) {
					cimAdapterException = new CIMAdapterException(Integer
							.parseInt(errStr), msgStr);
				}
			} catch (RuntimeException e) {
				// No numeric code in the brackets: treated as a message without a code.
			}
		}
		// added to handle exception in case of unable to connect exception while creating client instance
		if (	cimAdapterException == null && msg != null && 	msg.toUpperCase().contains("Unable to connect".toUpperCase())){

			// The match ignores case, so "UNABLE TO CONNECT" counts as well. This check is tried
			// only when no bracketed code was parsed.
			cimAdapterException = new CIMAdapterException(Constants.CONNECTION_FAILURE,msg);

		}
		return cimAdapterException;
	}

	/**
	 * Method to get the value of cimArgument object.
	 * 
	 * @param String
	 *            outputname.
	 * @param CIMArgument
	 *            cimArguments[].
	 * @return Object.
	 */
	public static Object getCIMArgValue(String outname, CIMArgument cimArguments[]) {
		// Returns the value of the first argument whose name equals outname exactly. A null array
		// or no match gives null.
		if (cimArguments != null)
			for (int i = 0; i < cimArguments.length; i++)
				if (cimArguments[i].getName().equals(outname)) {
					return cimArguments[i].getValue();
				}

			return null;
		
	}

	/**
	 * Serializes obj with Java serialization. obj and everything it references must be
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	public static byte[] object2Bytes(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		return baos.toByteArray();
	}

	/**
	 * Reads back one object written by object2Bytes, and the caller casts it. A class that is not
	 * on the classpath raises ClassNotFoundException.
	 */
	public static Object bytes2Object(byte bits[]) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bais = new ByteArrayInputStream(bits);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}

	public static WBEMClient createClientInstance(String username, String password, String host) throws Exception {
		WBEMClient cimClient = null;
		try {
			Subject subject = null;
			UserPrincipal usPrincipal = new UserPrincipal(username);
			PasswordCredential pwdCredential = new PasswordCredential(password);
			URL urlOriginal = new URL("http://"+host+":"+ServerFacade.getInstance().getCIMPort()); 
			// Only scheme, host and port are given, because this path just names the server to
			// initialize against; namespace, class and keys stay null.
			CIMObjectPath adapterPath = new CIMObjectPath(
					urlOriginal.getProtocol(), urlOriginal.getHost(), String
							.valueOf(urlOriginal.getPort()), null, null, null);

			cimClient = WBEMClientFactory.getClient("CIM-XML");
			subject = new Subject();
			subject.getPrincipals().add(usPrincipal);
			subject.getPrivateCredentials().add(pwdCredential);
			cimClient.initialize(adapterPath, subject,
					new Locale[] { java.util.Locale.US });

		} catch (Exception e) {
			throw getExceptionObject(e);
		}
		return cimClient;
	}
	
	/**
	 * Removes every key from the log, event and email nodes under Settings in the current user's
	 * preferences. node() creates a missing node, and clear() leaves child nodes in place. A
	 * BackingStoreException from the store propagates to the caller.
	 */
	public static void clearPrefernce()throws Exception{
		Preferences.userRoot().node("Settings").node("log").clear();
		Preferences.userRoot().node("Settings").node("event").clear();
		Preferences.userRoot().node("Settings").node("email").clear();
	}

	/**
	 * Method to return the Java type value of cppValue.
	 * 
	 * @param CIMDataType
	 *            cimDataType.
	 * @param Object
	 *            cppValue.
	 * @param Property
	 *            property.
	 */
	public static void cppToJavaTypeConversion(CIMDataType cimDataType,
			Object cppValue, Property property) {
		// cimDataType must be non-null because its type is read before any check, and a null
		// cppValue leaves the property untouched. Arrays support uint16, uint32, uint64 and
		// string; scalars also support boolean and datetime. Any other type yields null: as a null
		// element in an array, or as a null scalar value stored on the property.
		int typeInt = cimDataType.getType();
		ValueAttribute valueAttribute = null;
		if ((cppValue != null)) {
			if (cimDataType != null && cimDataType.isArray()) {
				// When the type says array but the value is not a Java array, nothing is stored on
				// the property.
				if (cppValue.getClass().isArray()) {
					ValueAttribute valueAttributes[] = new ValueAttribute[Array
							.getLength(cppValue)];
					for (int i = 0; i < valueAttributes.length; i++) {
						switch (typeInt) {
						case CIMDataType.UINT16:
							valueAttributes[i] = new IntValue(
									((UnsignedInteger16[]) cppValue)[i].intValue(),
									Constants.INTEGER_U16);
							break;
						case CIMDataType.UINT32:
							// intValue narrows a uint32 into an int, so values above
							// Integer.MAX_VALUE wrap; for example, 4294967295 becomes -1. uint64
							// values above Long.MAX_VALUE wrap the same way through longValue.
							valueAttributes[i] = new IntValue(
									((UnsignedInteger32[]) cppValue)[i].intValue(),
									Constants.INTEGER_U32);
							break;
						case CIMDataType.UINT64:
							valueAttributes[i] = new LongValue(
									((UnsignedInteger64[]) cppValue)[i].longValue(),
									Constants.INTEGER_U64);
							break;
						case CIMDataType.STRING:
							valueAttributes[i] = new StringValue(
									((String[]) cppValue)[i].toString());
							// Each string element is tagged STRING_DATA explicitly, which is the
							// tag javaToCppTypeConversion dispatches on.
							valueAttributes[i].dataType = Constants.STRING_DATA;
							break;
						default:
							break;
						}
					}
					property.setValue(valueAttributes);
				}
			} else {
				switch (typeInt) {
				case CIMDataType.UINT16:
					valueAttribute = new IntValue(((UnsignedInteger16) cppValue)
							.intValue(), Constants.INTEGER_U16);
					break;
				case CIMDataType.UINT32:
					valueAttribute = new IntValue(((UnsignedInteger32) cppValue)
							.intValue(), Constants.INTEGER_U32);
					break;
				case CIMDataType.UINT64:
					valueAttribute = new LongValue(
							((UnsignedInteger64) cppValue).longValue(),
							Constants.INTEGER_U64);
					break;
				case CIMDataType.STRING:
					valueAttribute = new StringValue(cppValue.toString());
					break;
				case CIMDataType.BOOLEAN:
					valueAttribute = new BooleanValue(((Boolean) cppValue)
							.booleanValue());
					break;
				case CIMDataType.DATETIME:
					// The deprecated Date constructor takes years since 1900 and zero-based
					// months, hence the two offsets: CIM month 3 becomes Date month 2 and prints
					// as "03". Date and formatter both use the JVM's default time zone, so the
					// printed fields match the CIM fields, and the datetime's own UTC offset is
					// not used.
					CIMDateTimeAbsolute absolute = (CIMDateTimeAbsolute) cppValue;
					SimpleDateFormat formatter = new SimpleDateFormat(
									"MM/dd/yyyy HH:mm:ss");
					String strDateTime = formatter.format(
							new Date(absolute.getYear() - 1900, absolute.getMonth() - 1,
									absolute.getDay(), absolute.getHour(), absolute
											.getMinute(), absolute.getSecond()))
							.toString();
					valueAttribute = new StringValue(strDateTime);
					break;
				default:
					break;
				}
				// Runs for unsupported scalar types too, which sets the property value to null.
				property.setValue(valueAttribute);
			}
		}
	}

	/**
	 * Method to return the C++ type value of javaObject.
	 * 
	 * @param Object
	 *            javaObject.
	 * @param Object
	 *            oldObject.
	 * @return Object.
	 */
	public static Object javaToCppTypeConversion(Object javaObject,
			Object oldObject) {
		// javaObject must be a single ValueAttribute, not an array. Its dataType tag picks the CIM
		// type and the field read (intData, longData, string or boolean). The result takes the
		// form of oldObject: a CIMArgument or a CIMProperty with the same name. Null input or an
		// unhandled tag gives null.
		ValueAttribute valueAttribute = null;
		Object resultObject = null;
		if ((javaObject != null)) {

			valueAttribute = (ValueAttribute) javaObject;

			switch (valueAttribute.dataType) {

			case Constants.INTEGER_U16:
				UnsignedInteger16 int16t = new UnsignedInteger16(
						valueAttribute.intData);
				resultObject = getCIMTypeObjects(oldObject,
						CIMDataType.UINT16_T, int16t);
				break;
			case Constants.INTEGER_U32:
				// A uint32 is taken from intData here, matching how cppToJavaTypeConversion stores
				// uint32 values in an IntValue.
				UnsignedInteger32 int32t = new UnsignedInteger32(
						valueAttribute.intData);
				resultObject = getCIMTypeObjects(oldObject,
						CIMDataType.UINT32_T, int32t);
				break;
			case Constants.INTEGER_U64:
				UnsignedInteger64 int64t = new UnsignedInteger64(
						valueAttribute.longData + "");
				resultObject = getCIMTypeObjects(oldObject,
						CIMDataType.UINT64_T, int64t);
				break;

			case Constants.STRING_DATA:
				String stringValue = valueAttribute.getStringValue();
				resultObject = getCIMTypeObjects(oldObject,
						CIMDataType.STRING_T, stringValue);
				break;
			case Constants.BOOLEAN_DATA:
				Boolean booleanValue = valueAttribute.getBooleanValue();
				resultObject = getCIMTypeObjects(oldObject,
						CIMDataType.BOOLEAN_T, booleanValue);
				break;
				
			default:
				break;
			}
		}
		return resultObject;
	}

	/**
	 * Method to return the C++ type value of javaObject.
	 * 
	 * @param Object
	 *            oldObject.
	 * @param CIMDataType
	 *            type.
	 * @param Object
	 *            dataObj.
	 * @return Object.
	 */
	private static Object getCIMTypeObjects(Object oldObject,
			CIMDataType type, Object dataObj) {
		// Only the name is copied from oldObject. The new CIMProperty is built with the
		// three-argument constructor, so the old property's key and propagation flags are not
		// carried over. Any oldObject that is not a CIMArgument is cast to CIMProperty, so other
		// types fail with ClassCastException.
		CIMArgument cimArgument = null;
		String cimArgumentName = null;
		CIMProperty property = null;
		Object resultObject = null;

		if (oldObject instanceof CIMArgument) {
			cimArgumentName = ((CIMArgument) oldObject).getName();
			cimArgument = new CIMArgument(cimArgumentName, type, dataObj);
			resultObject = cimArgument;
		} else {
			cimArgumentName = ((CIMProperty) oldObject).getName();
			property = new CIMProperty(cimArgumentName, type, dataObj);
			resultObject = property;
		}
		return resultObject;

	}

	/**
	 * Method to return true if the value present in the
	 * ArrayList<property> exist, else reurn false;
	 * 
	 * @return boolean.
	 */
	public static boolean checkDuplicateEntry(String value,
			ArrayList<Property> array) {
		// The name comparison ignores case, so "Size" matches "SIZE". Null entries are skipped,
		// but the list itself must be non-null.
		for (Property property : array) {
			if (property != null && property.getName().equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Enumerates CIM_RegisteredProfile instances in the root/PG_InterOp namespace and returns an
	 * OID for the first one that passes three tests: RegisteredName equals assetCardName,
	 * RegisteredVersion equals PRODUCT_VERSION, and checkVendor confirms the vendor. If none
	 * qualifies it returns null. Any failure is rethrown as a mapped CIMAdapterException.
	 */
	public static OID getRegisteredProfileInstance(WBEMClient client, String assetCardName, String fullyQualifiedHostName) throws Exception{
		
		OID result=null;
		try {
			TraceLogger
			.getInstance()
			.getLogger(CommonProc.class.getName())
			.info("get Registered Profile instance called ");
			CIMInstance cimInstance = null;
			String registeredName = "";
			String registeredVersion = "";
			boolean profileFound = false;
			// The arguments request deep inheritance, include propagated properties and omit class
			// origin; the null property list returns all properties.
			CloseableIterator ci = client.enumerateInstances(new CIMObjectPath("CIM_RegisteredProfile","root/PG_InterOp"), true, true, false, null);

			while (ci.hasNext()) {

				cimInstance = (CIMInstance) ci.next();
				if (cimInstance == null)continue;
				CIMProperty nameProp = cimInstance.getProperty(REGISTERED_PROP);
				CIMProperty versionProp = cimInstance.getProperty(REGISTERED_VER);
				// Instances lacking either property are skipped instead of failing the whole
				// search.
				if (nameProp == null || versionProp == null) continue;
				registeredName = nameProp.getValue().toString();
				registeredVersion = versionProp.getValue().toString();           

				if (registeredName.equals(assetCardName)
						&& registeredVersion.equals(PRODUCT_VERSION)) {
					// A matching name and version is not enough: the profile must also be linked
					// to software whose manufacturer is PRODUCT_VENDOR. If it is not, the search
					// moves on to the next instance.
					profileFound = checkVendor(client, cimInstance);
					if (profileFound) {
						result= new OID(cimInstance.getObjectPath(), fullyQualifiedHostName);
						break;
					}
				}
			}
			ci.close();
			TraceLogger
			.getInstance()
			.getLogger(CommonProc.class.getName())
			.info("get Registered Profile instance returned ");
			return result;
		} catch (Exception e) {

			throw CommonProc.getExceptionObject(e);

		}



	}

	/**
	 * Follows CIM_ElementSoftwareIdentity associations from the profile to CIM_SoftwareIdentity
	 * instances. Returns true as soon as one has a Manufacturer exactly equal to PRODUCT_VENDOR,
	 * and false when there are no associators or none match. Failures are rethrown as a mapped
	 * CIMAdapterException.
	 */
	public static boolean checkVendor(WBEMClient client, CIMInstance profileInst) throws Exception {
		TraceLogger
		.getInstance()
		.getLogger(CommonProc.class.getName())
		.info("check  Vendor called ");
		boolean profileFound = false;
		CloseableIterator instances = null;
		CIMInstance cimInstance = null;
		CIMObjectPath objectPath = null;
		String str = "";
		try {         
			objectPath = profileInst.getObjectPath();

			// Role, result role and property list are null, and qualifiers and class origin are
			// left out, so all properties of each associated instance come back.
			instances = client.associators(objectPath, "CIM_ElementSoftwareIdentity",
					"CIM_SoftwareIdentity", null, null, false, false, null);



			while (instances != null && instances.hasNext()) {
				cimInstance = (CIMInstance) instances.next();
				if (cimInstance != null) {
					CIMProperty manufacturerProp = cimInstance.getProperty("Manufacturer");
					if (manufacturerProp != null) {
						str = manufacturerProp.getValue().toString();
						if(str.equals(PRODUCT_VENDOR)){
							profileFound = true;
							break;
						}
					}
				}
			}
			if (instances != null)
				instances.close();
			return profileFound;
		} catch (Exception e) {

			throw CommonProc.getExceptionObject(e);

		}


	}
	
	/**
	 * Overload for a CIM property: only uint64 is converted, to a LongValue tagged INTEGER_U64.
	 * Every other CIM type returns null.
	 */
	public static ValueAttribute getPropertyValue(CIMProperty property){
		LongValue result = null;
		switch (property.getDataType().getType()) {
		case CIMDataType.UINT64:
			result = new LongValue(((UnsignedInteger64)property.getValue()).longValue(),Constants.INTEGER_U64);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Keeps only the text between the first and second underscore: "ABC_DiskDrive" gives
	 * "CIM_DiskDrive", and "ABC_Disk_Drive" gives "CIM_Disk". The name must contain an underscore
	 * followed by more text, or reading token 1 throws.
	 */
	public static String vendorSpecClassTOGenericClass(String className){
		String[] token = className.split("_");
		
		return "CIM_"+token[1];
	}

	/**
	 * The property's value must be a String. A fresh DES key encrypts its ISO-8859-1 bytes, and
	 * the value is replaced by headLen_keyLen_head+key+cipher+foot_cipherLen_footLen. Here head
	 * and foot are random numbers from 0 to 99, and key is the Base64 of the serialized key. For
	 * example, head "7", foot "42", key text of length K and cipher text of length C give
	 * "1_K_7…42_C_2". On failure the stack trace is printed and the property is returned
	 * unchanged.
	 */
	public static Property getEncryptedPassword(Property property)throws Exception{
		
		try {
			cipher =Cipher.getInstance("DES");
			key = KeyGenerator.getInstance("DES").generateKey();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] bytes = ((String)property.getValue()).getBytes("ISO-8859-1");
			 byte[] cihperTextBytes = cipher.doFinal(bytes);            
			
			String encrptedString =  Base64.encodeBase64String(cihperTextBytes);
			String header =getHeader();
			String footer =getHeader();
			String keyEnc = getEncKey(key);
			// Standard Base64 text and decimal digits never contain '_', so the underscores are
			// the only separators. StringTokenizer therefore splits the result into exactly five
			// tokens.
			String passEnc = header.length()+"_"+keyEnc.length()+"_"+header+keyEnc+encrptedString+footer+"_"+encrptedString.length()+"_"+footer.length();
			property.setValue(passEnc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return property;
		
		
	}

	/**
	 * Reverses getEncryptedPassword by reading both the cipher text and the key back from the
	 * encoded value, so no key has to be kept between the two calls. If parsing or decryption
	 * fails, the mapped exception is only logged, not thrown, and the property keeps its encoded
	 * value.
	 */
	public static Property getDecryptedPassword(Property property) throws Exception {	
		String decryptedString = null;
		try {
			String passEnc= ((String)property.getValue());
			String passString = getPasswordString(passEnc);
			key = getKeyFromString(passEnc);
			cipher =Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			 byte[] cipherText=Base64.decodeBase64(passString);
			 byte[] bytes = cipher.doFinal(cipherText);
			 decryptedString = new String(bytes, "ISO-8859-1");
			 property.setValue(decryptedString);
		} catch (Exception e) {
			CommonProc.getExceptionObject(e);
		}
		return property;
	}
	
	/**
	 * The first four tokens are the header length, the key length, the combined
	 * header+key+cipher+footer text and the cipher length. The cipher starts right after header
	 * and key. With head 1, key length 24 and cipher length 12, it returns the middle token's
	 * characters at index 25 through 36, which drops the footer. Malformed input returns null.
	 */
	public static String getPasswordString(String passEnc) throws Exception{
		try {
			StringTokenizer st = new StringTokenizer(passEnc, "_");
			int head = Integer.parseInt(st.nextToken());
			int keyL = Integer.parseInt(st.nextToken());			
			String pass = new String(st.nextToken());
			int len   = Integer.parseInt(st.nextToken());
			return pass.substring(head+keyL, head+keyL+len);
		} catch (Exception e) {
			CommonProc.getExceptionObject(e);
		}		
		return null;
	}
	
	/**
	 * Takes the key text right after the header; with head 2 and key length 24 that is the
	 * characters at index 2 through 25. It decodes the Base64 and deserializes the result back
	 * into the SecretKey that getEncKey wrote. Malformed input returns null.
	 */
	public static SecretKey getKeyFromString(String passEnc) throws Exception{
		try {
			StringTokenizer st = new StringTokenizer(passEnc, "_");
			int head = Integer.parseInt(st.nextToken());
			int keyL = Integer.parseInt(st.nextToken());			
			String pass = new String(st.nextToken());
			byte[] key = Base64.decodeBase64(pass.substring(head, head+keyL));
			ByteArrayInputStream bais = new ByteArrayInputStream(key);
			ObjectInputStream ois = new ObjectInputStream(bais);
			SecretKey secretKey = (SecretKey)ois.readObject();
			return secretKey;
		} catch (Exception e) {
			CommonProc.getExceptionObject(e);
		}		
		return null;
	}
	
	public static String getHeader(){
		// Returns a decimal number from 0 to 99, so one or two digits; trim has nothing to remove.
		return String.valueOf(new Random().nextInt(100)).trim();
	}
	
	/**
	 * Serializes the key and Base64-encodes the bytes. Closing the stream first flushes it, so
	 * toByteArray holds the complete object. Returns null on failure.
	 */
	public static String getEncKey(SecretKey secretKey)throws Exception{
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(secretKey);
			oos.close();
			return Base64.encodeBase64String(baos.toByteArray());
		} catch (Exception e) {
			CommonProc.getExceptionObject(e);
		}
		return null;
	}


}
