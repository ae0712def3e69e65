/*
 * Reads and writes raw HTTP messages over a socket or a DataInputStream. Headers are exchanged as
 * string arrays in which a blank entry marks the end of the header block. readHead produces such
 * an array, sendHead and showHead stop at that entry, and getStr and getInt search only the lines
 * before it. Bodies are read either for an exact byte count or until end of stream, and are
 * written as raw bytes.
 */
package com.lorlavia.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>Title: http client API </p>
 * <p>Description: provide low level socket io method</p>
 * 
 */


public class HttpSocket 
{
    private static Logger logger=Logger.getLogger(HttpsRequester.class);
//----- HTTP basic network operation
    public static String[] readHead(DataInputStream din) throws IOException
    {
        // Starts with 32 slots and doubles the array when full; slots after the blank terminator
        // stay null.
        String[] headers = new String[32];
        int      headidx = 0;

        logger.debug("readHead()......Starting");

        String ss;
        do
        {
            ss = din.readLine();
            if (headidx == headers.length) headers = Arrays.copyOf(headers, headidx * 2);
            // The line is stored before the null check, so a stream that closes mid-header throws
            // rather than returning a partial array; the last filled entry is the "" line.
            headers[headidx++] = ss;
            if (ss == null) throw new IOException("readHead.readLine()...NULL");
        }while (!ss.equals(""));

        return headers;
    }

    public static byte[] readBody(DataInputStream din, int bodylen) throws IOException
    {
        final int BUFLEN = 1024;
        // A length of zero reads nothing and returns an empty array, and a stream that ends before
        // bodylen bytes arrive throws EOFException.
        if (bodylen < 0) throw new IOException("readBody()...invalid length "+bodylen);
        ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(bodylen, BUFLEN));
        byte[] buf = new byte[BUFLEN];
        int remaining = bodylen;
        logger.debug("readBody()......for "+bodylen);
        while (remaining > 0)
        {
            // read may return fewer bytes than requested, so the loop counts down remaining until
            // exactly bodylen bytes have arrived.
            int read = din.read(buf, 0, Math.min(BUFLEN, remaining));
            if (-1 == read) throw new EOFException();
            bout.write(buf, 0, read);
            remaining -= read;
        }
        return bout.toByteArray();
    }
    /**
     * Handles an unknown length by reading until the peer closes the stream. Each read is kept in
     * its own 1024-byte chunk, and the filled parts are then copied into one array of the summed
     * size.
     */
    public static byte[] readBody(DataInputStream din)
        throws IOException
    {
        final int BUFLEN = 1024;

        Vector chunks = new Vector();
        int    total = 0;

        class BData
        {
            public byte[] data;
            public int    size = 0;
            public BData(int buflen) { data=new byte[buflen]; }
        };

        while (true)
        {
            BData chunk = new BData(BUFLEN);
            int   read  = din.read(chunk.data, 0, BUFLEN);

            logger.debug("readBody()..."+read);

            if (-1 == read) break;

            chunk.size = read;
            chunks.add(chunk);
            total += read;
        }

        byte[] bytes = new byte[total];

        // Copies only size bytes from each chunk, since a read may fill a chunk only partly; for
        // example, reads of 1024 and 300 give a 1324-byte result.
        int offset = 0;
        for (Enumeration ie=chunks.elements(); ie.hasMoreElements(); )
        {
            BData part = (BData)ie.nextElement();
            System.arraycopy(part.data, 0, bytes, offset, part.size);
            offset += part.size;
        }

        logger.debug("body recvlen: "+bytes.length);

        return bytes;
    }


    public static String[] readHead(Socket sock) throws IOException
    {
        DataInputStream din = new DataInputStream(sock.getInputStream());
        return readHead(din);
    }

    public static byte[] readBody(Socket sock, int bodylen) throws IOException
    {
        DataInputStream din = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
        return readBody(din, bodylen);
    }


    public static void sendHead(Socket sock, String[] heads) throws IOException
    {
        StringBuffer sb = new StringBuffer();

        logger.debug("sendHead()......Starting");
        // Each entry is sent followed by CRLF. The loop stops after the first empty entry, whose
        // CRLF forms the blank line that ends the header, so entries after it are never sent.
        for (int i=0; i < heads.length; ++i)
        {
            sb.append(heads[i]).append(CRLF);
            if (0 == heads[i].length()) break;
        }
        String h = sb.toString();
        sendBody(sock, h.getBytes(), h.length());
    }
    public static void sendHead(Socket sock, String urlcmd) throws IOException
    {
        StringBuffer sb = new StringBuffer();

        logger.debug("sendHead()......Starting");
        // Appends two CRLFs so the single request line is followed directly by the blank line.
        sb.append(urlcmd).append(CRLF).append(CRLF);
        String h = sb.toString();
        sendBody(sock, h.getBytes(), h.length());
    }

    public static void sendBody(Socket sock, byte[] bs, int blen) throws IOException
    {
        // Writes the first blen bytes of bs as they are; callers send the header first and the
        // body after it.
        sock.getOutputStream().write(bs,0,blen );
    }

//----- HTTP enum value
    public static final String CRLF          = "\r\n";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_TYPE   = "Content-Type";

    public static void showHead(String[] heads, String pass)
    {
        System.out.println("===== "+pass+" =====");

        for (int i=0; i < heads.length; ++i)
        {
            // Stops at a null slot as well as at the blank line, so arrays from readHead print
            // only their filled lines.
            if (heads[i] == null) break;
            System.out.println("- "+heads[i]);
            if (0 == heads[i].length()) break;
        }
    }

    public static int getInt(String[] heads, String name)
    {
        String result = getStr(heads, name);
        // A missing or empty header gives 0, which callers treat as an unknown length, and a
        // non-numeric value throws NumberFormatException.
        if (result == null || result.length() == 0) return 0;

        return Integer.parseInt(result);
    }

    public static String getStr(String[] heads, String name)
    {
        String result = null;
        for (int i=0; i < heads.length; ++i)
        {
            // Stops at the header terminator, so the array must hold a blank entry before any null
            // slot, as readHead's output does.
            if (   heads[i].equals("") || heads[i].equals("\r\n")  ) break;
            // Matches case-sensitively at the start of the line, then skips the name plus two
            // characters for ": ". For example, "Content-Length: 42" with the name
            // "Content-Length" gives "42".
            if (heads[i].indexOf(name) == 0)
            {
                result = heads[i].substring(name.length()+2);
                break;
            }
        }
        return result;
    }

}
