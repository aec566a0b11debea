/*
 * Collects serialized data in memory through the public field o, so that it can be sent as one
 * byte array: the output counterpart of BuffyIn.
 */
package CTL.Comm;

import CTL.Streams.OOStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BuffyOut
{
  private ByteArrayOutputStream bout;
  public  OOStream              o;

  public BuffyOut() throws IOException
  {
    bout = new ByteArrayOutputStream();
    o    = new OOStream(bout);
  }

  public byte[] getBytes()
  { return bout.toByteArray(); }

}
