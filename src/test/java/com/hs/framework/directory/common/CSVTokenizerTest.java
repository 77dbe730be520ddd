package com.hs.framework.directory.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CSVTokenizerTest {

	private static List<String> tokens(CSVTokenizer tokenizer, String line) {
		List<String> tokens = new ArrayList<String>();
		tokenizer.reset(line);
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}
		return tokens;
	}

	@Test
	public void splitsQuotedEmptyAndMalformedFields() {
		// one tokenizer over lines of changing length, as parseFileOnline uses it
		CSVTokenizer tokenizer = new CSVTokenizer();
		assertEquals(Arrays.asList("a", "b,c", "say \"hi\"", "", "d ", ""), tokens(tokenizer, "a,\"b,c\",\"say \"\"hi\"\"\",,  d ,"));
		// text after a closing quote, or a quote inside an unquoted field, empties the field
		assertEquals(Arrays.asList("", "", "z"), tokens(tokenizer, "\"x\"y,a\"b,z"));
		assertEquals(Arrays.asList("x"), tokens(tokenizer, "x"));
		assertEquals(Arrays.asList("a longer line", "than before"), tokens(tokenizer, "a longer line,\"than before\""));
		tokenizer.setAllowNull(true);
		assertEquals(Arrays.asList("a", null, "b"), tokens(tokenizer, "a,,b"));
	}
}
