/*
 * A link to one peer. Each message but the version string is framed (Header + body); recv returns
 * one whole message, recv(n) exactly n raw bytes.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Types.CTLException;
import CTL.Types.PeerID;

import java.io.IOException;

public abstract class Communicator
{
  public abstract void listen() throws IOException;

  public abstract void accept() throws IOException;

  public abstract void connect(PeerID pid) throws IOException;

  public abstract void close() throws IOException;

  /** This side, as the peer reaches it. */
  public abstract PeerID pid();

  public abstract void send(byte[] data, long noBytes, boolean debug) throws IOException;

  public abstract byte[] recv() throws IOException, CTLException;

  public abstract byte[] recv(long noBytes) throws IOException, CTLException;

  public void send(byte[] data) throws IOException
  { send(data, data.length, true); }

  public void send(byte[] data, boolean debug) throws IOException
  { send(data, data.length, debug); }

  /** Sends a message to the debugger only; links without one ignore it. */
  public void sendDebug(byte[] data) throws IOException
  { }

  /** Reports the loss of the remote side and closes the link. */
  public void notifyErr()
  {
    Env.log.msg(Logger.ERR, "Lost the connection to the remote service.");
    try
    { close(); }
    catch(Exception e)
    { }
  }

}
