/*
 * Checks that initCodes gives 220 distinct codes, each in a fixed layout whose three digits, at
 * positions 5, 7 and 9, never decrease.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class D3CodeCreateTest {
	@Test
	public void initCodesGivesEveryGroupCodeOnce() {
		List<String> codes = new D3CodeCreate().initCodes();
		assertEquals(220, new HashSet<String>(codes).size());
		int[] kinds = new int[3];
		for (String code : codes) {
			assertTrue(code, code.matches("0[012]010\\d0\\d0\\d\\^"));
			char a = code.charAt(5), b = code.charAt(7), c = code.charAt(9);
			assertTrue(code, a <= b && b <= c);
			Set<Character> digits = new HashSet<Character>();
			digits.add(a);
			digits.add(b);
			digits.add(c);
			// The second character, 0, 1 or 2, is the kind; the code must have kind plus one
			// distinct digits.
			int kind = code.charAt(1) - '0';
			// 00:豹子 一个数字，01:组三 两个，02:组六 三个
			assertEquals(code, kind + 1, digits.size());
			kinds[kind]++;
		}
		// 10 triples, plus 90 pairs (10 repeated digits times 9 others), plus 120 sets of three
		// (10 choose 3) make 220.
		assertEquals(10, kinds[0]);
		assertEquals(90, kinds[1]);
		assertEquals(120, kinds[2]);
	}
}
