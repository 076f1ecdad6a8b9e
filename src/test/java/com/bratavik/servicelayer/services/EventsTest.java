package com.bratavik.servicelayer.services;

import static com.bratavik.servicelayer.services.TestWebApp.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.event.EventHandler;
import com.bratavik.cimadapter.util.CommonProc;

/**
 * Indications that the CIM server sends after login reach the JMS topic as the transfer objects
 * that EventHandler builds, at the broker of ServiceLayerConstants.BROKER_URL.
 */
public class EventsTest {

	private static Connection connection;
	private static MessageConsumer topic;

	@BeforeClass
	public static void subscribe() throws Exception {
		// The vm: URL starts an embedded, non-persistent broker named events with a TCP connector,
		// so a publisher that connects over TCP on that port reaches the same broker this consumer
		// uses.
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
				"vm:(broker:(tcp://localhost:61616)?brokerName=events&persistent=false&useJmx=false)");
		// ActiveMQ deserializes ObjectMessage bodies only from trusted packages, and the transfer
		// objects and their java.util lists need these two.
		factory.setTrustedPackages(Arrays.asList("com.bratavik.cimadapter.common", "java.util"));
		connection = factory.createConnection();
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		topic = session.createConsumer(session.createTopic("messageTopic"));
		TestWebApp.login();
	}

	@AfterClass
	public static void unsubscribe() throws Exception {
		connection.close();
	}

	private static void sendIndication(String body) throws Exception {
		HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:" + TestWebApp.port + "/indication")
				.openConnection();
		// setDoOutput makes the request a POST whose body is the indication as text; any answer
		// but HTTP 200 fails the test.
		request.setDoOutput(true);
		try (OutputStream out = request.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, request.getResponseCode());
	}

	/** The next event on the topic of the given indication type, skipping others. */
	private static TransferObject event(String indicationType) throws Exception {
		// receive waits up to 10 seconds and returns null when nothing comes, which ends the loop;
		// events of other types are dropped on the way, so each test sees only the type it asks
		// for.
		for (ObjectMessage message; (message = (ObjectMessage) topic.receive(10000)) != null;) {
			TransferObject event = (TransferObject) message.getObject();
			if (indicationType.equals(value(event, "indicationType"))) {
				return event;
			}
		}
		throw new AssertionError("no event of type " + indicationType);
	}

	private static TransferObject details(TransferObject event) {
		// The details object is the last property in the event's value map.
		return (TransferObject) ((Property) event.getValueMap().get(event.getValueMap().size() - 1)).getValue();
	}

	@Test
	public void alertAndCreationReachTheTopic() throws Exception {
		// The alert arrives as indication type "2", and its PerceivedSeverity comes back as
		// EventType.
		sendIndication("CIM_AlertIndication; Description string Battery needs replacement; PerceivedSeverity uint16 6;"
				+ " EventID string 0x2001; SystemName string Controller_0");
		TransferObject alert = details(event("2"));
		assertEquals("Battery needs replacement", value(alert, "Description"));
		assertEquals("6", value(alert, "EventType"));
		assertEquals("0x2001", value(alert, "EventID"));
		// The creation event, type "3", for drive1 is filled with the drive's current data,
		// including a VD_TO object that holds its logical drive with VDID 0.
		sendIndication("CIM_InstCreation drive1");
		TransferObject creation = event("3");
		assertEquals("PD", value(creation, "DEVICE_TYPE"));
		TransferObject drive = details(creation);
		assertTrue(drive.getOID().toString().contains("Controller_0:Drive_1"));
		assertEquals("5000C500A1B2C3E0", value(drive, "WWN"));
		assertEquals("0", value((TransferObject) CommonProc.getPropertyValue(drive.getValueMap(), "VD_TO"), "VDID"));
	}

	@Test
	public void deletionWithoutAnIdentifierReachesTheTopic() throws Exception {
		// The deletion carries only SourceInstanceModelPath and no identifier property, yet it
		// must still give device type PD as event type "4".
		CIMInstance deletion = new CIMInstance(new CIMObjectPath("CIM_InstDeletion", "root/pmc/maxRAID/smi_14"),
				new CIMProperty[] { new CIMProperty("SourceInstanceModelPath", CIMDataType.STRING_T,
						"//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_DiskDrive.DeviceID=\"Controller_0:Drive_2\"") });
		EventHandler.getInstance(null).indicationOccured("/create", deletion);
		assertEquals("PD", value(event("4"), "DEVICE_TYPE"));
	}
}
