package com.lorlavia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import standin.TicketServer;

public class LotteryUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final LotteryUtil util = new LotteryUtil();
	private final ResourceBundle config = ResourceBundle.getBundle("PreConfig");

	@Test
	public void lotteryRequestGetsDecodedAnswer() throws Exception {
		TicketServer server = new TicketServer(0);
		new Thread(server).start();
		try {
			String answer = util.lotteryRequest("1001\t双色球\t01,02", "localhost", server.getPort());
			assertEquals(LotteryUtil.stringrepair("0000\t1001", 40), answer);
		} finally {
			server.close();
		}
	}

	@Test
	public void lotteryRequestWithoutServerGives1006() throws Exception {
		ServerSocket free = new ServerSocket(0);
		free.close();
		assertEquals("1006\t", util.lotteryRequest("1001\t", "localhost", free.getLocalPort()));
	}

	@Test
	public void encodeAndDecodeRoundTrip() {
		// 'a'=0x61，异或0x9F得0xFE，交换高低4位得0xEF
		assertArrayEquals(new byte[] { (byte) 0xEF }, util.encode("a"));
		String text = "1001\t双色球\t01,02\u0000";
		assertEquals(text, util.decode(util.encode(text)));
	}

	@Test
	public void encodefileThenDecodefileGivesOriginalBytes() throws Exception {
		byte[] original = "第一行\nline 2\n".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(tmp.getRoot(), "t.txt").toPath(), original);
		util.encodefile(tmp.getRoot() + "/", "t.txt");
		String encodedir = config.getString("encodedir");
		byte[] encoded = Files.readAllBytes(new File(encodedir, "t.txt").toPath());
		assertEquals(original.length, encoded.length);
		assertFalse(Arrays.equals(original, encoded));
		util.decodefile(encodedir, "t.txt");
		String decodedir = config.getString("decodedir");
		assertArrayEquals(original, Files.readAllBytes(new File(decodedir, "t.txt").toPath()));
	}

	@Test
	public void fileWriteAppendsLines() throws Exception {
		String dir = tmp.getRoot() + "/log/";
		util.fileWrite(dir, "w.txt", "第一行");
		util.fileWrite(dir, "w.txt", "second");
		String charset = config.getString("charset");
		assertEquals(Arrays.asList("第一行", "second"),
				Files.readAllLines(new File(dir, "w.txt").toPath(), java.nio.charset.Charset.forName(charset)));
	}

	@Test
	public void ftpUploadThenDownload() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount(config.getString("username"), config.getString("password"), "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		fs.add(new DirectoryEntry("/in"));
		ftp.setFileSystem(fs);
		ftp.start();
		try {
			byte[] data = "票\u0000\u00ff".getBytes(StandardCharsets.UTF_8);
			String local = tmp.getRoot() + "/";
			Files.write(new File(local, "up.dat").toPath(), data);
			assertTrue(util.ftpupload("localhost", ftp.getServerControlPort(), local, "up.dat"));
			assertEquals(data.length, ((FileEntry) fs.getEntry("/up.dat")).getSize());
			String down = tmp.getRoot() + "/down/";
			assertTrue(util.ftpdownload("localhost", ftp.getServerControlPort(), "/", down, "up.dat"));
			assertArrayEquals(data, Files.readAllBytes(new File(down, "up.dat").toPath()));
			assertFalse(util.ftpdownload("localhost", ftp.getServerControlPort(), "/in", down, "up.dat"));
			assertFalse(util.ftpdownload("localhost", ftp.getServerControlPort(), "/none", down, "up.dat"));
		} finally {
			ftp.stop();
		}
	}
}
