package com.lorlavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MyxmlTest {
	@Test
	public void readsTheMenuOfTestXml() throws Exception {
		Myxml xml = new Myxml();
		assertEquals(Arrays.asList("/admin/user.jsp", "/admin/role.jsp"),
				xml.getchilds("test.xml", "/admin/user.jsp"));
		assertTrue(xml.getchilds("test.xml", "/shop/cart.jsp").isEmpty());
		List<?> parents = xml.getparents("test.xml");
		assertEquals(2, parents.size());
		assertTrue(parents.get(0).toString().contains("/admin/"));
		assertTrue(parents.get(1).toString().contains("/report/"));
		xml.viewXML("test.xml");
	}
}
