package CTL.Streams;

import CTL.Serialize.CTLIn;

import java.io.IOException;
import java.io.InputStream;

/** The input stream CTL objects are read from. It reads nothing ahead,
 ** so it may wrap a live connection for a single message.
 **/
public class OIStream extends CTLIn
{
   public OIStream(InputStream in) throws IOException {
      super(in);
   }
}
