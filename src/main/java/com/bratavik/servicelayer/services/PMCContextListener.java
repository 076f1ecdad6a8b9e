/*
 * Runs the web application's startup and shutdown. On start it stores the real context path in the
 * static contextPath, gathers startup properties (context path, operating system, and the CIMOM
 * port and address from config/server.xml), initializes the server facade with them, advertises
 * the web service over SLP for each usable network interface and opens the JMS publisher. On stop
 * it sends EVENT_DEREGISTER to the facade and withdraws the registered SLP URLs. Both methods
 * print a failure message instead of rethrowing.
 */
package com.bratavik.servicelayer.services;

import ch.ethz.iks.slp.Advertiser;
import ch.ethz.iks.slp.ServiceLocationManager;
import ch.ethz.iks.slp.ServiceURL;

import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.servicelayer.common.ServiceLayerConstants;
import com.bratavik.servicelayer.event.EventPublisher;
import com.bratavik.servicelayer.util.SystemManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PMCContextListener implements ServletContextListener {
	private ServletContext context = null;
	public static String contextPath = null;
	private static final String SERVER_IP = "cimomip";
	/**
	 * Every URL registered by createSA; contextDestroyed withdraws them all.
	 */
	private Vector<ServiceURL> myServices = new Vector<ServiceURL>();

	/**
	 * contextDestroyed method is called when max RAID Manager GUI is destroyed
	 * or stopped. It deregisters events and the advertised SLP service.
	 */
	public void contextDestroyed(ServletContextEvent event) {
		try {
			// If this command throws, the loop below is skipped and no SLP registration is
			// withdrawn.
			ServerFacade.getInstance().invoke(null, null,
					new Command("EVENT_DEREGISTER", null));
			System.out.println("*******************************************************");
			System.out.println("        PMC max RAID MANAGER IS UN-INITIALIZING       ");
			System.out.println("*******************************************************");
			context = null;
			for (ServiceURL service : myServices) {
				ServiceLocationManager.getAdvertiser(new Locale("en")).deregister(service);
			}
		} catch (Exception exObj) {
			System.out.println("Error un-initializing max RAID Web Application...");
		}

	}

	public void contextInitialized(ServletContextEvent event) {
		try {
			context = event.getServletContext(); 
			System.out.println("*******************************************************");
			System.out.println("PLEASE WAIT WHILE PMC max RAID MANAGER IS INITIALIZING");
			System.out.println("*******************************************************");
			// Kept static because CommonProc.getLocales builds its locale path from it.
			contextPath = context.getRealPath(File.separator);
			Property pp = new Property("CONTEXT_PATH", contextPath);
			ArrayList<Property> list = new ArrayList<Property>();
			list.add(pp);
			pp = new Property("OS",SystemManager.getOSName()+" "+SystemManager.getOSVersion()+" "+SystemManager.getOSArchitecture());
			list.add(pp);
			// Appends the cimport and CIMOM_IP entries to the same list before it is handed to
			// init.
			readInitInfo(contextPath, list);
			ServerFacade.getInstance().init(list);
			createSA();
			// Opens the JMS publisher now, which starts the broker that subscribers reach at BROKER_URL.
			EventPublisher.getInstance();
			System.out.println("*******************************************************");
			System.out.println("              INITIALIZATION COMPLETED                 ");
			System.out.println("*******************************************************");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Error initializing max RAID Web Application...");
		}
	}
	public void createSA() throws Exception {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		Vector<String> interFaceListIp = new Vector<String>();
		String ipAddress;
		for (NetworkInterface netInf : Collections.list(interfaces)) {
			ipAddress = getInterfaceAddress(netInf);
			if (ipAddress != null) {
				interFaceListIp.add(ipAddress);
			}
		}

		for (int i = 0; i < interFaceListIp.size(); i++) {
			System.setProperty(ServiceLayerConstants.JSLP_NET_INTERFACE,interFaceListIp.get(i));
			Advertiser advertiser = ServiceLocationManager.getAdvertiser(new Locale("en"));
			ServiceURL myService = new ServiceURL("service:maxRAID:webService:https://"+ interFaceListIp.get(i) + ":8443/maxRAIDManager",-1);
			Hashtable<String, Object> attributes = new Hashtable<String, Object>();
			attributes.put(ServiceLayerConstants.JSLP_PERSISTANT, Boolean.TRUE);
			attributes.put(ServiceLayerConstants.JSLP_COOL, ServiceLayerConstants.JSLP_YES);
			attributes.put(ServiceLayerConstants.JSLP_MAX_CONN, new Integer(5));
			advertiser.register(myService, attributes);
			myServices.add(myService);
		}
	}

	/**
	 * Returns the host name of the first address that validateIP accepts, or null when none is
	 * accepted; getHostName falls back to the textual address when no name resolves.
	 */
	private String getInterfaceAddress(NetworkInterface netInf)throws SocketException {
		Enumeration<InetAddress> inetAddresses = netInf.getInetAddresses();
		String ipAddress = null;
		String hostName = null;
		for (InetAddress inetAddress : Collections.list(inetAddresses)) {
			ipAddress = validateIP(inetAddress.getHostAddress());
			if (ipAddress != null) {
				hostName = inetAddress.getHostName();
				if (null != hostName)
					ipAddress = hostName;
				break;
			}
		}
		return ipAddress;
	}

	private String validateIP(String ipAddress) {
		if (!(ipAddress.equals(ServiceLayerConstants.LOCALHOST)) && !(ipAddress.contains(":"))) {
			return ipAddress;
		}
		return null;
	}
	// This method will read the server.xml file for obtaining the initial
	// configuration of CIMOM
	private void readInitInfo(String contextRoot, ArrayList<Property> list) {
		Document doc = null;
		DocumentBuilderFactory domFactory = null;
		DocumentBuilder builder = null;
		NodeList nodeLst = null;
		File config = null;
		try {
			domFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities while parsing the config file
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setExpandEntityReferences(false);
			builder = domFactory.newDocumentBuilder();
			config = new File(contextRoot + File.separator + "config"+ File.separator + ServiceLayerConstants.CONFIGFILE_SERVER);
			// A missing server.xml leaves the list unchanged and prints nothing.
			if (config.exists()) {
				doc = builder.parse(config);
				doc.getDocumentElement().normalize();
				nodeLst = doc.getElementsByTagName(ServiceLayerConstants.SERVERCOMP_ROOT);
				// Each servercomp element appends a cimport entry and then a CIMOM_IP entry, each
				// the trimmed text of the first such child, so two servercomp elements give four
				// entries. A missing or empty child throws, and the catch below keeps the entries
				// already added and prints one message.
				for (int i = 0; i < nodeLst.getLength(); i++) {
					Node node = nodeLst.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) node;
						Element childElement = (Element) eElement.getElementsByTagName("cimport").item(0);
						String cimport = childElement.getChildNodes().item(0).getNodeValue().trim();
						Property pp = new Property("cimport", cimport);
						list.add(pp);
						childElement = (Element) eElement.getElementsByTagName(SERVER_IP).item(0);
						String cimomip = childElement.getChildNodes().item(0).getNodeValue().trim();
						pp = new Property("CIMOM_IP", cimomip);
						list.add(pp);
					}
				}
			}
		} catch (Exception exp) {
			System.out.println("Error reading config file...");
		}
	}
}
