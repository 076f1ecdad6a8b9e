/* Stand-in for the JSR 48 WBEM client API (javax.wbem.client), written for this project: only the members it uses. */
package javax.wbem.client;

import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * A connection to one CIM server. Roles, qualifier, class origin and property list arguments are
 * accepted as JSR 48 has them.
 */
public interface WBEMClient {

	/**
	 * Keeps the server's scheme, host and port from the path and the user and password from the
	 * subject.
	 */
	void initialize(CIMObjectPath server, Subject subject, Locale[] locales) throws WBEMException;

	CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath classPath, boolean deep,
			boolean propagated, boolean includeClassOrigin, String[] propertyList) throws WBEMException;

	CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath classPath) throws WBEMException;

	CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeClassOrigin,
			String[] propertyList) throws WBEMException;

	CIMObjectPath createInstance(CIMInstance instance) throws WBEMException;

	void deleteInstance(CIMObjectPath path) throws WBEMException;

	void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException;

	CloseableIterator<CIMInstance> associators(CIMObjectPath path, String assocClass, String resultClass,
			String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList) throws WBEMException;

	CloseableIterator<CIMObjectPath> associatorNames(CIMObjectPath path, String assocClass,
			String resultClass, String role, String resultRole) throws WBEMException;

	/**
	 * Runs an extrinsic method and returns its return value; the output arguments it gives are
	 * written into out, in order, as far as out has room.
	 */
	Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument[] in, CIMArgument[] out)
			throws WBEMException;

	void close();
}
