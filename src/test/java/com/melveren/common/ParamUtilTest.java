/*
 * Checks request reading with a Spring mock request. getString gives "" for a missing parameter
 * and the default for an empty one. getInt gives 0 or the default when the value is missing,
 * empty, negative, not a number or too large for an int. getCookieVal gives null when the cookie
 * is absent.
 */
package com.melveren.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ParamUtilTest {
	@Test
	public void readsStringsAndIntsWithDefaults() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("name", "张三");
		req.addParameter("empty", "");
		req.addParameter("n", "42");
		req.addParameter("neg", "-5");
		req.addParameter("bad", "4x");
		// 99999999999 exceeds Integer.MAX_VALUE (2147483647), so it falls back to the default like
		// a malformed number.
		req.addParameter("big", "99999999999");
		assertEquals("张三", ParamUtil.getString(req, "name"));
		assertEquals("", ParamUtil.getString(req, "missing"));
		assertEquals("d", ParamUtil.getString(req, "empty", "d"));
		assertEquals(42, ParamUtil.getInt(req, "n"));
		assertEquals(0, ParamUtil.getInt(req, "missing"));
		assertEquals(7, ParamUtil.getInt(req, "empty", 7));
		assertEquals(7, ParamUtil.getInt(req, "neg", 7));
		assertEquals(7, ParamUtil.getInt(req, "bad", 7));
		assertEquals(7, ParamUtil.getInt(req, "big", 7));
	}

	@Test
	public void readsCookie() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		assertNull(ParamUtil.getCookieVal(req, "sid"));
		req.setCookies(new Cookie("sid", "abc"));
		assertEquals("abc", ParamUtil.getCookieVal(req, "sid"));
	}
}
