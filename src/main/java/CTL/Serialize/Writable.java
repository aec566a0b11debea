/*
 * Contract for self-serializing classes: write puts an object's state on a SerialOut and read
 * restores it from a SerialIn, in the same order.
 */
package CTL.Serialize;

import CTL.Types.CTLException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Implemented by every class that serializes itself for CTL.
 **/
public interface Writable
{
   public void read(SerialIn in)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException;

   public void write(SerialOut out)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException;
}
