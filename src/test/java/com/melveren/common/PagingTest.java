/*
 * Checks the HTML pager built by Paging.getPagingString(total, pageSize, current, url). A single
 * page gives nothing, and up to eleven pages are all linked. Beyond that the pager shows the first
 * two pages, a window around the current one and the last two, with gaps between. Previous and
 * next become disabled at the ends.
 */
package com.melveren.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PagingTest {
	private static final String URL = "list.do?page=$";

	/** The page numbers shown, in order, the current one in brackets. */
	private static String pages(String html) {
		// Page links end in ">N<", the current page in current">N<; the helper puts the current
		// one in brackets, e.g. "1 2 [3]".
		Matcher m = Pattern.compile("(current\">|\">)(\\d+)<").matcher(html);
		StringBuilder sb = new StringBuilder();
		while (m.find())
			sb.append(m.group(1).startsWith("c") ? "[" + m.group(2) + "]" : m.group(2)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void onePageGivesNothing() {
		assertEquals("", Paging.getPagingString(10, 10, 1, URL));
		assertEquals("", Paging.getPagingString(0, 10, 1, URL));
	}

	@Test
	public void upToElevenPagesLinksEveryPage() {
		// 110 rows at 10 per page make 11 pages, the most that are linked without gaps.
		String html = Paging.getPagingString(110, 10, 4, URL);
		assertEquals("1 2 3 [4] 5 6 7 8 9 10 11", pages(html));
		assertFalse(html.contains("gap"));
		assertTrue(html.contains("<a\thref=\"list.do?page=11\">11</a>"));
		assertTrue(html.contains("href=\"list.do?page=3\" class=\"prev_page\""));
		assertTrue(html.contains("href=\"list.do?page=5\" class=\"next_page\""));
	}

	@Test
	public void longListShowsGapsAndSevenPageWindow() {
		// 20 pages with page 10 current: 1 2, then 7 to 13 (three on each side), then 19 20, with
		// one gap on each side.
		String mid = Paging.getPagingString(200, 10, 10, URL);
		assertEquals("1 2 7 8 9 [10] 11 12 13 19 20", pages(mid));
		assertEquals(2, mid.split("gap").length - 1);
		// Near either end the window shifts so that eleven pages are still shown, e.g. 12 to 20
		// after 1 2.
		assertEquals("1 2 12 13 14 15 16 17 18 19 [20]", pages(Paging.getPagingString(200, 10, 20, URL)));
		assertEquals("1 2 12 13 14 [15] 16 17 18 19 20", pages(Paging.getPagingString(200, 10, 15, URL)));
		assertEquals("[1] 2 3 4 5 6 7 8 9 19 20", pages(Paging.getPagingString(200, 10, 1, URL)));
	}

	@Test
	public void previousAndNextAreDisabledAtTheEnds() {
		String first = Paging.getPagingString(30, 10, 1, URL);
		assertTrue(first.contains("disabled prev_page"));
		assertFalse(first.contains("disabled next_page"));
		// Page 9 of only 3 pages is shown as page 3, so a current page past the end is treated as
		// the last.
		String last = Paging.getPagingString(30, 10, 9, URL);
		assertEquals("1 2 [3]", pages(last));
		assertTrue(last.contains("href=\"list.do?page=2\" class=\"prev_page\""));
		assertTrue(last.contains("disabled next_page"));
	}
}
