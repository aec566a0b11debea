package CTL.Streams;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Types.CTLException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Reads and writes a value of a given type.
 **/
public class IStream
{
   public static Object readType(SerialIn in, Class c)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   {
      return in.serialRead(c);
   }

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
