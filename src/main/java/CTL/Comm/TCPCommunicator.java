/*
 * Communicator over one TCP socket, with an optional second socket to a debugger. A passive
 * instance calls listen, then accept; an active one calls connect with the peer's PeerID. The host
 * and port that pid reports are updated along the way, so the peer can be told where to reach this
 * side.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.PeerID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.Selector;

public class TCPCommunicator extends Communicator
{
  /*
    Implements Communicator for communication through TCP/IP.
  */
  private IPaddr          host    = null;
  private int             port    = 0;
  private Selector        sel     = null;
  private Socket          sock    = null;
  private Socket          dbgsock = null;
  private ServerSocket    ssock   = null;

  public void setHost(IPaddr host)
  { this.host = host; }

  public TCPCommunicator()
  {
    try
    { sel = Selector.open(); }
    catch(IOException e)
    { RUtil.except(e); }

    host = new IPaddr();
  }

  // active mode
  public TCPCommunicator(String host, int port, int lport)
  {
    this();
    // determineIP's probe connection yields the local address that reaches host. lport is only the
    // port this side reports; nothing is bound here.
    this.host = determineIP(host,port);
    this.port = lport;
  }

  // used for accepting connections (passive mode)
  public TCPCommunicator(int port)
  {
    this();
    this.port = port;
  }

  public void accept() throws IOException
  {
    sock = ssock.accept();

    host = new IPaddr( sock.getLocalAddress() );
  }

  public void listen() throws IOException
  {
    // Port 0 lets the system choose a free port, which is read back so pid reports the real one.
    // 25 is the backlog of pending connections.
    ssock = new ServerSocket(port,25);
    port  = ssock.getLocalPort();

    Env.log.msg(Logger.DBG1, "Listening on "+ssock.getLocalPort()+".");
  }

  public PeerID pid()
  {
    Env.log.msg(Logger.DBG2,""+port);
  	return new PeerID(host,port);
  }

  public void connect(PeerID pid)
              throws UnknownHostException, IOException
  {
		sock = new Socket( pid.host().toString(), pid.port() );
	  host = new IPaddr( sock.getLocalAddress() );
	  port = sock.getLocalPort();
	}

  private void attachDebugger(PeerID dbgHost)
          throws UnknownHostException, IOException
  {
    if( dbgHost == null )
    {
      Env.log.msg(Logger.ERR,"Can not attach NULL debugger.");
      return ;
    }
    String host = dbgHost.host().toString();
    int    port = dbgHost.port();
    dbgsock = new Socket(host,port);

    Env.log.msg( Logger.DBG, "Debugger attached from " + host
                  + ":" + port + "\n" );
  }

  public void close() throws IOException
  {
    if( ssock!=null )
      ssock.close();
    if( sel!=null )
      sel.close();
    sock.close();
    if( dbgsock!=null )
      dbgsock.close();
  }

  public void send( byte[] data, long noBytes, boolean debug ) throws IOException
  {
    // Debug messages go to the debugger first, and one Header is read back before the real write,
    // so the send waits for the debugger's reply. Read errors are logged and the send still
    // proceeds.
    if( debug && Env.debugger != null )
    {
      sendDebug(data);
      try {
        OIStream  in    = new OIStream(dbgsock.getInputStream());
        in.serialRead(Header.class);
      }
      catch(Exception e)
      {
        Env.log.msg(Logger.ERR,"Read error");
        RUtil.except(e);
      }
    }
    OutputStream out=sock.getOutputStream();
    // The logged size leaves out Remote.headerSize because data carries the header. The whole
    // array is written regardless of noBytes.
    Env.log.msg( Logger.INFO, "Writing " +
                    (data.length - Remote.headerSize) + " bytes."
               );
    out.write( data );
    out.flush();
  }

  public void sendDebug(byte[] data) throws IOException
  {
    if(dbgsock==null)
      attachDebugger(Env.debugger);

    OutputStream out=dbgsock.getOutputStream();
    out.write( data );
    out.flush();
  }

  public byte[] recv( long noBytes ) throws IOException, CTLException
  {
    InputStream inp = sock.getInputStream();
    byte[]      buf = new byte[ (int)noBytes ];
    // read until the buffer is full or the stream ends
    int off = 0;
    // Loops because one socket read may return fewer bytes than asked. If the stream ends early,
    // the rest of buf stays zero.
    while( off < buf.length )
    {
      int n = inp.read( buf, off, buf.length - off );
      if( n < 0 )
        break;
      off += n;
    }
    return buf;
  }

  public byte[] recv() throws IOException, CTLException
  {
    return Remote.readMessage( sock.getInputStream() );
  }

  /**
   * Opens and closes a throwaway connection to host:port only to learn which local address reaches
   * it. Returns null if the connection fails.
   */
  public static IPaddr determineIP(String host, int port)
  {
    try
    {
      Socket sock = new Socket(host,port);
    	IPaddr ret  = (new IPaddr( sock.getLocalAddress() ));
    	Env.log.msg( Logger.DBG, "" + ret );
    	sock.close();

    	return ret;
    }
    catch( IOException e )
    { return null;}
  }

}
