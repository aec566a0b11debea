/*
 * Writes values into a byte stream in the layout SerialIn.serialRead expects, choosing the
 * encoding from each value's runtime class. Subclasses define how strings, wide strings, arrays
 * and tagged objects are encoded and how a Writable object is handed its stream. serialWrite
 * writes strings, arrays, boxed primitives, lists, the supported collections and TypeTree
 * directly, and passes any remaining Writable object to writeData. Because the runtime class picks
 * the encoding, the reader must be given the matching declared type to decode the same bytes.
 */
package CTL.Serialize;

import CTL.Env;
import CTL.Java;
import CTL.Logger;
import CTL.Streams.DataOutputStream2;
import CTL.Types.CTLException;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/** An output-stream for serializing objects.
 ** An implementation of this abstract class must implement the
 ** serialization routines for Strings, arrays and objects.
 **/
public abstract class SerialOut extends DataOutputStream2
{


//********************************************************************

   public SerialOut(OutputStream out) throws IOException {
      super(out);
   }

//********************************************************************

   public abstract void writeString(String data) throws IOException;

   public abstract void writeWString(String data) throws IOException;

   public abstract <T> void writeArray(T data)
      throws IOException,IllegalAccessException,InvocationTargetException;

   public abstract <T> void __writeArray(T data)
      throws IOException,IllegalAccessException,InvocationTargetException;

   public abstract void writeObject(Object data)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException;


//********************************************************************

   /** Writes the object into the stream, actually calls writeData().
    ** But unlike writeData(), serialWrite() handles all standard
    ** objects by the standard serialWrite methods such
    ** as writeString() etc. writeData() should be used to implement
    ** user defined objects and is called in this splitting approach
    ** from serialWrite()
    **/
   protected abstract void writeData(Object data)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException;

//********************************************************************
    
   public void serialWrite(Object data)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException
   {
      // No type is recorded here, so null cannot be written this way; CTLOut.writeObject instead
      // marks null with an empty type string.
      if (data==null) throw new CTLException("No data to write");
      
      Env.log.msg(Logger.DBG,"serialWrite(): "+data.getClass().getName());
      if (data instanceof String) {
         writeString((String) data);
         return;
      }
      
      // Arrays of any element type, primitive arrays included, go to writeArray, which writes a
      // long length first.
      if (data.getClass().isArray()) {
         writeArray(data);
         return;
      }
      
      // data is an Object, so primitives arrive boxed; an int argument therefore lands here as an
      // Integer and is written with writeInt in its fixed width.
      if (data instanceof Boolean) {
         writeBoolean((Boolean) data);
         return;
      }
 
      if (data instanceof Byte) {
         writeByte(((Byte) data).byteValue());
         return;
      }

      if (data instanceof Character) {
         writeChar((Character) data);
         return;
      }
    
      if (data instanceof Double) {
         writeDouble((Double) data);
         return;
      }
    
      if (data instanceof Float) {
         writeFloat((Float) data);
         return;
      }

      if (data instanceof Integer) {
         writeInt((Integer) data);
         return;
      }

      if (data instanceof Long) {
         writeLong((Long) data);
         return;
      }
    
      if (data instanceof Short) {
         writeShort((Short) data);
         return;
      }


      ClassInfo cinfo=new ClassInfo(data.getClass());
      
      // Classes that cinfo reports as implementing java.util.List are written as an int count and
      // then each element through serialWrite, matching the List branch of SerialIn; two Integers
      // give the count 2 and then two ints. A null element makes the recursive call throw
      // CTLException.
      if (cinfo.implementing("java.util.List")) {
	 List l=(List) data;
	 writeInt(l.size());
	 for ( Object o: l) serialWrite(o);
	 return;
      }
      
      if (data instanceof LinkedList) {
	 Java.writeLinkedList(this,(LinkedList) data);
	 return;
      }
      
      // These collection layouts belong to the Java helper class, which has matching read methods
      // used by SerialIn.
      if (data instanceof HashMap) {
	 Java.writeHashMap(this,(HashMap) data);
	 return;
      }
      
      if (data instanceof HashSet) {
	 Java.writeHashSet(this,(HashSet) data);
	 return;
      }
      
      if (data instanceof Stack) {
	 Java.writeStack(this,(Stack) data);
	 return;
      }
      
      if (data instanceof Vector) {
	 Java.writeVector(this,(Vector) data);
	 return;
      }
      
      if (data instanceof TypeTree) {
	 Java.writeTypeTree(this,(TypeTree) data);
	 return;
      }

      // check whether the writeable interface is implemented
      if (!cinfo.implementing("CTL.Serialize.Writable")) {
         Env.log.msg(Logger.ERR,"OOStream: Class "+cinfo.fqcn()
                     +" does not implement the Writable-Interface.");
         return;
      }
          
      // In CTLOut, writeData casts to Writable and calls write(this), so the object writes its own
      // fields.
      writeData(data);

   }

//********************************************************************
 
}
