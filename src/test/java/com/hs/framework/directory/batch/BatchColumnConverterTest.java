/*
 * Checks the static column-name mapping of BatchColumnConverter in both directions for each org
 * type code, and what unmapped names come back as.
 */
package com.hs.framework.directory.batch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BatchColumnConverterTest {

	@Test
	public void mapsCsvHeadersOfEachOrgTypeToBatchColumnsAndBack() {
		// org type, CSV header, batch column
		String[][] pairs = { { "0", "EMPCODE", "EMP_CODE" }, { "0", "USERPASSWORD", "LOGIN_PASSWD" }, { "0", "EMAIL", "E_MAIL" },
				{ "0", "CLIENT_IP_ADDR", "CLIENT_IP_ADDR" }, { "1", "DEPTNAME_ENG", "DEPT_NAME_ENG" }, { "1", "PARCODE", "PAR_CODE" },
				{ "2", "POSCODE", "POS_CODE" }, { "2", "SECLEVEL", "SEC_LEVEL" }, { "3", "RANKLEVEL", "RANK_LEVEL" },
				{ "4", "DUTYCODE", "DUTY_CODE" }, { "5", "RELCODE", "REL_CODE" }, { "5", "AUTHCODE", "AUTH_CODE" } };
		for (String[] pair : pairs) {
			// The header is lower-cased first, so this passes only if the lookup ignores the
			// input's case; the reverse call must return the upper-case header.
			assertEquals(pair[2], BatchColumnConverter.convertCsvToBatch(pair[0], pair[1].toLowerCase()));
			assertEquals(pair[1], BatchColumnConverter.convertBatchToCsv(pair[0], pair[2]));
		}
		// names of no table, other types' names and unknown types pass upper-cased
		assertEquals("*OPERATION", BatchColumnConverter.convertCsvToBatch("0", "*operation"));
		assertEquals("DEPTCODE", BatchColumnConverter.convertCsvToBatch("2", "DeptCode"));
		// Type "9" has no table, so "empCode" comes back as "EMPCODE", not the "EMP_CODE" that
		// type "0" would give.
		assertEquals("EMPCODE", BatchColumnConverter.convertCsvToBatch("9", "empCode"));
	}
}
