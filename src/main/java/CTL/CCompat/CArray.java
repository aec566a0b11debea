/*
 * Holds a fixed-size array of values that SerialIn and SerialOut move as a unit. Because T is not
 * known at run time, setTypes must run before read to supply a TypeTree. Its type and type
 * parameters steer how the elements are decoded. write needs no type information and sends the
 * array as it stands.
 */
package CTL.CCompat;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;
import CTL.Types.CTLException;

import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class CArray<T> implements Writable, TemplHack
{
  private Object [] arr;
  /**
   * Element type used by both read methods. It stays null until setTypes runs, and an empty
   * argument to setTypes falls back to Object.
   */
  private TypeTree type = null;

  public void setTypes(TypeTree [] t)
  {
    if( t.length > 0 )
      type = t[0];
    else
      try
      { type = new TypeTree(Object.class); }
      catch(ClassNotFoundException x) {}
  }

  public CArray()
  { }

  public CArray(int siz)
  { arr = new Object[siz]; }

  public void set(int idx, T val)
  { arr[idx] = val; }

  @SuppressWarnings("unchecked")
  public T get(int idx)
  { return (T)arr[idx]; }

  public int length()
  { return arr.length; }

  public String toString()
  { return Arrays.toString(arr); }

  public void read(SerialIn in) throws IOException, ClassNotFoundException,
         InstantiationException, IllegalAccessException,
         InvocationTargetException
  { arr = in.readArray( type.getType(), type.getTypeParameters()); }

  public void read(SerialIn in, int len) throws IOException,
         ClassNotFoundException, InstantiationException,
         IllegalAccessException, InvocationTargetException
  { arr = in.__readArray( type.getType(), type.getTypeParameters(), len); }

  public void write(SerialOut out) throws IOException,
         IllegalAccessException, InvocationTargetException, CTLException
  { out.writeArray(arr); }

}
