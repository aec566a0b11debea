/*
 * Buffers the serialized arguments of a call or values of an answer in memory: primitives and
 * strings go through the typed write overloads, other objects through serialWrite. Remote.call and
 * Remote.answer append the result of toByteArray after their own fields.
 */
package CTL.Streams;

import CTL.Types.CTLException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Collects the serialized arguments of a call or the values of an answer.
 **/
public class IStream2
{
   private ByteArrayOutputStream buf=new ByteArrayOutputStream();
   private OOStream out;

   public IStream2() throws IOException {
      out=new OOStream(buf);
   }

   public void write(boolean v) throws IOException { out.writeBoolean(v); }
   public void write(byte v) throws IOException { out.writeByte(v); }
   public void write(char v) throws IOException { out.writeChar(v); }
   public void write(short v) throws IOException { out.writeShort(v); }
   public void write(int v) throws IOException { out.writeInt(v); }
   public void write(long v) throws IOException { out.writeLong(v); }
   public void write(float v) throws IOException { out.writeFloat(v); }
   public void write(double v) throws IOException { out.writeDouble(v); }
   public void write(String v) throws IOException { out.writeString(v); }

   public void write(Object v)
      throws IOException,IllegalAccessException,InvocationTargetException,CTLException
   {
      out.serialWrite(v);
   }

   public byte[] toByteArray() throws IOException {
      // Flushing first moves any bytes the OOStream still holds into buf; the returned array is a
      // copy, and later writes keep appending.
      out.flush();
      return buf.toByteArray();
   }
}
