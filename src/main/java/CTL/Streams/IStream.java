/*
 * Writes any value with SerialOut.serialWrite, turning a CTLException into an IOException that
 * keeps only its message, so callers handle one exception type.
 */
package CTL.Streams;

import CTL.Serialize.SerialOut;
import CTL.Types.CTLException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Writes a value of any type.
 **/
public class IStream
{
   public static void writeType(SerialOut out, Object o)
      throws IOException,IllegalAccessException,InvocationTargetException
   {
      try {
         out.serialWrite(o);
      } catch (CTLException e) {
         throw new IOException(e.getMessage());
      }
   }
}
