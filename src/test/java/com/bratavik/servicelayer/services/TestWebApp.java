package com.bratavik.servicelayer.services;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import javax.cim.CIMObjectPath;
import javax.wbem.CloseableIterator;
import javax.wbem.client.WBEMClient;

import cimstandin.CimServerStandIn;

import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.util.CommonProc;

/**
 * Lays out a web app root under target/testapp as Tomcat would, starts the stand-in CIM server with
 * the sample model and a second controller on a free port named in config/server.xml, and starts
 * the program through PMCContextListener. Done once per JVM.
 */
final class TestWebApp {

	/** Four levels below BASE, as a web app root lies below the folder that holds conf/ and log/. */
	static final File BASE = new File("target/testapp").getAbsoluteFile();
	static final File ROOT = new File(BASE, "tomcat/base/webapps/maxRAIDManager");
	static CimServerStandIn standIn;
	static int port;
	static ServiceDelegate delegate;
	/**
	 * Added to the sample model: a controller outside the host's listings, with no spare
	 * capabilities, whose configuration service refuses to create volumes (return code 4).
	 */
	static final String SECOND_CONTROLLER = "\ninstance ctl1 root/pmc/maxRAID/smi_14 PMC_ControllerComputerSystem\n"
			+ "  key Name string Controller_1\n"
			+ "instance configurationService1 root/pmc/maxRAID/smi_14 PMC_StorageConfigurationService\n"
			+ "  key Name string Controller_1:StorageConfigurationService\n"
			+ "assoc CIM_HostedService ctl1 configurationService1\n"
			+ "assoc CIM_ElementCapabilities ctl1 raid5\n"
			+ "method configurationService1 CreateOrModifyElementFromStoragePool 4\n";
	/** The host object that USER_AUTHENTICATION returned. */
	static TransferObject host;

	static synchronized void start() throws Exception {
		if (standIn != null) {
			return;
		}
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		BASE.mkdirs();
		File model = new File(BASE, "model.txt");
		Files.write(model.toPath(), (new String(Files.readAllBytes(new File("stubs/sample-model.txt").toPath()),
				StandardCharsets.UTF_8) + SECOND_CONTROLLER).getBytes(StandardCharsets.UTF_8));
		standIn = new CimServerStandIn(model.getPath(), port);
		standIn.start();
		new File(ROOT, "config").mkdirs();
		new File(BASE, "conf").mkdirs();
		new File(BASE, "log").mkdirs();
		Files.write(new File(ROOT, "config/server.xml").toPath(), ("<server><servercomp><cimport>" + port
				+ "</cimport><cimomip>127.0.0.1</cimomip></servercomp></server>").getBytes(StandardCharsets.UTF_8));
		System.setProperty("slp.registry", new File(BASE, "slp-registry.txt").getPath());
		ServletContext context = (ServletContext) Proxy.newProxyInstance(TestWebApp.class.getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, method, args) -> ROOT.getPath() + File.separator);
		new PMCContextListener().contextInitialized(new ServletContextEvent(context));
		delegate = new ServiceDelegate();
	}

	/** Logs in to the stand-in, as the GUI does once a session. */
	static synchronized TransferObject login() throws Exception {
		start();
		if (host == null) {
			host = (TransferObject) delegate.invoke(null, null,
					command("USER_AUTHENTICATION", "USER_ID", "admin", "USER_PASSWORD", "password"));
		}
		return host;
	}

	/** How many indication subscriptions the stand-in CIM server on 127.0.0.1 holds. */
	static int subscriptions() throws Exception {
		WBEMClient client = CommonProc.createClientInstance("admin", "password", "127.0.0.1");
		CloseableIterator<CIMObjectPath> names = client.enumerateInstanceNames(new CIMObjectPath(
				"CIM_IndicationSubscription", "root/pmc/maxRAID/smi_14"));
		int count = 0;
		for (; names.hasNext(); names.next()) {
			count++;
		}
		return count;
	}

	static ArrayList<Object> attrs(Object... namesAndValues) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			list.add(new Property((String) namesAndValues[i], namesAndValues[i + 1]));
		}
		return list;
	}

	static Command command(String name, Object... namesAndValues) {
		return new Command(name, attrs(namesAndValues));
	}

	/** The value of a property of a transfer object as text, or null. */
	static String value(TransferObject object, String name) {
		Object value = CommonProc.getPropertyValue(object.getValueMap(), name);
		return value instanceof Object[] ? Arrays.asList((Object[]) value).toString() : value == null ? null
				: value.toString();
	}
}
