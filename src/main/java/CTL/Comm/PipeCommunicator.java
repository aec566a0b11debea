/*
 * Communicator over named pipes or standard streams. CLI mode creates two FIFOs through UnixCI,
 * which is backed by a native library, and hands them to the spawned peer through getRedirect; the
 * streams open only when accept runs. SRV mode uses this process's standard input and output
 * directly. close shuts whichever streams exist and deletes any FIFO files.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Remote;
import CTL.Types.CTLException;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.PeerID;

import NCLib.UnixCI;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;

public class PipeCommunicator extends Communicator
{
  public enum Type {CLI, SRV};

  private String       inPipe  = null,
                       outPipe = null;
  private InputStream in  = null;
  private OutputStream out = null;

  /**
   * The peer reads from outPipe and writes to inPipe, so the redirect is crossed relative to this
   * side's streams.
   */
  public String getRedirect()
  { return " <" + outPipe + " >" + inPipe; }

  public PipeCommunicator( Type typ )
  {
    switch(typ)
    {
      case CLI:
        Location      loc  = new Location("./cpp/libunix/libunix.so lib");
        CTL.Process   proc;
        UnixCI        tmp;

        proc = new CTL.Process(loc);

        // The native library process is registered with UnixCI.use before the UnixCI instance that
        // creates the FIFOs is built.
        UnixCI.use(proc);
        tmp = new UnixCI();

        inPipe  = tmp.mkfifo();
        outPipe = tmp.mkfifo();

          if( inPipe == null || outPipe == null )
          {
            System.out.println("Could not create pipes.");
            System.exit(1);
          }
        break;

      case SRV:
        in=System.in;
        out=System.out;
        break;

      default:
        System.out.println("PipeCommunicator: Never reached.");
        System.exit(1);
        break;
    }
  }

  public PeerID pid()
  {
    // XXX returns dummy IPaddr
    IPaddr magic = new IPaddr("1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A",0);
    return new PeerID(magic, -1);
  }

  public void send( byte[] data, long len, boolean debug ) throws IOException
  {
    // len is cast to int and only that many leading bytes of data go out. The flush pushes them to
    // the peer at once. A closed pipe fails as a closed socket does.
    try { out.write(data,0,(int)len); out.flush(); }
    catch(IOException e) { throw new SocketException(e.getMessage()); }
    Env.log.msg( Logger.DBG2, "send() "+len+" bytes written." );
  }

  public byte[] recv() throws IOException, CTLException
  {
    // XXX ugly polling necessary...
    while(available() == 0);

    return Remote.readMessage(in);
  }

  public byte[] recv( long noBytes ) throws IOException, CTLException
  {
    // XXX ugly polling necessary...
    while(available() == 0);

    // Reads until buf is full, as the peer may write it in several chunks; a stream that ends
    // first is the end of the link.
    byte[] buf  = new byte[ (int)noBytes ];
    int    read = 0;
    while( read < buf.length )
    {
      int n = in.read(buf, read, buf.length - read);
      if( n < 0 )
        throw new EOFException("Stream ended after " + read + " of " + noBytes + " bytes.");
      read += n;
    }
    assert read == noBytes;

    return buf;
  }

  /** A stream that close() ended, e.g. on notifyErr, is the end of the link. */
  private int available() throws IOException
  {
    try { return in.available(); }
    catch(IOException e) { throw new EOFException(e.getMessage()); }
  }

  public void close() throws IOException
  {
    if(in!=null)      in.close();
    if(out!=null)     out.close();

    if(inPipe!=null)  (new File(inPipe)).delete();
    if(outPipe!=null) (new File(outPipe)).delete();
  }

  public void accept() throws IOException
  {
    try
    {
      // FIXME: make a difference between Type.CLI and Type.SRV
      out = new FileOutputStream(new File(outPipe));
      in =  new FileInputStream(new File(inPipe));
    }
    catch(FileNotFoundException e)
    {}

  }

  public void listen() throws IOException {}

  public void connect(PeerID remote)
              throws UnknownHostException, IOException
  {}

}
