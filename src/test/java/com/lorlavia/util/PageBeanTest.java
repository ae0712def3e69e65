/*
 * Checks PageBean with 15 records per page. 40 records give pages 1 to 3, covering records 1-15,
 * 16-30 and 31-40. Moving past either end keeps the current page.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

public class PageBeanTest {
	private static void range(PageBean pb, int start, int end) {
		assertEquals(start, pb.getStart());
		assertEquals(end, pb.getEnd());
	}

	@Test
	public void movesBetweenPagesOfFortyRecords() {
		PageBean pb = new PageBean(40);
		assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<Object>(pb.getPageList()));
		pb.first();
		range(pb, 1, 15);
		pb.previousPage();
		range(pb, 1, 15);
		pb.nextPage();
		range(pb, 16, 30);
		pb.nextPage();
		range(pb, 31, 40);
		pb.nextPage();
		range(pb, 31, 40);
		pb.previousPage();
		range(pb, 16, 30);
		pb.last();
		range(pb, 31, 40);
	}

	@Test
	public void countCurPageOnFirstMiddleAndLast() {
		PageBean pb = new PageBean();
		pb.setRecordCount(40);
		pb.countCurPage(2);
		range(pb, 16, 30);
		pb.countCurPage(3);
		range(pb, 31, 40);
		pb.countCurPage(1);
		range(pb, 1, 15);
		// Fewer records than one page make a single page that ends at the record count.
		pb = new PageBean(10);
		pb.countCurPage(1);
		range(pb, 1, 10);
	}
}
