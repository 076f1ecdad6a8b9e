/* Stand-in CIM server for this project (not the real CIM server, its RAID provider or the hardware): serves the model of a text file to the WBEM client stand-in. */
package cimstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the intrinsic operations from its model, answers extrinsic methods from the model's
 * table (printing each call), keeps the indication handlers, filters and subscriptions it is given
 * and sends indications to them. It holds no RAID logic. Start it with
 * {@code java cimstandin.CimServerStandIn MODEL_FILE [PORT]}; it listens on 127.0.0.1.
 * <p>
 * A POST to /indication sends an indication; its body is the indication class followed by either
 * an alias of the model (CIM_InstCreation, CIM_InstDeletion, CIM_InstModification) or properties
 * written as in the model file, separated by ';' or new lines, for example
 * {@code CIM_AlertIndication; Description string Battery low; PerceivedSeverity uint16 3}.
 */
public class CimServerStandIn {

	private static final String INDICATION_NAMESPACE = "root/pmc/maxRAID/smi_14";

	private final Model model;
	private final HttpServer server;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private int indicationCount;

	/** Each extrinsic method call received, as printed: target, method and input arguments. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public CimServerStandIn(String modelFile, int port) throws IOException {
		model = new Model(Paths.get(modelFile), "127.0.0.1");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::operation);
		server.createContext("/indication", this::indicationRequest);
	}

	public static void main(String[] args) throws IOException {
		CimServerStandIn standIn = new CimServerStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 5988);
		standIn.start();
		System.out.println("CIM server stand-in listening on 127.0.0.1:" + standIn.server.getAddress().getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		sender.shutdownNow();
	}

	private void operation(HttpExchange exchange) throws IOException {
		Object result;
		try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
			Object[] request = (Object[]) in.readObject();
			Object[] args = (Object[]) request[3];
			if (!model.user.equals(request[1]) || !model.password.equals(request[2])) {
				throw new WBEMException(WBEMException.ACCESS_DENIED, "Access denied for user " + request[1]);
			}
			synchronized (model) {
				result = perform((String) request[0], args);
			}
		} catch (WBEMException e) {
			result = e;
		} catch (ClassNotFoundException | RuntimeException e) {
			result = new WBEMException(WBEMException.FAILED, "Stand-in failure: " + e);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(result);
		}
		reply(exchange, bytes.toByteArray());
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object perform(String operation, Object[] args) throws WBEMException {
		switch (operation) {
		case "enumerateInstances":
		case "enumerateInstanceNames":
			ArrayList<Object> found = new ArrayList<Object>();
			CIMObjectPath classPath = (CIMObjectPath) args[0];
			for (CIMInstance instance : model.instances) {
				if (model.isA(instance.getClassName(), classPath.getObjectName()) && (classPath.getNamespace() == null
						|| classPath.getNamespace().equals(instance.getObjectPath().getNamespace()))) {
					found.add(operation.equals("enumerateInstances") ? instance : instance.getObjectPath());
				}
			}
			return found;
		case "getInstance":
			return find((CIMObjectPath) args[0]);
		case "createInstance":
			return create((CIMInstance) args[0]);
		case "deleteInstance":
			model.instances.remove(find((CIMObjectPath) args[0]));
			return null;
		case "modifyInstance":
			modify((CIMInstance) args[0], (String[]) args[1]);
			return null;
		case "associators":
		case "associatorNames":
			return associated((CIMObjectPath) args[0], (String) args[1], (String) args[2],
					operation.equals("associators"));
		default:
			return invoke((CIMObjectPath) args[0], (String) args[1], (CIMArgument[]) args[2]);
		}
	}

	/**
	 * Finds the instance that the path names; a path without keys names the only instance of its
	 * class.
	 */
	private CIMInstance find(CIMObjectPath path) throws WBEMException {
		for (CIMInstance instance : model.instances) {
			if (path.getKeys().length == 0 ? model.isA(instance.getClassName(), path.getObjectName())
					: instance.getObjectPath().equals(path)) {
				return instance;
			}
		}
		throw new WBEMException(WBEMException.NOT_FOUND, "No instance " + path);
	}

	private CIMObjectPath create(CIMInstance instance) throws WBEMException {
		CIMObjectPath given = instance.getObjectPath();
		CIMObjectPath path = model.path(given.getNamespace(), given.getObjectName(), instance.getProperties());
		for (CIMInstance existing : model.instances) {
			if (existing.getObjectPath().equals(path)) {
				throw new WBEMException(WBEMException.ALREADY_EXISTS, "Instance exists: " + path);
			}
		}
		model.add(path.toString(), path, instance.getProperties());
		return path;
	}

	/**
	 * Stores the listed properties, converted to the types the stored instance holds, and sends
	 * CIM_InstModification.
	 */
	private void modify(CIMInstance changed, String[] propertyList) throws WBEMException {
		CIMInstance stored = find(changed.getObjectPath());
		List<CIMProperty> updates = new ArrayList<CIMProperty>();
		for (String name : propertyList) {
			CIMProperty update = name == null ? null : changed.getProperty(name);
			if (update != null) {
				CIMProperty old = stored.getProperty(name);
				CIMDataType type = old != null ? old.getDataType() : update.getDataType();
				Object value = type.isArray() ? update.getValue() : model.value(type.getType(), update.getValue());
				updates.add(new CIMProperty(name, type, value, old != null && old.isKey(), false, null));
			}
		}
		model.instances.set(model.instances.indexOf(stored), stored.deriveInstance(updates.toArray(new CIMProperty[0])));
		indicate("CIM_InstModification", new CIMProperty("SourceInstanceModelPath", CIMDataType.STRING_T,
				stored.getObjectPath().toString()));
	}

	private ArrayList<Object> associated(CIMObjectPath path, String assocClass, String resultClass,
			boolean instances) throws WBEMException {
		ArrayList<Object> found = new ArrayList<Object>();
		for (Model.Association association : model.associations) {
			CIMObjectPath other = association.one.equals(path) ? association.other
					: association.other.equals(path) ? association.one : null;
			if (other != null && model.isA(association.className, assocClass)
					&& (resultClass == null || model.isA(other.getObjectName(), resultClass))) {
				found.add(instances ? find(other) : other);
			}
		}
		return found;
	}

	/**
	 * Prints and records the call and answers it from the model's table: the answer given for the
	 * target instance, else the one for its class, else 0 with no outputs.
	 */
	private Object[] invoke(CIMObjectPath target, String method, CIMArgument[] inputs) {
		StringBuilder call = new StringBuilder("invokeMethod ").append(target).append(' ').append(method);
		for (CIMArgument input : inputs == null ? new CIMArgument[0] : inputs) {
			call.append(' ').append(input == null ? null : input.getName() + "=" + text(input.getValue()));
		}
		System.out.println(call);
		calls.add(call.toString());
		Model.Answer chosen = null;
		for (Model.Answer answer : model.answers) {
			CIMObjectPath aliased = model.aliases.get(answer.target);
			if (answer.method.equals(method) && (aliased != null ? aliased.equals(target)
					: chosen == null && model.isA(target.getObjectName(), answer.target))) {
				chosen = answer;
			}
		}
		return new Object[] { new UnsignedInteger32(chosen == null ? 0 : chosen.returnValue),
				chosen == null ? new CIMArgument[0] : chosen.outputs.toArray(new CIMArgument[0]) };
	}

	private static String text(Object value) {
		return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
	}

	private void indicationRequest(HttpExchange exchange) throws IOException {
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String[] parts = body.trim().split("\\s*[;\\n]\\s*");
		String[] head = parts[0].split("\\s+");
		String answer;
		synchronized (model) {
			try {
				List<CIMProperty> properties = new ArrayList<CIMProperty>();
				if (head.length > 1) {
					properties.add(new CIMProperty("SourceInstanceModelPath", CIMDataType.STRING_T,
							model.aliases.get(head[1]).toString()));
				}
				for (int i = 1; i < parts.length; i++) {
					properties.add(model.property(parts[i], false));
				}
				answer = "sent to " + indicate(head[0], properties.toArray(new CIMProperty[0])) + " handler(s)\n";
			} catch (WBEMException | RuntimeException e) {
				answer = "not sent: " + e + "\n";
			}
		}
		reply(exchange, answer.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sends the indication to the destination of every handler whose subscribed filter selects its
	 * class, and returns how many handlers that is.
	 */
	private int indicate(String indicationClass, CIMProperty... properties) throws WBEMException {
		CIMProperty[] all = Arrays.copyOf(properties, properties.length + 1);
		all[properties.length] = new CIMProperty("IndicationIdentifier", CIMDataType.STRING_T,
				String.valueOf(++indicationCount));
		final CIMInstance indication = new CIMInstance(new CIMObjectPath(indicationClass, INDICATION_NAMESPACE), all);
		int handlers = 0;
		for (CIMInstance subscription : new ArrayList<CIMInstance>(model.instances)) {
			if (!model.isA(subscription.getClassName(), "CIM_IndicationSubscription")) {
				continue;
			}
			String query = (String) find((CIMObjectPath) subscription.getProperty("Filter").getValue())
					.getProperty("Query").getValue();
			if (model.isA(indicationClass, query.replaceAll("(?i).*\\sfrom\\s+", "").trim())) {
				final String destination = (String) find((CIMObjectPath) subscription.getProperty("Handler").getValue())
						.getProperty("Destination").getValue();
				sender.execute(() -> deliver(destination, indication));
				handlers++;
			}
		}
		return handlers;
	}

	private static void deliver(String destination, CIMInstance indication) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(destination).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(indication);
			}
			connection.getResponseCode();
		} catch (IOException e) {
			System.out.println("Indication to " + destination + " failed: " + e);
		}
	}
}
