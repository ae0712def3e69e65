package com.lorlavia.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ResourceBundle;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class LotteryUtil {
	private static ResourceBundle properties ;
	private static String USERNAME;
	private static String PASSWORD;
	private static int key;
	private static int TIMEOUT;
	private static String charset;
	
	public LotteryUtil(){
		properties = ResourceBundle.getBundle("PreConfig");
		USERNAME = properties.getString("username");
		PASSWORD = properties.getString("password");
		key = 159;
		TIMEOUT = Integer.parseInt(properties.getString("timeout"));
		charset = properties.getString("charset");
	}
	/*方法:stringrepair
	 * 功能：用于在字符串后面补空字符('\0')直到指定长度
	 * 参数：
	 *   String value:原字符串，int length：总长度;
	 * 返回值
	 * String:返回补齐后的字符串
	*/
	public static String stringrepair(String value,int length) {
		StringBuilder strb = new StringBuilder();
		strb.append(value);
		while (strb.length() < length) {
			strb.append("\u0000");
		}
		return strb.toString();
	}
	/*方法:lotteryRequest
	 * 功能：用于发送彩票请求，并接受应答报文，返回应答报文字符串
	 * 参数：
	 *   reqString:请求报文；server:服务器地址；port:服务器端口
	 * 返回值
	 *  String:返回应答报文字符串，出错时返回"1006\t"
	 * */
	
	public String lotteryRequest(String reqString,String server,int port) {
		System.out.println(reqString);
		String reqCommand = null;
		Socket client = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		
		reqCommand = stringrepair(reqString,400);
		byte[] commandBytes = encode(reqCommand);
		byte[] resBytes = null;
		String response = null;
		try {
			client = new Socket(server, port);
			client.setSoTimeout(TIMEOUT);
			os = new DataOutputStream(new BufferedOutputStream(
					client.getOutputStream()));
			os.write(commandBytes);
			os.flush();
			is = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			resBytes = new byte[40];
			is.read(resBytes);
			response = decode(resBytes);
			return response;
		} catch(InterruptedIOException e) {
			e.printStackTrace();
			response = "1006"+"\t";
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			response = "1006"+"\t";
			return response;
		} finally{
			try{
				System.out.println(response);
				if (is != null) is.close();
				if (os != null) os.close();
				if (client != null) client.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	// 每个字节先与key异或，再交换高低4位
	public byte[] encode(String text){
		byte[] byteArray = text.getBytes();
		byte temp;
		for (int i=0; i<byteArray.length; i++) {
			temp = (byte) (byteArray[i] ^ key);
			byte high = (byte) ((temp << 4) & 0xf0);
			byte low = (byte) ((temp >> 4) & 0x0f);
			byteArray[i] = (byte) (high | low);
		}
		return byteArray;
	}

	// encode的逆运算：先交换高低4位，再与key异或
	public String decode(byte[] byteArray){
		byte temp;
		for (int i=0; i<byteArray.length; i++) {
			byte high = (byte) ((byteArray[i] << 4) & 0xf0);
			byte low = (byte) ((byteArray[i] >> 4) & 0x0f);
			temp = (byte) (high | low);
			byteArray[i] = (byte) (temp ^ key);
		}
		return new String(byteArray);
	}
	public void encodefile(String dir,String filename){
		String filepath = dir +filename;
		try {
		File filetoread = new File(filepath);
		FileInputStream fis = new FileInputStream(filepath);
        
		makedir(properties.getString("encodedir"));
		FileOutputStream fos = new FileOutputStream(properties.getString("encodedir")+filename);
		
        long length = filetoread.length();
        if (length > Integer.MAX_VALUE){
            throw new IOException("this file is too large");}
        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
               && (numRead=fis.read(bytes, offset, bytes.length-offset)) >= 0) {
        	offset += numRead;
        	for (int i=offset-numRead; i<offset; i++) {
    			byte temp = (byte) (bytes[i] ^ key);
    			byte high = (byte) ((temp & 0x0f) << 4);
    			byte low = (byte) ((temp & 0xf0) >>> 4);
    			bytes[i] = (byte) (high | low);
        	}
			fos.write(bytes, offset-numRead, numRead);
        }	
        if (offset < bytes.length){
            throw new IOException("Could not completely read file "+filetoread.getName());}
        fis.close();
        fos.close();
        }catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	public void decodefile(String dir,String filename){
		String filepath = dir +filename;
		try {
		File filetoread = new File(filepath);
		FileInputStream fis = new FileInputStream(filepath);
        
		makedir(properties.getString("decodedir"));
		FileOutputStream fos = new FileOutputStream(properties.getString("decodedir")+filename);
		
        long length = filetoread.length();
        if (length > Integer.MAX_VALUE){
            throw new IOException("this file is too large");}
        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
               && (numRead=fis.read(bytes, offset, bytes.length-offset)) >= 0) {
        	offset += numRead;
        	for (int i=offset-numRead; i<offset; i++) {
				byte high = (byte) ((bytes[i] & 0x0f) << 4);
				byte low = (byte) ((bytes[i] & 0xf0) >>> 4);
				byte temp = (byte) (high | low);
				bytes[i] = (byte) (temp ^ key);
        	}
			fos.write(bytes, offset-numRead, numRead);
        }	
        if (offset < bytes.length){
            throw new IOException("Could not completely read file "+filetoread.getName());}
        fis.close();
        fos.close();
        }catch (Exception e){
        	e.printStackTrace();
        }
	}
	
	
	public boolean ftpupload(String hostname,int port,String localdir,String filename) {
		FTPClient ftp = new FTPClient();
		FileInputStream fis = null;
		try {
			boolean ok = ftplogin(ftp,hostname,port);
			if (ok) {
				fis = new FileInputStream(localdir+filename);
				ok = ftp.storeFile(filename, fis);
			}
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			ftpclose(ftp,fis);
		}
	}
	
	public boolean ftpdownload(String hostname,int port,String ftpdir,String localdir,String filename) {
		FTPClient ftp = new FTPClient();
		FileOutputStream fos = null;
		try {
			boolean ok = ftplogin(ftp,hostname,port) && ftp.changeWorkingDirectory(ftpdir);
			if (ok) {
				makedir(localdir);
				fos = new FileOutputStream(localdir+filename);
				ok = ftp.retrieveFile(filename, fos);
			}
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			ftpclose(ftp,fos);
		}
	}
	
	// 连接并用USERNAME/PASSWORD登录，二进制、本地被动模式
	private boolean ftplogin(FTPClient ftp,String hostname,int port) throws IOException {
		ftp.connect(hostname, port);
		if (!ftp.login(USERNAME, PASSWORD))
			return false;
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		ftp.enterLocalPassiveMode();
		return true;
	}
	
	private void ftpclose(FTPClient ftp,Closeable file) {
		try {
			if (file != null)
				file.close();
			if (ftp.isConnected())
				ftp.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void fileWrite(String dir, String filename,String content) {
		FileOutputStream fos = null;
		PrintWriter os = null;
		try{
			makedir(dir);
			String filepath=dir+filename;
			fos = new FileOutputStream(filepath,true); 
			os = new PrintWriter(new OutputStreamWriter(fos,charset));
			os.println(content);
			os.flush();
			fos.close();
			os.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void makedir(String dir) {
		File fdir = new File(dir);
		if(!fdir.exists()){
			fdir.mkdir();
		}
	}
}
