/*
 * Checks yuan-to-fen conversion both ways ("10.3" to 1030, 1030 to "10.30") and that a DT5 amount
 * parses to 103.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountUtilTest {
	@Test
	public void convertsYuanFenAndDT5() {
		assertEquals(1030, AmountUtil.parseAmountStr2Long("10.3"));
		assertEquals("10.30", AmountUtil.parseAmountLong2Str(1030L));
		assertEquals(103, AmountUtil.parseDT5Amount2Long("10.3"));
	}
}
