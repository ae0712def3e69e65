/*
 * Checks that preConvert keeps only ASCII letters, digits and Chinese characters, so a listed word
 * split by punctuation (a-b-c) still matches. It also checks that filter is false for text without
 * a listed word, and when the text or the word list is null or empty.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KeywordFilterTest {
	private final List<String> words = Arrays.asList("中文", "abc");

	@Test
	public void findsAListedWordInsideText() {
		assertTrue(KeywordFilter.filter(KeywordFilter.preConvert("xx 中文, yy"), words));
		assertTrue(KeywordFilter.filter(KeywordFilter.preConvert("1a-b-c2"), words));
	}

	@Test
	public void preConvertKeepsLettersDigitsAndChinese() {
		// Hangul and the Chinese full stop are dropped as well, and letter case is kept.
		assertEquals("aZ09中文", KeywordFilter.preConvert(" a-Z,0!9 中。文\t가").toString());
	}

	@Test
	public void textWithoutWordsOrEmptyInputIsClean() {
		assertFalse(KeywordFilter.filter(KeywordFilter.preConvert("中 国 ab-d"), words));
		assertFalse(KeywordFilter.filter(new StringBuffer(" "), words));
		assertFalse(KeywordFilter.filter(null, words));
		assertFalse(KeywordFilter.filter(new StringBuffer("abc"), new ArrayList<String>()));
		assertFalse(KeywordFilter.filter(new StringBuffer("abc"), null));
	}
}
