/*
 * Checks that Translator.translateToString and translateToMap round-trip a map whose values hold
 * spaces, characters such as =, &, % and +, a newline, non-ASCII text and an empty string. It also
 * checks that a serialised line that is not a key=value pair is refused with OrgException 10103.
 */
package com.hs.framework.directory.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hs.framework.directory.DirectoryTestBase;
import com.hs.framework.directory.context.OrgException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TranslatorTest extends DirectoryTestBase {

	@Test
	public void batchDataSurvivesTheRoundTripAndBrokenDataIsRefused() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("NAME", " a=b & c%d+e ");
		data.put("DEPT_NAME", "\uBD80\uC11C\nline");
		data.put("FAX", "");
		assertEquals(data, Translator.translateToMap(Translator.translateToString(data)));
		try {
			Translator.translateToMap("NAME=x\nbroken\n");
			fail();
		} catch (OrgException e) {
			assertEquals(10103, e.getErrorCode());
		}
	}
}
