/*
 * Sends HTTP/1.0 GET and POST requests to one base URL over a plain or TLS socket and keeps a
 * session cookie between them. setOptions must run first, because it fixes the connection host,
 * port and type. Each request then reconnects, writes its header (and any POST body) through
 * HttpSocket, reads the response header, and reads the body by Content-Length or until the stream
 * closes. checkHead rejects non-200 replies and stores JSESSIONID from Set-Cookie, while checkBody
 * stores the text of an ERROR block. login relies on both results to decide success.
 */
package com.lorlavia.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * <p>Title: http/https client </p>
 * <p>Description: socket client</p>
 */

public class HttpsRequester
{
    private static Logger logger=Logger.getLogger(HttpsRequester.class);
    private URL    _base   = null;
    private String _host   = null;
    /**
     * The default of 80 is replaced by setOptions with the URL's port, or with the scheme's
     * default when the URL names none.
     */
    private int    _port   = 80;
    private Socket _sock   = null;
    /**
     * Holds 1 for http, 2 for https and 0 otherwise; doConnect refuses type 0.
     */
    private int    _type   = 0;
    /**
     * Sent as the Cookie header value. login sets it to null before its request, and checkHead
     * fills it with "JSESSIONID=...".
     */
    private String _cookie = "unknown";
    /**
     * Holds the text of the last ERROR block seen by checkBody; login clears it.
     */
    private String _error  = null;

    /**
     * Closes any open socket through logout when the object is collected.
     */
    public void finalize() {
        logout();
    }
/************************************
* 设置 Server Control 证书的密钥库系统属性
************************************/
    public HttpsRequester()
    {
        System.setProperty("keystore.ctl","ssl_ctl.jks");
        System.setProperty("keystore.ctl.pass","ssl_ctl.pwd");
    }

    public HttpsRequester(String base_url)
    	throws Exception
    {
        System.setProperty("keystore.ctl","ssl_ctl.jks");
        System.setProperty("keystore.ctl.pass","ssl_ctl.pwd");
        setOptions(base_url);
    }

    /**
     * The proxy host and port only redirect the socket; the request line and Host header still
     * come from base_url.
     */
    public void setOptions(String base_url, String proxyhost, int proxyport)
    	throws Exception
    {
        setOptions(base_url);
        // set proxy
        if (proxyhost != null)
        {
            _host = proxyhost;
        }
        if (proxyport != 0)
        {
            _port = proxyport;
        }
    }

    public void setOptions(String base_url)
    	throws Exception
    {
        _base = new URL(base_url);
        if (_base.getPort() < 0) _base = new URL(_base.getProtocol(), _base.getHost(), _base.getDefaultPort(), _base.getFile());
        logger.debug(base_url);
        String protocol = _base.getProtocol().toLowerCase();
        if (protocol.equals("https")) _type = 2;
        else if (protocol.equals("http")) _type = 1;
        else _type = 0;
        
        _host = _base.getHost();
        _port = _base.getPort();
    }

    private void doConnect(URL u, boolean http11)
        throws Exception
    {
        // With http11 set, an open socket is reused; otherwise the old socket is closed and a new
        // one opened. doGET and doPOST both pass false, so each request opens a fresh connection.
        if (   http11 && _sock != null  ) return;
        if (_sock != null) _sock.close();

        if (_type == 1)
        {
            _sock = new Socket(_host, _port);
        }else if (_type ==2)
        {
	SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault(); 
	SSLSocket sslsocket = (SSLSocket)sslsocketfactory.createSocket(_host, _port); 
	SSLParameters sslparams = sslsocket.getSSLParameters();
	// Turns on checking of the server certificate's host name against _host during the handshake.
	sslparams.setEndpointIdentificationAlgorithm("HTTPS");
	sslsocket.setSSLParameters(sslparams);
	_sock = sslsocket;
     }else
     {
         throw new Exception("unknown _type="+_type);
     }

        // Each read blocks for at most 600 ms and then throws SocketTimeoutException, which also
        // bounds the read-until-close body path.
        _sock.setSoTimeout(600);
        logger.debug("setTimeout(600)");
    }

    private int checkHead(String[] heads)
        throws IOException
    {
        // status
        String get_status = heads[0];
        // The status line must contain "200 OK"; any other status throws, so redirects and errors
        // surface as IOException.
        if(get_status != null) {
            int okIndex = get_status.indexOf("200 OK");
            if(-1 == okIndex) throw new IOException("checkHead()..."+get_status);
        }

        // cookie
        String set_cookie = HttpSocket.getStr(heads, "Set-Cookie");
        if (set_cookie != null) {
            // Keeps the text from "JSESSIONID=" up to the first ";", so "JSESSIONID=abc; Path=/"
            // gives "JSESSIONID=abc". A value without a ";" leaves the old cookie in place.
            int sessionStart = set_cookie.indexOf("JSESSIONID=");
            int sessionEnd = set_cookie.indexOf(";");
            if(sessionStart > -1 && sessionEnd > -1)
                _cookie = set_cookie.substring(sessionStart, sessionEnd);
        }
        // content length
        int clen = HttpSocket.getInt(heads, HttpSocket.CONTENT_LENGTH);

        // Returns 0 when Content-Length is absent, which makes the caller read until the stream
        // closes.
        return clen;
    }

    private String checkBody(byte[] body)
    {
        // Decodes the body with the platform default charset.
        String s = new String(body);
        s = s.trim();
        int p1   = s.lastIndexOf("<ERROR>");
        int p2   = s.lastIndexOf("</ERROR>");
        // Uses the last ERROR tag pair and skips its 7-character opening tag, so
        // "<ERROR>bad</ERROR>" stores "bad". _error is left unchanged when no pair is found.
        if (p1 >= 0 && p2 >= 0) _error = s.substring(p1+7, p2);
        return s;
    }

    //----- api
    public String doGET(String jsp)
        throws Exception
    {
        // The empty last entry ends the header for sendHead, and jsp is appended to the base path
        // without encoding.
        String[] heads = new String[]{
            "GET "+_base.getPath() + jsp + " HTTP/1.0",
            "Host: "+_base.getHost()+":"+_base.getPort(),
            "Cookie: "+_cookie,
            "",
        };

        doConnect(_base, false);
        HttpSocket.sendHead(_sock, heads);
        HttpSocket.showHead(heads, "请求报头");

        DataInputStream din = new DataInputStream(_sock.getInputStream());
        heads = HttpSocket.readHead(din);
        HttpSocket.showHead(heads, "响应报头");
        int clen  = checkHead(heads);
        byte[] body  = null;

        logger.debug("CL="+clen);
        // A positive length reads exactly that many bytes, while zero or a missing length reads
        // until the server closes the connection, as HTTP/1.0 permits.
        if (clen > 0)    body = HttpSocket.readBody(din, clen);
        else if (clen==0)body = HttpSocket.readBody(din);

        return checkBody(body);
    }

    public String doPOST(String jsp, String qs)
        throws Exception
    {
        // Content-Length counts UTF-8 bytes, not characters, so it matches what sendBody writes.
        byte[] qb = qs.getBytes("UTF-8");
        String[] heads = new String[]{
            "POST "+_base.getPath() + jsp + " HTTP/1.0",
            "Host: "+_base.getHost()+":"+_base.getPort(),
            "Content-Type: application/x-www-form-urlencoded;charset=UTF-8",
            "Content-Length: "+qb.length,
            "Cookie: "+_cookie,
            "",
        };

        doConnect(_base, false);
        HttpSocket.sendHead(_sock, heads);
        HttpSocket.showHead(heads, "请求报头");

        // The body is sent after the header on the same connection.
        HttpSocket.sendBody(_sock, qb, qb.length);
        System.out.println("- "+qs);

        DataInputStream din = new DataInputStream(_sock.getInputStream());
        heads = HttpSocket.readHead(din);
        HttpSocket.showHead(heads, "响应报头");
        int clen  = checkHead(heads);
        byte[] body  = null;
        if (clen > 0)    body = HttpSocket.readBody(din, clen);
        else if (clen==0)body = HttpSocket.readBody(din);

        return checkBody(body);
    }

    public String doGET(int tryCount, String jsp)
        throws Exception
    {
        String bs = null;
        int    errorCount = 0;
        // Allows tryCount + 1 attempts with a one-second pause after each failure, so tryCount 2
        // tries up to three times and tryCount 0 tries twice. null is returned when every attempt
        // fails.
        if (tryCount == 0) tryCount = 1;

        while (   (bs==null) && (errorCount <= tryCount)   )
        {
            System.out.println("doGET:"+jsp);
            try {
                bs = doGET(jsp);
            } catch (Exception e)
            {
                // The logged number is the failure count before this one, starting at 0.
                logger.warn("# "+(errorCount++)+" : "+e);
                Thread.sleep(1000);
            }
        }
        return bs;
    }

    public void logout()
    {
        if (_sock != null)
        {
            try {
                _sock.close();
                // If close throws, _sock stays set, and the next doConnect tries to close it
                // again.
                _sock   = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (_cookie != null) _cookie = null;
    }

    public boolean login(String posid, String pwd)
        throws Exception
    {
        _cookie = null;
        _error  = null;
        // The credentials are URL-encoded as UTF-8 in the query string. Success needs a cookie
        // from Set-Cookie and no ERROR block in the body.
        doGET("main_api.jsp?username="+URLEncoder.encode(posid, "UTF-8")+"&userpwd="+URLEncoder.encode(pwd, "UTF-8"));
        if (_cookie != null && _error == null) return true;
        return false;
    }


    public void test_api()
        throws Exception
    {
        // Logs in with fixed sample credentials against a local server, then logs out.
        setOptions("http://localhost:8080/mercount/");

        boolean rb = login("04002", "aaaaaa");
        if ( ! rb )
        {
            logger.warn("登录失败: "+_error);
            return;
        }
        logger.info("登录成功: "+_cookie);

        logout();
    }
    public static void main(String[] args)
        throws Exception
    {
        HttpsRequester req = new HttpsRequester();
        try {
	// The no-argument constructor leaves the URL unset, so setOptions must come before doGET; an
	// empty jsp requests the base path itself.
	req.setOptions("https://localhost:8443/");
	req.doGET("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
