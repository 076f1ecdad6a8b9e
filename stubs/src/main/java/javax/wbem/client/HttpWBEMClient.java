/* Stand-in for the JSR 48 WBEM client API (javax.wbem.client), written for this project: the client that talks to the CIM server. */
package javax.wbem.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * Sends each operation to the server as one HTTP POST whose body is the Java-serialized array
 * {operation, user, password, arguments}; the answer is the serialized result or WBEMException.
 */
class HttpWBEMClient implements WBEMClient {

	private URL server;
	private String user;
	private String password;

	public void initialize(CIMObjectPath path, Subject subject, Locale[] locales) throws WBEMException {
		try {
			server = new URL(path.getScheme() + "://" + path.getHost() + ":" + path.getPort() + "/");
		} catch (IOException e) {
			throw new WBEMException(WBEMException.INVALID_PARAMETER, e.getMessage());
		}
		for (UserPrincipal principal : subject.getPrincipals(UserPrincipal.class)) {
			user = principal.getName();
		}
		for (PasswordCredential credential : subject.getPrivateCredentials(PasswordCredential.class)) {
			password = credential.getUserPassword();
		}
	}

	private Object send(String operation, Object... arguments) throws WBEMException {
		Object result;
		try {
			HttpURLConnection connection = (HttpURLConnection) server.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(new Object[] { operation, user, password, arguments });
			}
			try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
				result = in.readObject();
			}
		} catch (ConnectException e) {
			throw new WBEMException(WBEMException.FAILED, "Unable to connect to " + server);
		} catch (IOException | ClassNotFoundException e) {
			throw new WBEMException(WBEMException.FAILED, "CIM server failure: " + e);
		}
		if (result instanceof WBEMException) {
			throw (WBEMException) result;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private <E> CloseableIterator<E> list(String operation, Object... arguments) throws WBEMException {
		final Iterator<E> items = ((List<E>) send(operation, arguments)).iterator();
		return new CloseableIterator<E>() {
			public boolean hasNext() {
				return items.hasNext();
			}

			public E next() {
				return items.next();
			}

			/** The whole answer came in one response, so nothing stays open on the server. */
			public void close() {
			}
		};
	}

	public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath classPath, boolean deep,
			boolean propagated, boolean includeClassOrigin, String[] propertyList) throws WBEMException {
		// Only the class path is sent: deep, propagated, includeClassOrigin and propertyList are
		// ignored in this stub, whereas a JSR 48 client passes them to the server, which can, for
		// example, return only the listed properties.
		return list("enumerateInstances", classPath);
	}

	public CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath classPath) throws WBEMException {
		return list("enumerateInstanceNames", classPath);
	}

	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeClassOrigin,
			String[] propertyList) throws WBEMException {
		// localOnly, includeClassOrigin and propertyList are ignored in this stub, unlike JSR 48,
		// which passes them on to the server.
		return (CIMInstance) send("getInstance", path);
	}

	public CIMObjectPath createInstance(CIMInstance instance) throws WBEMException {
		return (CIMObjectPath) send("createInstance", instance);
	}

	public void deleteInstance(CIMObjectPath path) throws WBEMException {
		send("deleteInstance", path);
	}

	public void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException {
		send("modifyInstance", instance, propertyList);
	}

	public CloseableIterator<CIMInstance> associators(CIMObjectPath path, String assocClass, String resultClass,
			String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList) throws WBEMException {
		// role, resultRole, both include flags and propertyList are dropped here, unlike JSR 48,
		// where the server uses role and resultRole to narrow which associations and associated
		// instances match.
		return list("associators", path, assocClass, resultClass);
	}

	public CloseableIterator<CIMObjectPath> associatorNames(CIMObjectPath path, String assocClass,
			String resultClass, String role, String resultRole) throws WBEMException {
		return list("associatorNames", path, assocClass, resultClass);
	}

	public Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument[] in, CIMArgument[] out)
			throws WBEMException {
		for (CIMArgument argument : in == null ? new CIMArgument[0] : in) {
			// A value is sent as its type says: an array type takes an array, a scalar type a scalar.
			if (argument != null && argument.getValue() != null
					&& argument.getDataType().isArray() != argument.getValue().getClass().isArray()) {
				throw new WBEMException(WBEMException.INVALID_PARAMETER, "value does not fit the type of "
						+ argument.getName());
			}
		}
		Object[] answer = (Object[]) send("invokeMethod", path, methodName, in);
		CIMArgument[] outputs = (CIMArgument[]) answer[1];
		for (int i = 0; out != null && i < out.length && i < outputs.length; i++) {
			out[i] = outputs[i];
		}
		return answer[0];
	}

	public void close() {
	}
}
