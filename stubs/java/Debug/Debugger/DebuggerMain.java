/*
 * Stand-in for the CTL debugger, the separate program whose main class is
 * Debug.Debugger.DebuggerMain (CodeGen looks for that class to write the XDebug proxies). It takes
 * the connections that a CTL process opens when CTL_DEBUGGER=host:port (client) or -D host:port
 * (service) is set, and prints one line per message it receives: the sender's port, the message's
 * Header and, for a debugger notice (tag 20), the target PeerID. Each mirrored message is answered
 * with a Header, for which the sender waits; a notice gets no answer, as its sender reads none.
 *
 * Start: java Debug.Debugger.DebuggerMain [port]. It listens on loopback (port 0 or none: a free
 * port) and prints that port first.
 */
package Debug.Debugger;

import CTL.Comm.BuffyOut;
import CTL.Env;
import CTL.Remote;
import CTL.Streams.OIStream;
import CTL.Types.Header;
import CTL.Types.PeerID;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DebuggerMain
{
  public static void main(String[] args) throws Exception
  {
    Env.newLogger("/tmp/debugger");
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
    ServerSocket ss = new ServerSocket(port, 25, InetAddress.getLoopbackAddress());
    System.out.println(ss.getLocalPort());
    System.out.flush();
    while( true )
    {
      final Socket s = ss.accept();
      new Thread(() -> serve(s)).start();
    }
  }

  private static void serve(Socket s)
  {
    try
    {
      InputStream  in  = s.getInputStream();
      OutputStream out = s.getOutputStream();
      for( byte[] msg; (msg = Remote.readMessage(in)) != null; )
      {
        OIStream body = new OIStream(new ByteArrayInputStream(msg));
        Header   head = body.serialRead(Header.class);
        String   line = s.getPort() + ": " + head;
        if( head.tag() == Remote.DBG )
          line += " -> " + body.serialRead(PeerID.class);
        synchronized( System.out )
        {
          System.out.println(line);
          System.out.flush();
        }
        if( head.tag() != Remote.DBG )
        {
          BuffyOut ans = new BuffyOut();
          ans.o.serialWrite(new Header(0, head.tag(), head.pid(), -1));
          ans.o.flush();
          out.write(ans.getBytes());
          out.flush();
        }
      }
      s.close();
    }
    catch( Exception e )
    { System.out.println(s.getPort() + ": " + e); }
  }
}
