/*
 * Stand-in for the lottery ticket server that LotteryUtil.lotteryRequest talks to; the real one
 * can't be had. It reads the 400-byte request, decodes it (swap the high and low 4 bits of each
 * byte, then XOR with the key 159) and answers 40 encoded bytes: "0000\t" and the request's first
 * tab-separated field, padded with '\0'. Run on its own: java stubs/standin/TicketServer.java <port>
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class TicketServer implements Runnable {
	private static final int KEY = 159;
	private final ServerSocket server;

	public TicketServer(int port) throws IOException {
		server = new ServerSocket(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private static int swap(int b) {
		return ((b & 0x0f) << 4) | ((b & 0xf0) >> 4);
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				byte[] request = new byte[400];
				new DataInputStream(client.getInputStream()).readFully(request);
				for (int i = 0; i < request.length; i++)
					request[i] = (byte) (swap(request[i]) ^ KEY);
				String text = new String(request).replace('\0', '\t') + '\t';
				String field = text.substring(0, text.indexOf('\t'));
				byte[] answer = Arrays.copyOf(("0000\t" + field).getBytes(), 40);
				for (int i = 0; i < answer.length; i++)
					answer[i] = (byte) swap(answer[i] ^ KEY);
				client.getOutputStream().write(answer);
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		TicketServer server = new TicketServer(Integer.parseInt(args[0]));
		System.out.println("ticket server stand-in on port " + server.getPort());
		server.run();
	}
}
