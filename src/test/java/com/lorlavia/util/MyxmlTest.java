/*
 * Reads the menu in test.xml: getchilds on /admin/user.jsp gives both pages under /admin/, an
 * unknown page gives an empty list, and getparents gives both top-level paths.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MyxmlTest {
	@Test
	public void readsTheMenuOfTestXml() throws Exception {
		Myxml xml = new Myxml();
		assertEquals(Arrays.asList("/admin/user.jsp", "/admin/role.jsp"),
				xml.getchilds("test.xml", "/admin/user.jsp"));
		assertTrue(xml.getchilds("test.xml", "/shop/cart.jsp").isEmpty());
		assertEquals(Arrays.asList("/admin/", "/report/"), xml.getparents("test.xml"));
		xml.viewXML("test.xml");
	}
}
