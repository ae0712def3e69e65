/*
 * Checks getLimitString, which cuts text to a display width where each Chinese character counts 2
 * and any other character 1. The suffix is added only when the text is cut, and the result, suffix
 * included, stays within the limit. It also checks the Chinese range used for that count.
 */
package com.melveren.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
	/**
	 * Width as getLimitString counts it, used to check every limit from 3 to 12.
	 */
	private static int width(String s) {
		int w = 0;
		for (char c : s.toCharArray())
			w += StringUtil.isChinesrChar(c) ? 2 : 1;
		return w;
	}

	@Test
	public void limitCountsChineseTwiceAndAddsSuffixOnlyWhenCut() {
		assertEquals("中文ab", StringUtil.getLimitString("中文ab", 6, "..."));
		// 中文abc is 7 wide; cut to 5 with a null suffix gives 中文a and appends nothing.
		assertEquals("中文a", StringUtil.getLimitString("中文abc", 5, null));
		// ab中文 is 6 wide; .. takes 2 of the 4, leaving room for ab only.
		assertEquals("ab..", StringUtil.getLimitString("ab中文", 4, ".."));
		assertEquals("abc..", StringUtil.getLimitString("abcdef", 5, ".."));
		// 中文abcdef is 10 wide; 7 minus 3 for ... leaves exactly 4, which is 中文.
		assertEquals("中文...", StringUtil.getLimitString("中文abcdef", 7, "..."));
		for (int max = 3; max <= 12; max++) {
			String s = StringUtil.getLimitString("ab中文cd汉字ef", max, "..");
			assertTrue(max + ":" + s, width(s) <= max);
		}
	}

	@Test
	public void chineseCharRange() {
		// The range runs from U+4E00 to U+9FA5 inclusive; Hangul and full-width Latin letters fall
		// outside it.
		assertTrue(StringUtil.isChinesrChar('\u4e00'));
		assertTrue(StringUtil.isChinesrChar('\u9fa5'));
		assertFalse(StringUtil.isChinesrChar('\u4dff'));
		assertFalse(StringUtil.isChinesrChar('\u9fa6'));
		assertFalse(StringUtil.isChinesrChar('가'));
		assertFalse(StringUtil.isChinesrChar('Ａ'));
		assertFalse(StringUtil.isChinesrChar('a'));
	}
}
