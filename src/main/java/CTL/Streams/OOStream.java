package CTL.Streams;

import CTL.Serialize.CTLOut;

import java.io.IOException;
import java.io.OutputStream;

/** The output stream CTL objects are written to.
 **/
public class OOStream extends CTLOut
{
   public OOStream(OutputStream out) throws IOException {
      super(out);
   }
}
