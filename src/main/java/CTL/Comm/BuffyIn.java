/*
 * Wraps a received byte array in an OIStream so callers can deserialize it through the public
 * field i. A null array is rejected with a CTLException, and changeEndianess only forwards the
 * byte order to that stream.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public class BuffyIn
{
  private ByteArrayInputStream bin;
  public  OIStream             i;

  public BuffyIn(byte[] data) throws IOException, CTLException
  {
    if( data == null )
      throw new CTLException("No data to read.");

    Env.log.msg( Logger.DBG, "BuffyIn created with " + data.length + " bytes." );

    bin = new ByteArrayInputStream(data);
    i   = new OIStream(bin);
  }

  public void changeEndianess(ByteOrder order)
  { i.changeEndianess(order); }

}
