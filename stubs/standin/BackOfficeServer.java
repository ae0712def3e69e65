/*
 * Stand-in for the back-office web app that HttpsRequester logs in to; the real one can't be had.
 * A small HTTP/1.0 server: main_api.jsp checks username/userpwd (URL-decoded) against the account it
 * was started with, always sets a new JSESSIONID cookie, and answers <ERROR>...</ERROR> for a wrong
 * account; a path outside /mercount/ answers 404; any other path answers with what it received (GET:
 * the request line and the Cookie header, POST: the form body).
 * Run on its own: java stubs/standin/BackOfficeServer.java <port> <username> <userpwd>
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BackOfficeServer implements Runnable {
	private final ServerSocket server;
	private final String username, userpwd;

	public BackOfficeServer(int port, String username, String userpwd) throws IOException {
		server = new ServerSocket(port);
		this.username = username;
		this.userpwd = userpwd;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				answer(client);
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void answer(Socket client) throws IOException {
		// ISO-8859-1 keeps one char per byte, so Content-Length counts chars here
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = in.readLine(), cookie = "Cookie:", line;
		int length = 0;
		while ((line = in.readLine()) != null && !line.isEmpty()) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
			else if (line.toLowerCase().startsWith("cookie:"))
				cookie = line;
		}
		char[] form = new char[length];
		for (int read = 0; read < length;)
			read += in.read(form, read, length - read);
		String head = "HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\n", body;
		String path = requestLine.split(" ")[1];
		if (!path.startsWith("/mercount/")) {
			head = "HTTP/1.0 404 Not Found\r\nContent-Type: text/plain; charset=UTF-8\r\n";
			body = "not found";
		} else if (path.contains("main_api.jsp")) {
			head += "Set-Cookie: JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/\r\n";
			boolean user = false, pwd = false;
			for (String param : path.substring(path.indexOf('?') + 1).split("&")) {
				String value = URLDecoder.decode(param.substring(param.indexOf('=') + 1), "UTF-8");
				user |= param.startsWith("username=") && value.equals(username);
				pwd |= param.startsWith("userpwd=") && value.equals(userpwd);
			}
			boolean ok = user && pwd;
			body = ok ? "<OK>" + username + "</OK>" : "<ERROR>wrong username or userpwd</ERROR>";
		} else if (requestLine.startsWith("POST"))
			body = new String(new String(form).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		else
			body = requestLine + "\n" + cookie;
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = client.getOutputStream();
		out.write((head + "Content-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		BackOfficeServer server = new BackOfficeServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("back-office stand-in on port " + server.getPort());
		server.run();
	}
}
