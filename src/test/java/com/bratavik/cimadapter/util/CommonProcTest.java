/*
 * Checks CommonProc, OID and ValueAttribute with plain JUnit calls and no server. An object path
 * with string and unsigned 16, 32 and 64 bit keys is wrapped in an OID and turned back. Copies of
 * values and of an empty OID are read back, and two WBEMExceptions are mapped to adapter error
 * codes. The tests share no state and may run in any order.
 */
package com.bratavik.cimadapter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.cim.CIMDataType;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.wbem.WBEMException;

import org.junit.Test;

import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.ValueAttribute;

/**
 * The rules that every job rests on: object paths carried as OIDs and back, copies of OIDs and
 * values, and the error codes that WBEM errors become.
 */
public class CommonProcTest {

	@Test
	public void objectPathKeysOfEveryTypeComeBackWhole() throws Exception {
		// The UINT32 and UINT64 keys are set above the ranges of their signed Java counterparts
		// (3000000000 > 2147483647, 5000000000 > 4294967295), so a round trip through a narrower
		// signed type would change them.
		CIMObjectPath path = new CIMObjectPath("127.0.0.1", "root/pmc/maxRAID/smi_14", "PMC_Sample", new CIMProperty[] {
				new CIMProperty("Name", CIMDataType.STRING_T, "x", true, false, null),
				new CIMProperty("Slot", CIMDataType.UINT16_T, new UnsignedInteger16(7), true, false, null),
				new CIMProperty("Id", CIMDataType.UINT32_T, new UnsignedInteger32(3000000000L), true, false, null),
				new CIMProperty("Size", CIMDataType.UINT64_T, new UnsignedInteger64("5000000000"), true, false, null) });
		CIMObjectPath back = CommonProc.oidToObjectPath(new OID(path, "127.0.0.1"));
		// Equal paths are not enough: each key must come back as the same unsigned wrapper class
		// holding the same number.
		assertEquals(path, back);
		assertEquals(new UnsignedInteger16(7), back.getKey("Slot").getValue());
		assertEquals(new UnsignedInteger32(3000000000L), back.getKey("Id").getValue());
		assertEquals(new UnsignedInteger64("5000000000"), back.getKey("Size").getValue());
	}

	@Test
	public void copiesKeepTheirValues() throws Exception {
		assertEquals(true, ((ValueAttribute) new ValueAttribute(true).deepCopy()).getBooleanValue());
		assertEquals("drive", ((ValueAttribute) new ValueAttribute((Object) "drive").deepCopy()).getObjectValue());
		// A fresh OID has no IP and no keys, and its clone must keep both null rather than fail on
		// them.
		OID copy = (OID) new OID().clone();
		assertNull(copy.getIP());
		assertNull(copy.getKeys());
	}

	@Test
	public void everyWbemErrorBecomesAnAdapterError() {
		// One error is built from a bare code, the other from WBEMException.FAILED with the
		// server's text in its message; both must come out as CIMAdapterException codes, 1015 and
		// 1005.
		WBEMException namespace = new WBEMException(3, "Invalid namespace");
		assertEquals(1015, CommonProc.getExceptionObject(namespace).errorCode);
		WBEMException busy = new WBEMException(WBEMException.FAILED, "CIM_ERR_FAILED: Drive busy (retry later)");
		assertEquals(1005, CommonProc.getExceptionObject(busy).errorCode);
	}
}
