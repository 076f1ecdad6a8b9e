package com.bratavik.servicelayer.services;

import static com.bratavik.servicelayer.services.TestWebApp.command;
import static com.bratavik.servicelayer.services.TestWebApp.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ch.ethz.iks.slp.ServiceLocationEnumeration;
import ch.ethz.iks.slp.ServiceLocationManager;
import ch.ethz.iks.slp.ServiceType;
import ch.ethz.iks.slp.ServiceURL;

import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The web app deployed in Tomcat by Cargo, with the stand-in CIM server on port 5988, used as the
 * GUI uses it: AMF remoting, the upload servlet and the JMS topic.
 */
public class WebAppIT {

	static final String APP = "http://localhost:8080/maxRAIDManager";
	static final File ROOT = new File("target/cargo/configurations/tomcat9x/webapps/maxRAIDManager");

	/**
	 * Opened in login and closed in close, so every test reuses one remoting session.
	 */
	private static AMFConnection amf;
	private static TransferObject host;

	@BeforeClass
	public static void login() throws Exception {
		// AMF replies are deserialized only for classes matching the allow pattern, which covers
		// TransferObject and Property from the common package.
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		validator.addAllowClassPattern("com\\.bratavik\\.cimadapter\\.common\\..*");
		SerializationContext.getSerializationContext().setDeserializationValidator(validator);
		amf = new AMFConnection();
		amf.connect(APP + "/messagebroker/amf");
		// Same login command as TestWebApp.login; the resulting host supplies the OID for later
		// remoting calls.
		host = (TransferObject) amf.call("ServiceDelegate.invoke", null, null,
				command("USER_AUTHENTICATION", "USER_ID", "admin", "USER_PASSWORD", "password"));
	}

	@AfterClass
	public static void close() {
		amf.close();
	}

	/** The host names that the web app advertises: one for each non-loopback IPv4 interface. */
	static List<String> advertisedHosts() throws Exception {
		List<String> hosts = new ArrayList<String>();
		for (NetworkInterface netInf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(netInf.getInetAddresses())) {
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					// Duplicates are kept, so two interfaces resolving to one name count twice, as
					// they would in the registered list.
					hosts.add(address.getHostName());
				}
			}
		}
		return hosts;
	}

	/**
	 * The host part of each service:maxRAID URL whose attributes include cool=yes, as read from
	 * the SLP registry file by the locator.
	 */
	static List<String> registeredHosts() throws Exception {
		List<String> hosts = new ArrayList<String>();
		ServiceLocationEnumeration services = ServiceLocationManager.getLocator(Locale.ENGLISH).findServices(
				new ServiceType("service:maxRAID"), null, "(cool=yes)");
		while (services.hasMoreElements()) {
			ServiceURL url = (ServiceURL) services.next();
			// Fails at once on any registered URL that does not name the https web service on port
			// 8443.
			assertTrue(url.toString(), url.toString().matches("service:maxRAID:webService:https://.*:8443/maxRAIDManager"));
			hosts.add(url.getHost());
		}
		return hosts;
	}

	@Test
	public void startAdvertisesTheWebServiceOnEachInterface() throws Exception {
		List<String> expected = advertisedHosts();
		List<String> found = registeredHosts();
		// List equality depends on order, and neither interface enumeration nor the registry file
		// promises an order, so both lists are sorted first.
		expected.sort(null);
		found.sort(null);
		assertEquals(expected, found);
	}

	@Test
	public void remotingLogsInWithTheConfiguredCimServerAndListsControllers() throws Exception {
		assertEquals("raidhost", value(host, "HostName"));
		assertEquals("Administrator", value(host, "Role"));
		assertEquals(4, TestWebApp.subscriptions());
		List<?> controllers = (List<?>) amf.call("ServiceDelegate.getAllObjects", null, "HBA", host.getOID());
		assertEquals(1, controllers.size());
		// The controller is fetched again by OID to get its full properties, such as the firmware
		// version.
		TransferObject controller = (TransferObject) amf.call("ServiceDelegate.getObject", null, host.getOID(),
				((TransferObject) controllers.get(0)).getOID());
		assertEquals("7.4.0.18620", value(controller, "FirmWareVersion"));
	}

	@Test
	public void uploadStoresTheFileInTheUploadsFolder() throws Exception {
		// Two form parts: a plain filename field and the file itself, framed by the boundary and
		// closed with the boundary followed by "--".
		String boundary = "----upload-boundary";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"filename\"\r\n\r\nfirmware.bin\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"firmware.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nfirmware image\r\n--" + boundary + "--\r\n";
		HttpURLConnection upload = (HttpURLConnection) new URL(APP + "/UploadHandler").openConnection();
		upload.setDoOutput(true);
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = upload.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.ISO_8859_1));
		}
		assertEquals(200, upload.getResponseCode());
		assertEquals(Arrays.asList("firmware image"),
				Files.readAllLines(new File(ROOT, "uploads/firmware.bin").toPath(), StandardCharsets.ISO_8859_1));
		// The stored file must exist on disk but must not be served back: the uploads folder
		// answers 403.
		assertEquals(403, ((HttpURLConnection) new URL(APP + "/uploads/firmware.bin").openConnection()).getResponseCode());
	}

	@Test
	public void uploadThatIsNoMultipartRequestFails() throws Exception {
		HttpURLConnection upload = (HttpURLConnection) new URL(APP + "/UploadHandler").openConnection();
		upload.setDoOutput(true);
		try (OutputStream out = upload.getOutputStream()) {
			// No multipart Content-Type is set, so the body goes out as a plain form post and the
			// servlet is expected to answer 500.
			out.write("filename=firmware.bin".getBytes(StandardCharsets.ISO_8859_1));
		}
		assertEquals(500, upload.getResponseCode());
	}

	@Test
	public void indicationsReachTheJmsTopicAtTheBrokerUrl() throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://localhost:61616");
		// Only these packages may be deserialized from an ObjectMessage; TransferObject and its
		// java.util contents need both.
		factory.setTrustedPackages(Arrays.asList("com.bratavik.cimadapter.common", "java.util"));
		Connection connection = factory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer is created before the indication is posted, because a non-durable topic
			// consumer receives nothing published before it exists.
			MessageConsumer topic = session.createConsumer(session.createTopic("messageTopic"));
			HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:5988/indication").openConnection();
			request.setDoOutput(true);
			try (OutputStream out = request.getOutputStream()) {
				out.write("CIM_AlertIndication; Description string Drive 2 failed; PerceivedSeverity uint16 6"
						.getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, request.getResponseCode());
			// Returns null after 20 seconds without a message, which then fails the test on the
			// cast or the next call.
			ObjectMessage message = (ObjectMessage) topic.receive(20000);
			TransferObject event = (TransferObject) message.getObject();
			assertEquals("2", value(event, "indicationType"));
			// Relies on the alert instance being the fourth entry in the event's value map.
			TransferObject alert = (TransferObject) ((Property) event.getValueMap().get(3)).getValue();
			assertEquals("Drive 2 failed", value(alert, "Description"));
		} finally {
			connection.close();
		}
	}
}
