/*
 * Communicator that carries each CTL message as the body of an HTTP/1.1 message over one
 * persistent connection: the connecting side sends POST requests, the accepting side 200
 * responses, each with a Content-Length header.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Remote;
import CTL.Types.CTLException;
import CTL.Types.IPaddr;
import CTL.Types.PeerID;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class HTTPCommunicator extends Communicator
{
  /** The port listen binds; 0 lets the system choose. */
  private int           lport   = 0;
  /**
   * host and port are what pid() reports as this side: listen sets the port, accept the local
   * address, connect both from the local socket end.
   */
  private IPaddr        host    = new IPaddr();
  private int           port    = 0;
  /**
   * Only connect sets this; it decides whether send writes a POST request line or a 200 status
   * line.
   */
  private boolean       client  = false;
  private Socket        sock    = null;
  private ServerSocket  ssock   = null;

  public HTTPCommunicator()
  { }

  public void setPort(int port)
  { lport = port; }

  public void listen() throws IOException
  {
    // Backlog of 25 pending connections; with lport 0 the system picks the port, which is read
    // back so pid() reports the real one.
    ssock = new ServerSocket(lport,25);
    port  = ssock.getLocalPort();
    Env.log.msg(Logger.DBG1, "HTTP: listening on "+port+".");
  }

  public void accept() throws IOException
  {
    sock = ssock.accept();
    host = new IPaddr( sock.getLocalAddress() );
  }

  public void connect(PeerID pid) throws IOException
  {
    sock   = new Socket( pid.host().toString(), pid.port() );
    host   = new IPaddr( sock.getLocalAddress() );
    port   = sock.getLocalPort();
    client = true;
  }

  public PeerID pid()
  { return new PeerID(host,port); }

  public void close() throws IOException
  {
    if( sock!=null )
      sock.close();
    if( ssock!=null )
      ssock.close();
  }

  public void send( byte[] data, long noBytes, boolean debug ) throws IOException
  {
    String head = client
      ? "POST /ctl HTTP/1.1\r\nHost: "+sock.getInetAddress().getHostAddress()+"\r\n"
      : "HTTP/1.1 200 OK\r\n";
    head += "Content-Type: application/octet-stream\r\nContent-Length: "+noBytes+"\r\n\r\n";
    OutputStream out = sock.getOutputStream();
    out.write( head.getBytes("ISO-8859-1") );
    // Only the first noBytes bytes of data are written, matching the Content-Length just sent.
    out.write( data, 0, (int)noBytes );
    out.flush();
  }

  /** Reads one HTTP message and returns its body; null if the stream ended before it. */
  private byte[] readBody() throws IOException, CTLException
  {
    InputStream in  = sock.getInputStream();
    long        len = -1;
    String      line;
    boolean     first = true;
    // Header lines are read up to the blank line; the first flag lets the stream end cleanly
    // before a message. Content-Length is matched case-insensitively and the last one wins, so
    // "content-length: 42" gives len 42.
    while( (line = readLine(in, first)) != null && line.length() > 0 )
    {
      first = false;
      int colon = line.indexOf(':');
      if( colon > 0 && line.substring(0,colon).trim().equalsIgnoreCase("Content-Length") )
        len = Long.parseLong( line.substring(colon+1).trim() );
    }
    if( line == null )
      return null;
    if( len < 0 || len > Integer.MAX_VALUE )
      throw new CTLException("HTTP message without a valid Content-Length.");
    byte[] body = new byte[(int)len];
    int off = 0;
    // read may return fewer bytes than asked, so the body is read in a loop until it is full.
    while( off < body.length )
    {
      int n = in.read( body, off, body.length - off );
      if( n < 0 )
        throw new EOFException("HTTP body incomplete.");
      off += n;
    }
    return body;
  }

  /** Reads a line ending in CRLF; null if the stream ends before the first byte of a message. */
  private static String readLine(InputStream in, boolean first) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int c;
    while( (c = in.read()) != '\n' )
    {
      if( c < 0 )
      {
        if( first && buf.size() == 0 )
          return null;
        throw new EOFException("HTTP header incomplete.");
      }
      // Every CR is dropped, so lines ending in a bare LF are accepted too.
      if( c != '\r' )
        buf.write(c);
    }
    return buf.toString("ISO-8859-1");
  }

  public byte[] recv() throws IOException, CTLException
  {
    byte[] body = readBody();
    if( body == null )
      return null;
    // The body is parsed again as one framed CTL message (Header, then body); bytes after that
    // message are not returned.
    return Remote.readMessage( new java.io.ByteArrayInputStream(body) );
  }

  public byte[] recv( long noBytes ) throws IOException, CTLException
  {
    byte[] body = readBody();
    // Unlike recv(), an ended stream raises a CTLException here, as does a body of any length but
    // noBytes.
    if( body == null || body.length != noBytes )
      throw new CTLException("Expected "+noBytes+" bytes.");
    return body;
  }

}
