package CTL.Serialize;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Types.CTLException;

import ObreLio.Refl;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Output-stream for writing serializable CTL-objects.
 ** Objects are written in the CTL-native form.
 **/
public class CTLOut extends SerialOut
{  

//********************************************************************

   /** Constructs CTLOut for the underlying OutputStream
    **/
   public CTLOut(OutputStream out) throws IOException {
      super(out);
   }

//********************************************************************
 
   /** Writes a String into the stream ending it with a 0-byte
    ** to indicate its end.
    **/   
   public void writeString(String data) throws IOException {
      if (data!=null)
        writeBytes(data);
      writeByte(0);
   }

//********************************************************************

   /** Writes a WString into the stream ending it with 2 0-bytes
    ** to indicate its end.
    **/   
   public void writeWString(String data) throws IOException {
      if (data!=null)
        writeChars(data);
      writeChar(0);
   }

//********************************************************************
 
   /** Serializes the contents of an array into the specified Stream.
    ** First the length is written (in form of a long).
    **/
   public <T> void writeArray(T data)
      throws IOException,IllegalAccessException,InvocationTargetException
   {
      if (data==null) { writeLong(0); return; }
      int len=Array.getLength(data);
      writeLong(len);
      if (len>0) __writeArray(data);
   }

//********************************************************************

    /** Called from writeArray() after writting the length.*/
   public <T> void __writeArray(T data)
      throws IOException,IllegalAccessException,InvocationTargetException
   {
      if (data==null) return;

      //	determine the type from the first element; if that element
      //	is null, fall back to the element type of the array's class.
      String type=null;
      try {
         type=Array.get(data,0).getClass().getName();
      } catch(NullPointerException e) {
         type=Refl.arrayType(data.getClass().getName());
      }
    
      Method m=RUtil.getWriter(type);
    
      if (m.getName().equals("writeObject"))
        m=RUtil.serialwr;
      Object args[]=new Object[1];
    
      for (int i=0;i<Array.getLength(data);i++) {
         args[0]=Array.get(data,i);
         m.invoke(this,args);
      }
   }

//********************************************************************

   /** Writes an object into the stream. This is not the same as
    ** serialWrite(), because the string representing the type of
    ** the object is written into the stream first, and then the
    ** object is serialized by serialWrite().
    **/
   public void writeObject(Object data)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException
   {
      Env.log.msg(Logger.DBG,"writeObject() called.");

      if (data==null) {
         Env.log.msg(Logger.DBG,"Payload is null.");
         // Write an empty string to denote a null-object
         writeString("");
         return;
      }
    
      String typeId=Env.AnyObjIdent.get(data.getClass());
      long size=RUtil.objSize(data);
      Env.log.msg(Logger.DBG,"Writing typeId "+typeId+" for object of class "
                  +data.getClass().getName()+" with size "+size+".");
      
      writeString(typeId);
      writeLong(size);
      serialWrite(data);
   }

//********************************************************************
 
   /** Makes the Object write itself into the stream.
    ** Unlike other write-methods (writeByte, ...) writeData()
    ** does not write the typeid of the object into the stream,
    ** instead it serializes the object alone. writeData() is used
    ** primarily to implement user defined serialization.
    **/
   protected void writeData(Object data)
      throws IOException,IllegalAccessException,InvocationTargetException,
             CTLException
   {
      ((Writable) data).write(this);
   }

//********************************************************************
 
}
