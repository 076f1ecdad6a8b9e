/*
 * Drives the CIM jobs of ServiceDelegate against the CIM server that TestWebApp serves with its
 * sample model: login, event subscriptions, controllers, physical and logical drives, volume
 * creation, spares, jobs and log settings. Login happens once in login(), and every test then
 * shares the delegate, the host and controller OIDs, and the server's model. A test that writes to
 * the model, such as renaming a logical drive or setting the rebuild mode, leaves that change for
 * the tests after it. Results are checked in the returned transfer objects and in the extrinsic
 * calls recorded in TestWebApp.standIn.calls, which call() and calls() search.
 */
package com.bratavik.servicelayer.services;

import static com.bratavik.servicelayer.services.TestWebApp.attrs;
import static com.bratavik.servicelayer.services.TestWebApp.command;
import static com.bratavik.servicelayer.services.TestWebApp.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.cim.CIMObjectPath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bratavik.cimadapter.common.BooleanValue;
import com.bratavik.cimadapter.common.CIMAdapterException;
import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.StringValue;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.util.CommonProc;

/**
 * The jobs that go through the CIM server, run through ServiceDelegate against the stand-in with
 * the sample model.
 */
public class CimJobsTest {

	/**
	 * Set once by login() and read by every test.
	 */
	private static ServiceDelegate delegate;
	private static OID hostOid;
	private static OID controllerOid;
	/** The controller of TestWebApp.SECOND_CONTROLLER. */
	private static OID secondControllerOid;

	@BeforeClass
	public static void login() throws Exception {
		// The host transfer object from login gives the parent OID under which the controllers are
		// listed; the first HBA becomes controllerOid.
		hostOid = TestWebApp.login().getOID();
		delegate = TestWebApp.delegate;
		controllerOid = (OID) delegate.getAllOIDs(null, "HBA", hostOid).get(0);
		// The host lists only one HBA, so the second controller is built from a path string, with
		// the IP passed to the OID separately from the path.
		secondControllerOid = new OID(new CIMObjectPath(
				"/root/pmc/maxRAID/smi_14:PMC_ControllerComputerSystem.Name=\"Controller_1\""), "127.0.0.1");
	}

	/**
	 * The first OID whose string form contains keyText wins, so a key text that is also part of
	 * another key picks whichever comes first in the list.
	 */
	private static OID find(List<?> oids, String keyText) {
		for (Object oid : oids) {
			if (oid.toString().contains(keyText)) {
				return (OID) oid;
			}
		}
		throw new AssertionError(keyText + " not in " + oids);
	}

	private static OID drive(String name) throws Exception {
		// Lists the physical drives ("PD") of the first controller anew on each call, so the OID
		// matches the model as it is at that moment.
		return find(delegate.getAllOIDs(null, "PD", controllerOid), name);
	}

	private static OID pool() throws Exception {
		// The first logical drive ("VD") of the first controller is the pool that the VD tests
		// read, change and delete.
		return (OID) delegate.getAllOIDs(null, "VD", controllerOid).get(0);
	}

	private static OID job() throws Exception {
		// Jobs are listed with no parent OID, and the first one is taken.
		return (OID) delegate.getAllOIDs(null, "CIM_ConcreteJob", null).get(0);
	}

	/** The last extrinsic method call that the stand-in received with this method name. */
	private static String call(String method) {
		// Walks a copy of the recorded calls from the newest backwards, so a method called several
		// times yields its latest call; the leading space ties the match to the start of the
		// method name.
		List<String> calls = new ArrayList<String>(TestWebApp.standIn.calls);
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).contains(" " + method)) {
				return calls.get(i);
			}
		}
		throw new AssertionError("no call of " + method);
	}

	/** How many extrinsic method calls with this method name the stand-in received. */
	private static long calls(String method) {
		// Uses the same space-prefixed match as call(), so a count taken before and after an
		// invoke shows whether a method was sent.
		return new ArrayList<String>(TestWebApp.standIn.calls).stream().filter(c -> c.contains(" " + method)).count();
	}

	/** The error code that the call ends in. */
	private static int error(Callable<?> call) {
		// Only a CIMAdapterException gives a code; any other exception, or a normal return, fails
		// the test, so a call that goes through cannot pass as an error.
		try {
			call.call();
		} catch (CIMAdapterException e) {
			return e.errorCode;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("the call went through");
	}

	private static int loginError(String password) {
		// A new ServiceDelegate with no OID sends USER_AUTHENTICATION for user admin with the
		// given password.
		return error(() -> new ServiceDelegate().invoke(null, null,
				command("USER_AUTHENTICATION", "USER_ID", "admin", "USER_PASSWORD", password)));
	}

	/** Creates a volume on drives 0 and 1, with createMode only when asked for. */
	private static Command volume(String raidLevel, boolean createMode) throws Exception {
		// Drives 0 and 1 are looked up at call time, so the command always names their current
		// OIDs; PDLIST holds this list itself rather than a ValueAttribute.
		ArrayList<OID> drives = new ArrayList<OID>(Arrays.asList(drive("Drive_0"), drive("Drive_1")));
		// The flag is always sent with the value true; only its property name changes, so
		// volume("5", false) sends none=true instead of createMode=true.
		return command("CreateOrModifyElementFromStoragePool", "Type", new StringValue("Rotational"), "InterfaceType",
				new StringValue("SAS"), "PDLIST", drives, "StripeSize", new StringValue("256"), "Name",
				new StringValue("Backup"), "RaidLevel", new StringValue(raidLevel), createMode ? "createMode" : "none",
				new BooleanValue(true));
	}

	@Test
	public void loginBuildsTheHostAndRegistersForEvents() throws Exception {
		TransferObject host = TestWebApp.login();
		assertEquals("raidhost", value(host, "HostName"));
		assertEquals("127.0.0.1", value(host, "CIMOM_IP"));
		assertEquals("6.40.0", value(host, "StorageManagerVersion"));
		assertEquals("Administrator", value(host, "Role"));
		assertEquals("7.2.0.30001", value(host, "DeviceDriverVersion"));
		assertEquals("1", value(host, "AdapterCount"));
		// OperatingSystem is the three JVM system properties that SystemManager reads, joined by
		// single spaces.
		assertEquals(System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch"), value(host, "OperatingSystem"));
		// The logged-in client must hold four event subscriptions.
		assertEquals(4, TestWebApp.subscriptions());
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() {
		// A wrong password must end in 1003, which tells it apart from the 1018 of the next test.
		assertEquals(1003, loginError("wrong"));
	}

	@Test
	public void loginWithNoCimServerRunningFailsToConnect() throws Exception {
		int closedPort;
		// Port 0 lets the system pick a free port, and closing the socket at once leaves that port
		// with nothing listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// ServerFacade is a single instance shared by all calls, so the finally block restores
		// TestWebApp.port even when the assertion fails; without it every later test would try the
		// closed port.
		ServerFacade.getInstance().init(new ArrayList<Property>(Arrays.asList(new Property("cimport", "" + closedPort))));
		try {
			assertEquals(1018, loginError("password"));
		} finally {
			ServerFacade.getInstance().init(
					new ArrayList<Property>(Arrays.asList(new Property("cimport", "" + TestWebApp.port))));
		}
	}

	@Test
	public void disconnectDeregistersTheLastClientsEvents() throws Exception {
		// DISCONNECT_CIMOM must remove all four subscriptions. TestWebApp.host is then cleared and
		// login runs again, and the new login must bring the count back to 4, so later tests keep
		// receiving events.
		delegate.invoke(null, null, command("DISCONNECT_CIMOM"));
		assertEquals(0, TestWebApp.subscriptions());
		TestWebApp.host = null;
		TestWebApp.login();
		assertEquals(4, TestWebApp.subscriptions());
	}

	@Test
	public void logSettingsWriteAndReadTheRecordLogFileSize() throws Exception {
		// The file size goes in as a ValueAttribute of 2048 inside the eventlog attributes and
		// must read back as the string "2048".
		delegate.invoke(null, null, command("SET_LOG_SETTINGS", "eventlog", attrs("fileSize", new ValueAttribute(2048))));
		TransferObject settings = (TransferObject) delegate.invoke(null, null, command("GET_LOG_SETTINGS"));
		assertEquals("2048", value(settings, "fileSize"));
	}

	@Test
	public void controllersAreListedUnderTheHost() throws Exception {
		// Listing OIDs and listing full objects under the host must agree on one controller.
		List<?> oids = delegate.getAllOIDs(null, "HBA", hostOid);
		assertEquals(1, oids.size());
		assertEquals("PMC_ControllerComputerSystem", ((OID) oids.get(0)).getClassName());
		List<?> controllers = delegate.getAllObjects(null, "HBA", hostOid);
		assertEquals(1, controllers.size());
		TransferObject controller = (TransferObject) controllers.get(0);
		assertEquals("7.4.0.18620", value(controller, "FirmWareVersion"));
		assertEquals("Controller_0", value(controller, "Name"));
	}

	@Test
	public void controllerDetailsGatherItsAssociatedObjects() throws Exception {
		TransferObject controller = delegate.getObject(null, hostOid, controllerOid);
		// Values gathered from the controller's associated objects (driver, battery, ports, PCI,
		// cache) are all read as strings, with lists in bracketed form such as "[2]".
		String[] expected = { "DriverVersion", "7.2.0.30001", "FirmWareVersion", "7.4.0.18620", "BIOSVersion",
				"7.4.0.18620", "hotspareCount", "1", "pdCount", "3", "vdCount", "1", "Model", "RC-8000",
				"PartNumber", "PN-8000-01", "Manufacturer", "PMC-Sierra", "ProductName", "RC8000", "CommercialName",
				"Sample RAID Controller 8000", "PortCount", "2", "PortAddress1", "500605B001234561", "PCIVendorID", "0x9005",
				"PCIDeviceID", "0x28C", "PCISlot", "0x3", "batteryStatus", "[2]", "ChargeState", "2",
				"ChargeRemaining", "98", "EstimatedRuntime", "72", "InstallDate", "03/01/2025 12:00:00",
				"BatteryModelNo", "BBU-100", "ReplacementTime", "2028-03-01", "Voltage", "4100 mV", "Temperature",
				"31 C", "BatteryPackReplaceNeeded", "No", "CacheMemory", "512", "SupportedStripeSizes",
				"[16, 32, 64, 128, 256, 512, 1024]" };
		// Steps through name and value pairs by two and uses the name as the assertion message, so
		// a failure names the property.
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], value(controller, expected[i]));
		}
	}

	@Test
	public void controllerPropertiesAndRebuildModeAreWritten() throws Exception {
		// SpinUpDelay as ValueAttribute(5, 1) and RebuildMode as a StringValue go in one setObject
		// call and are read back by a fresh getObject.
		TransferObject change = new TransferObject(hostOid, controllerOid, new ArrayList<Object>(Arrays.asList(
				new Property("SpinUpDelay", new ValueAttribute(5, 1)), new Property("RebuildMode", new StringValue("Manual")))));
		assertEquals(Boolean.TRUE, delegate.setObject(null, change));
		TransferObject controller = delegate.getObject(null, hostOid, controllerOid);
		assertEquals("5", value(controller, "SpinUpDelay"));
		assertEquals("Manual", value(controller, "RebuildMode"));
		// The second write carries a new value map holding RebuildMode alone.
		change.setValueMap(new ArrayList<Object>(Arrays.asList(new Property("RebuildMode", new StringValue("Auto")))));
		delegate.setObject(null, change);
		assertEquals("Auto", value(delegate.getObject(null, hostOid, controllerOid), "RebuildMode"));
		// A controller without spare capabilities has no rebuild mode to write.
		change.setOID(secondControllerOid);
		assertEquals(Boolean.TRUE, delegate.setObject(null, change));
	}

	@Test
	public void createVolumeMakesAPoolFromTheGoalAndDrivesThenTheVolume() throws Exception {
		// One invoke must send two calls: a new pool built from the RAID5 goal and the extents of
		// drives 0 and 1, then the volume in the new Pool_1.
		assertEquals(Boolean.TRUE, delegate.invoke(null, controllerOid, volume("5", true)));
		String pool = call("CreateOrModifyStoragePool");
		// The goal is the CIM_StorageSetting for RAID5 on Controller_0, chosen from the RaidLevel
		// string "5".
		assertTrue(pool, pool.contains("StorageConfigurationService") && pool.contains("Goal=//127.0.0.1/root/pmc/maxRAID/smi_14:CIM_StorageSetting.InstanceID=\"Controller_0:RAID5\""));
		// Drive OIDs are turned into their storage extents: Drive_0 becomes Extent_0 and Drive_1
		// becomes Extent_1.
		assertTrue(pool, pool.contains("InExtents=[//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageExtent.DeviceID=\"Controller_0:Extent_0\", //127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageExtent.DeviceID=\"Controller_0:Extent_1\"]"));
		// The source pool is the primordial pool that matches Type Rotational and InterfaceType
		// SAS.
		assertTrue(pool, pool.contains("InPools=[//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_PrimordialStoragePool.InstanceID=\"Controller_0:Primordial:SAS:Rotating\"]"));
		assertTrue(pool, pool.contains("stripeSize=256 ElementName=Backup"));
		// The volume call names the new pool by a path without the host, and createMode true
		// reaches the server as initializationMode=true.
		String volume = call("CreateOrModifyElementFromStoragePool");
		assertTrue(volume, volume.contains("ElementName=Backup ElementType=2"));
		assertTrue(volume, volume.contains("InPool=/root/pmc/maxRAID/smi_14:PMC_ConcreteStoragePool.InstanceID=\"Controller_0:Pool_1\""));
		assertTrue(volume, volume.endsWith("initializationMode=true"));
	}

	@Test
	public void createVolumeFailsWithoutAGoalOrCreateModeAndWhenTheProviderRefuses() throws Exception {
		// The pool-call count is taken first, so the RAID7 case can be shown to fail before any
		// pool is created.
		long pools = calls("CreateOrModifyStoragePool");
		// RaidLevel 7 has no goal and ends in 1015 with no pool call; a volume without createMode
		// ends in 1015 as well.
		assertEquals(1015, error(() -> delegate.invoke(null, controllerOid, volume("7", true))));
		assertEquals(pools, calls("CreateOrModifyStoragePool"));
		assertEquals(1015, error(() -> delegate.invoke(null, controllerOid, volume("5", false))));
		// On the second controller the server refuses, and the invoke answers FALSE instead of
		// raising an error.
		assertEquals(Boolean.FALSE, delegate.invoke(null, secondControllerOid, volume("5", true)));
	}

	@Test
	public void clearConfigurationAndFactoryDefaultsRunOnTheConfigurationService() throws Exception {
		// Both methods take no arguments from the command and must run on the controller's
		// configuration service, which is found from controllerOid.
		for (String method : new String[] { "ClearConfiguration", "SetFactoryDefaults" }) {
			assertEquals(Boolean.TRUE, delegate.invoke(null, controllerOid, command(method)));
			assertTrue(call(method).contains("PMC_StorageConfigurationService.Name=\"Controller_0:StorageConfigurationService\" " + method));
		}
	}

	@Test
	public void drivesAreListedAndReadWithTheirAssociatedObjects() throws Exception {
		assertEquals(3, delegate.getAllOIDs(null, "PD", controllerOid).size());
		assertEquals(3, delegate.getAllObjects(null, "PD", controllerOid).size());
		TransferObject drive = delegate.getObject(null, controllerOid, drive("Drive_0"));
		// Drive_0's fields come from the drive and its associated objects; VirtualDiskId 0 ties it
		// to logical drive 0, and IsRebuildCandidate false matches the answer in
		// rebuildCandidateIsTheProvidersAnswerForTheDrive.
		String[] expected = { "State", "[2]", "WWN", "5000C500A1B2C3D0", "Vendor", "ExampleDisk", "Type", "SAS",
				"RevisionLevel", "0004", "SerialNumber", "Z1W0A1B2", "InterfaceType", "SAS", "SASAddress",
				"5000C500A1B2C3D1", "Speed", "6000000000", "Size", "953869", "VirtualDiskId", "0", "PhysicalDiskId",
				"0-0", "Model", "HDD-1000", "ConfigurationStatus", "Configured", "IsRebuildCandidate", "false" };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], value(drive, expected[i]));
		}
	}

	@Test
	public void drivesAndLogicalDrivesOfNoControllerAreNone() throws Exception {
		// With no controller OID, both lists must be empty rather than raise an error.
		assertEquals(0, delegate.getAllObjects(null, "PD", null).size());
		assertEquals(0, delegate.getAllObjects(null, "VD", null).size());
	}

	@Test
	public void sparesAreAssignedAndUnassignedOnTheDrivesExtents() throws Exception {
		// Each method is invoked on Drive_1 with the controller and a one-drive list. The call
		// must reach the controller's spare configuration service with the primordial pool and
		// Drive_1's extent, Extent_1.
		for (String method : new String[] { "AssignSpares", "UnassignSpares" }) {
			ArrayList<OID> drives = new ArrayList<OID>(Arrays.asList(drive("Drive_1")));
			assertEquals(Boolean.TRUE, delegate.invoke(null, drive("Drive_1"),
					command(method, "PARENT_ADAPTER", controllerOid, "PDLIST", drives)));
			String call = call(method);
			assertTrue(call, call.contains("SNIA_SpareConfigurationService.Name=\"Controller_0:SpareConfigurationService\" "
					+ method + " InPool=//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_PrimordialStoragePool"));
			assertTrue(call, call.contains("InExtents=[//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageExtent.DeviceID=\"Controller_0:Extent_1\"]"));
		}
	}

	@Test
	public void locateTurnsTheDrivesLocationIndicatorOnAndOff() throws Exception {
		OID drive = drive("Drive_0");
		// Each step is checked by reading the drive again, so the status comes from the server and
		// not from the command.
		delegate.invoke(null, drive, command("LOCATE_DISK"));
		assertEquals("2", value(delegate.getObject(null, controllerOid, drive), "LocatePDStatus"));
		delegate.invoke(null, drive, command("STOPLOCATE_DISK"));
		assertEquals("3", value(delegate.getObject(null, controllerOid, drive), "LocatePDStatus"));
	}

	@Test
	public void rebuildTargetsTheDrivesExtent() throws Exception {
		// Drive_2's extent, Extent_2, becomes the Target on the spare configuration service; the
		// controller is given as AdapterObjectPath.
		assertEquals(Boolean.TRUE, delegate.invoke(null, drive("Drive_2"),
				command("RebuildStorageExtent", "AdapterObjectPath", controllerOid)));
		assertTrue(call("RebuildStorageExtent").endsWith(
				"SpareConfigurationService\" RebuildStorageExtent Target=//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageExtent.DeviceID=\"Controller_0:Extent_2\""));
	}

	@Test
	public void reclaimRunsOnTheDrive() throws Exception {
		OID drive = drive("Drive_2");
		// ReclaimPD answers with the drive's own OID and is called on the drive instance itself,
		// not on a service.
		assertEquals(drive, delegate.invoke(null, drive, command("ReclaimPD")));
		assertTrue(call("ReclaimPD").endsWith("PMC_DiskDrive.DeviceID=\"Controller_0:Drive_2\" ReclaimPD"));
	}

	@Test
	public void rebuildCandidateIsTheProvidersAnswerForTheDrive() throws Exception {
		// Drive_2 and Drive_0 give opposite answers, so the result comes from the server for each
		// drive and is not fixed.
		assertEquals("true", value((TransferObject) delegate.invoke(null, drive("Drive_2"),
				command("IsDiskRebuildable")), "IsRebuildCandidate"));
		assertEquals("false", value((TransferObject) delegate.invoke(null, drive("Drive_0"),
				command("IsDiskRebuildable")), "IsRebuildCandidate"));
	}

	@Test
	public void logicalDrivesAreListedAndReadFromTheirPools() throws Exception {
		// pool() is Pool_0, and the list entry and the single read of it must give the same
		// fields.
		assertTrue(pool().toString().contains("Controller_0:Pool_0"));
		List<?> drives = delegate.getAllObjects(null, "VD", controllerOid);
		assertEquals(1, drives.size());
		TransferObject drive = delegate.getObject(null, controllerOid, pool());
		String[] expected = { "VDStatus", "[2]", "Size", "1024000", "VDID", "0", "RaidLevel", "RAID1",
				"HotSpareProtected", "true", "StripeSize", "262144" };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], value(drive, expected[i]));
			assertEquals(expected[i], expected[i + 1], value((TransferObject) drives.get(0), expected[i]));
		}
		// The logical drive's PDLIST holds its member drives in order; they are compared by string
		// form with the OIDs listed for Drive_0 and Drive_1.
		List<?> members = (List<?>) CommonProc.getPropertyValue(drive.getValueMap(), "PDLIST");
		assertEquals(Arrays.asList(drive("Drive_0").toString(), drive("Drive_1").toString()),
				Arrays.asList(members.get(0).toString(), members.get(1).toString()));
	}

	@Test
	public void logicalDriveIsRenamedAndMadeBootable() throws Exception {
		// ElementName reads back as VDName and IsBootDisk as BootVirtualDisk; the change stays in
		// the shared model.
		OID pool = pool();
		delegate.setObject(null, new TransferObject(controllerOid, pool, new ArrayList<Object>(Arrays.asList(
				new Property("ElementName", new StringValue("Archive")), new Property("IsBootDisk", new BooleanValue(true))))));
		TransferObject drive = delegate.getObject(null, controllerOid, pool);
		assertEquals("Archive", value(drive, "VDName"));
		assertEquals("true", value(drive, "BootVirtualDisk"));
	}

	@Test
	public void deleteReturnsTheVolumeToThePoolThenDeletesThePool() throws Exception {
		OID pool = pool();
		// Deleting takes two calls: Volume_0 is returned to its pool, then Pool_0 is deleted, and
		// the invoke answers with the pool's OID.
		assertEquals(pool, delegate.invoke(null, pool, command("ReturnToStoragePool", "AdapterObjectPath", controllerOid)));
		assertTrue(call("ReturnToStoragePool").endsWith(
				"ReturnToStoragePool TheElement=//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageVolume.DeviceID=\"Controller_0:Volume_0\""));
		assertTrue(call("DeleteStoragePool").endsWith(
				"DeleteStoragePool Pool=//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_ConcreteStoragePool.InstanceID=\"Controller_0:Pool_0\""));
	}

	@Test
	public void parityCheckTargetsTheLogicalDrivesExtent() throws Exception {
		OID pool = pool();
		// The check is sent to the spare configuration service with the storage extent Extent_1 as
		// its Target.
		assertEquals(pool, delegate.invoke(null, pool, command("CheckParityConsistency", "AdapterObjectPath", controllerOid)));
		assertTrue(call("CheckParityConsistency").endsWith(
				"SpareConfigurationService\" CheckParityConsistency Target=//127.0.0.1/root/pmc/maxRAID/smi_14:PMC_StorageExtent.DeviceID=\"Controller_0:Extent_1\""));
	}

	@Test
	public void partitionAndResyncChecksGiveTheProvidersAnswers() throws Exception {
		// The partition check is sent for the logical drive's volume rather than its pool, and
		// both checks answer true.
		assertEquals("true", value((TransferObject) delegate.invoke(null, pool(), command("IsPartitionPresent")),
				"PARTITION_EXISTS"));
		assertTrue(call("IsPartitionPresent").contains("PMC_StorageVolume"));
		assertEquals("true", value((TransferObject) delegate.invoke(null, pool(), command("IsVolumeResyncable")),
				"IsReSyncCandidate"));
	}

	@Test
	public void jobsAreListedAndRead() throws Exception {
		// The one job is read with a null parent OID; its DeviceType VD goes with its name about
		// logical drive 0.
		assertEquals(1, delegate.getAllObjects(null, "CIM_ConcreteJob", null).size());
		TransferObject job = delegate.getObject(null, null, job());
		assertEquals("Verify logical drive 0", value(job, "Name"));
		assertEquals("40", value(job, "PercentComplete"));
		assertEquals("4", value(job, "JobState"));
		assertEquals("Controller_0:Job_0", value(job, "DeviceID"));
		assertEquals("VD", value(job, "DeviceType"));
	}

	@Test
	public void jobsAreCancelledSuspendedAndResumed() throws Exception {
		// The commands map in turn to RequestStateChange with RequestedState 4 - i: CANCEL_TASK at
		// i=0 gives 4, SUSPEND_TASK gives 3 and RESUME_TASK gives 2.
		String[] commands = { "CANCEL_TASK", "SUSPEND_TASK", "RESUME_TASK" };
		for (int i = 0; i < commands.length; i++) {
			assertEquals(Boolean.TRUE, delegate.invoke(null, job(), command(commands[i])));
			assertTrue(call("RequestStateChange").endsWith(
					"PMC_ConcreteJob.InstanceID=\"Controller_0:Job_0\" RequestStateChange RequestedState=" + (4 - i)));
		}
	}
}
