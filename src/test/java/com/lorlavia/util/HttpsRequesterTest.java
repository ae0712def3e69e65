/*
 * Tests HttpsRequester against a BackOfficeServer that runs for the whole class. For a GET the
 * server answers with the request line and the Cookie header it received, and for a POST with the
 * form body, so each assertion sees exactly what the requester sent. main_api.jsp always sets a
 * new JSESSIONID cookie and checks the URL-decoded username and password.
 */
package com.lorlavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.BackOfficeServer;

public class HttpsRequesterTest {
	private static BackOfficeServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port; the password holds & and a space, so login succeeds only if
		// it is encoded in the query.
		server = new BackOfficeServer(0, "04002", "aa&a a");
		new Thread(server).start();
		base = "http://localhost:" + server.getPort() + "/mercount/";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void doGETReturnsBody() throws Exception {
		assertEquals("GET /mercount/list.jsp?page=2 HTTP/1.0\nCookie: unknown",
				new HttpsRequester(base).doGET("list.jsp?page=2"));
	}

	@Test
	public void doPOSTSendsForm() throws Exception {
		assertEquals("name=a%20b&amount=10", new HttpsRequester(base).doPOST("save.jsp", "name=a%20b&amount=10"));
		assertEquals("name=中文&amount=10", new HttpsRequester(base).doPOST("save.jsp", "name=中文&amount=10"));
	}

	@Test
	public void doGETRetriesThenGivesUp() throws Exception {
		assertTrue(new HttpsRequester(base).doGET(1, "a.jsp").startsWith("GET /mercount/a.jsp "));
		// Opening and closing a socket on port 0 leaves a port nothing listens on, so the GET
		// cannot connect and doGET gives null.
		ServerSocket free = new ServerSocket(0);
		free.close();
		assertNull(new HttpsRequester("http://localhost:" + free.getLocalPort() + "/").doGET(1, "a.jsp"));
	}

	@Test(expected = IOException.class)
	public void doGETThrowsOnErrorStatus() throws Exception {
		// A path outside /mercount/ gets a 404, which doGET must raise as an IOException.
		new HttpsRequester("http://localhost:" + server.getPort() + "/").doGET("a.jsp");
	}

	@Test
	public void loginKeepsSessionUntilLogout() throws Exception {
		HttpsRequester req = new HttpsRequester(base);
		// A wrong password still gets a cookie from the server, but login must report false.
		assertFalse(req.login("04002", "bbbbbb"));
		assertTrue(req.login("04002", "aa&a a"));
		String cookie = req.doGET("a.jsp");
		assertTrue(cookie, cookie.matches("(?s).*\nCookie: JSESSIONID=\\w+"));
		// The second GET must carry the same session cookie.
		assertEquals(cookie, req.doGET("b.jsp").replace("b.jsp", "a.jsp"));
		req.logout();
		// After logout the echoed header reads Cookie: null.
		assertTrue(req.doGET("a.jsp").endsWith("\nCookie: null"));
	}
}
