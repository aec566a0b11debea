/*
 * Wraps one value of any type so the CTL serializer can carry it. read replaces the held value
 * with whatever object the SerialIn yields, and write passes the held value to
 * SerialOut.writeObject as it is.
 */
package CTL.CCompat;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;
import CTL.Types.CTLException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class AnyObj implements Writable
{
  /**
   * Null after the no-argument constructor until read fills it.
   */
  private Object data;

  public <T> AnyObj(T obj)
  { data = obj; }

  public <T> AnyObj()
  { this(null); }

  public String toString()
  { return data.getClass().getName() + ": " + data.toString(); }

  public Object getData()
  { return data; }

  public void read(SerialIn in) throws IOException, ClassNotFoundException,
         InstantiationException, IllegalAccessException,
         InvocationTargetException
  { data = in.readObject(); }

  public void write(SerialOut out) throws IOException,
         IllegalAccessException, InvocationTargetException, CTLException
  { out.writeObject(data); }

}
