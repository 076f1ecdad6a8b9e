/*
 * Runs the ServiceDelegate commands that need no CIM server against files and services on the
 * local machine: locale folders under ROOT, SLP host discovery, settings in BASE/conf, a test
 * e-mail through a local SMTP server, and the event log under BASE/log. TestWebApp.start() sets up
 * the program and the shared delegate once. The event-log tests write the log in the ring format
 * that writeEventLog builds. They then read it through GET_EVTLOG_FILES, GET_LOGENTRIES and
 * READ_LAST_25_RECORDS.
 */
package com.bratavik.servicelayer.services;

import static com.bratavik.servicelayer.services.TestWebApp.BASE;
import static com.bratavik.servicelayer.services.TestWebApp.ROOT;
import static com.bratavik.servicelayer.services.TestWebApp.command;
import static com.bratavik.servicelayer.services.TestWebApp.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import ch.ethz.iks.slp.ServiceLocationManager;
import ch.ethz.iks.slp.ServiceURL;

import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.servicelayer.common.GUILocale;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The jobs of ServiceDelegate that need no CIM server: locales, host discovery, settings and the
 * event log.
 */
public class ServiceDelegateTest {

	private static ServiceDelegate delegate;

	@BeforeClass
	public static void startProgram() throws Exception {
		TestWebApp.start();
		delegate = TestWebApp.delegate;
	}

	@Test
	public void availableLocalesAreTheLocaleFoldersWithTheirResourceFile() throws Exception {
		// Three locale folders are made but only two get their Resources_<locale>.swf file, so
		// fr_FR must be left out.
		for (String locale : new String[] { "en_US", "de_DE", "fr_FR" }) {
			new File(ROOT, "locale/" + locale).mkdirs();
		}
		new File(ROOT, "locale/en_US/Resources_en_US.swf").createNewFile();
		new File(ROOT, "locale/de_DE/Resources_de_DE.swf").createNewFile();
		List<?> locales = (List<?>) delegate.invoke(null, null, command("GET_AVAILABLE_LOCALES"));
		List<String> found = new ArrayList<String>();
		for (Object locale : locales) {
			found.add(((GUILocale) locale).locale + "=" + ((GUILocale) locale).label);
		}
		// The delegate's order is not asserted, so the list is sorted first; each label is the
		// JVM's display name of its language.
		found.sort(null);
		assertEquals(Arrays.asList("de_DE=" + new Locale("de").getDisplayLanguage(),
				"en_US=" + new Locale("en").getDisplayLanguage()), found);
	}

	@Test
	public void discoveredHostsLeaveOutTheBrowsersOwnHost() throws Exception {
		// 127.0.0.1 is also the CIM server's address in config/server.xml; raid-host-a comes twice.
		for (String host : new String[] { "raid-host-a", "raid-host-b", "browser-host", "127.0.0.1", "raid-host-a:9443/x" }) {
			// Each host is advertised over SLP as a service URL; the last one repeats raid-host-a
			// inside a longer URL with another port and path.
			Hashtable<String, Object> attributes = new Hashtable<String, Object>();
			attributes.put("cool", "yes");
			ServiceLocationManager.getAdvertiser(Locale.ENGLISH).register(
					new ServiceURL("service:maxRAID:webService:https://" + host + ":8443/maxRAIDManager", -1), attributes);
		}
		// The browser's own address goes in as CIMOM_IP. The answer must hold each other host once
		// and leave out both browser-host and 127.0.0.1.
		List<?> hosts = (List<?>) delegate.invoke(null, null,
				command("DISCOVER_HOST", "CIMOM_IP", new ValueAttribute("browser-host")));
		List<String> found = new ArrayList<String>();
		for (Object host : hosts) {
			found.add(value((TransferObject) host, "GUI_SEND_IPADDRESS"));
		}
		assertTrue(found.containsAll(Arrays.asList("raid-host-a", "raid-host-b")));
		assertFalse(found.contains("browser-host"));
		assertFalse(found.contains("127.0.0.1"));
		assertEquals(found.indexOf("raid-host-a"), found.lastIndexOf("raid-host-a"));
	}

	@Test
	public void emailSettingsComeBackAsSetWithThePasswordStoredEncrypted() throws Exception {
		delegate.invoke(null, null, command("GET_EMAIL_SETTINGS"));
		delegate.invoke(null, null, command("SET_EMAIL_SETTINGS", "EMAIL_SERVER_NAME", "mail.example.com",
				"EMAIL_SERVER_UID", "raidadmin", "EMAIL_SERVER_AUTH", "s3cret-Pass"));
		TransferObject settings = (TransferObject) delegate.invoke(null, null, command("GET_EMAIL_SETTINGS"));
		assertEquals("mail.example.com", value(settings, "EMAIL_SERVER_NAME"));
		assertEquals("s3cret-Pass", value(settings, "EMAIL_SERVER_AUTH"));
		// The properties file is read as ISO-8859-1, the encoding of java.util.Properties files.
		// It must name the password key but not hold the password as given, while
		// GET_EMAIL_SETTINGS still returns it as given.
		String stored = new String(Files.readAllBytes(new File(BASE, "conf/PmcConfGUI.properties").toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(stored.contains("EMAIL_SERVER_AUTH"));
		assertFalse(stored.contains("s3cret-Pass"));
	}

	@Test
	public void testEmailGoesOutWithTheStoredSettings() throws Exception {
		// GreenMail takes SMTP on port 25 of localhost with an account whose user and password
		// match the settings stored next, so the send can log in.
		GreenMail smtp = new GreenMail(new ServerSetup(25, "localhost", "smtp"));
		smtp.setUser("raid@example.com", "mailuser", "mailpass");
		smtp.start();
		try {
			delegate.invoke(null, null, command("GET_EMAIL_SETTINGS"));
			delegate.invoke(null, null, command("SET_EMAIL_SETTINGS", "EMAIL_SERVER_NAME", "localhost",
					"EMAIL_SERVER_UID", "mailuser", "EMAIL_SERVER_AUTH", "mailpass", "EMAIL_SENDER_EMAIL_ID",
					"raid@example.com", "EMAIL_SUBJECT", "Test mail", "EMAIL_BODY", "Alerts reach you."));
			ArrayList<Object> recipients = new ArrayList<Object>(Arrays.asList("admin@example.com"));
			// SEND_TEST_EMAIL carries only the recipient list; the server, sender, subject and
			// body come from the stored settings.
			assertEquals(Boolean.TRUE,
					delegate.invoke(null, null, new com.bratavik.cimadapter.common.Command("SEND_TEST_EMAIL", recipients)));
			// Waits up to 5 seconds for exactly one message.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage message = smtp.getReceivedMessages()[0];
			assertEquals("Test mail", message.getSubject());
			assertEquals("admin@example.com", message.getAllRecipients()[0].toString());
		} finally {
			smtp.stop();
		}
	}

	/**
	 * Writes the event log as the host's event agent does: a header and fixed-size records in a
	 * ring of maxRecords, the next to be written at nextRecord.
	 */
	private static void writeEventLog(int maxRecords, int nextRecord, String... descriptions) throws Exception {
		// The header is itself a record of size characters, so with 120 the first event record
		// starts at byte 120 and record n at byte 120 * n.
		int size = 120;
		StringBuilder log = new StringBuilder(record("MAX_NUM_REC=" + maxRecords + ";FIRST_REC_LOC=" + nextRecord
				+ ";VALID_RECS=" + descriptions.length + ";RECORD_SIZE=" + size, "", size));
		for (int i = 0; i < descriptions.length; i++) {
			// Record i gets event ID 4000 + i and minute 0i, so the third record has 4002 and
			// 10:02:00; fields are split by | and the description is quoted.
			log.append(record("[Adapter]Controller:0|Informational|" + (4000 + i) + "|0|\"" + descriptions[i] + "\"",
					"|12/17/2026 10:0" + i + ":00", size));
		}
		Files.write(new File(BASE, "log/AenEventsLog.log").toPath(), log.toString().getBytes(StandardCharsets.US_ASCII));
	}

	/** head, spaces and tail filling a record of the given size with its line end. */
	private static String record(String head, String tail, int size) {
		StringBuilder line = new StringBuilder(head);
		// Spaces are added until head and tail fill size - 1 characters, leaving one for the
		// newline; for example, a 40-character head and a 20-character tail get 59 spaces to make
		// 120. A longer head and tail are kept whole.
		while (line.length() + tail.length() < size - 1) {
			line.append(' ');
		}
		return line.append(tail).append('\n').toString();
	}

	/** How many files this process holds open on the event log. */
	private static long openEventLogs() throws Exception {
		// Counts the entries in /proc/self/fd that link to the log file, which exists only on
		// Linux; a handle closed during the listing throws and counts as not open.
		try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
			return handles.filter(handle -> {
				try {
					return Files.readSymbolicLink(handle).endsWith("AenEventsLog.log");
				} catch (IOException gone) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void eventLogGivesItsRecordCountPagesAndLastRecords() throws Exception {
		// Three records in a ring of 100, with the next slot at 4, fill slots 1 to 3 without
		// wrapping. Pages come newest first, while READ_LAST_25_RECORDS gives the same three
		// oldest first.
		writeEventLog(100, 4, "Drive added", "Drive removed", "Battery low");
		assertEquals(3, delegate.invoke(null, null, command("GET_EVTLOG_FILES")));
		List<?> page = (List<?>) delegate.invoke(null, null,
				command("GET_LOGENTRIES", "PAGE_NUMBER", new ValueAttribute(1), "PAGE_SIZE", new ValueAttribute(2)));
		assertEquals(2, page.size());
		TransferObject newest = (TransferObject) page.get(0);
		assertEquals("Battery low", value(newest, "Description"));
		assertEquals("007_0", value(newest, "SystemName"));
		assertEquals("4002", value(newest, "EventID"));
		assertEquals("2", value(newest, "EventType"));
		assertEquals("12/17/2026 10:02:00", value(newest, "EventTime"));
		assertEquals("Drive removed", value((TransferObject) page.get(1), "Description"));
		List<?> last = (List<?>) delegate.invoke(null, null, command("READ_LAST_25_RECORDS"));
		assertEquals(3, last.size());
		assertEquals("Drive added", value((TransferObject) last.get(0), "Description"));
		// No file handle on the log may stay open after the reads.
		assertEquals(0, openEventLogs());
	}

	@Test
	public void eventLogIsReadForSeveralClientsAtOnce() throws Exception {
		// 59 records with the next slot at 60 fill slots 1 to 59. 200 tasks on 4 threads alternate
		// between the count (59) and a 10-record page, and each answer is checked against the kind
		// its index was given.
		String[] descriptions = new String[59];
		Arrays.fill(descriptions, "Drive added");
		writeEventLog(100, 60, descriptions);
		Callable<Object> count = () -> delegate.invoke(null, null, command("GET_EVTLOG_FILES"));
		Callable<Object> page = () -> ((List<?>) delegate.invoke(null, null, command("GET_LOGENTRIES", "PAGE_NUMBER",
				new ValueAttribute(1), "PAGE_SIZE", new ValueAttribute(10)))).size();
		ExecutorService clients = Executors.newFixedThreadPool(4);
		try {
			List<Future<Object>> answers = new ArrayList<Future<Object>>();
			for (int i = 0; i < 200; i++) {
				answers.add(clients.submit(i % 2 == 0 ? count : page));
			}
			for (int i = 0; i < answers.size(); i++) {
				assertEquals(i % 2 == 0 ? 59 : 10, answers.get(i).get());
			}
		} finally {
			clients.shutdown();
		}
	}

	@Test
	public void eventLogPagesWrapAroundAFullLog() throws Exception {
		// Records 1 to 3 of a full ring of 3, written in the order 2, 3, 1.
		writeEventLog(3, 2, "Third event", "First event", "Second event");
		// With the ring full and the next slot at 2, slot 1 holds the newest record and slot 2 the
		// oldest, so a newest-first page of two reads slot 1, then slot 3.
		List<?> page = (List<?>) delegate.invoke(null, null,
				command("GET_LOGENTRIES", "PAGE_NUMBER", new ValueAttribute(1), "PAGE_SIZE", new ValueAttribute(2)));
		assertEquals("Third event", value((TransferObject) page.get(0), "Description"));
		assertEquals("Second event", value((TransferObject) page.get(1), "Description"));
	}
}
