package CTL.Serialize;

import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import ObreLio.TypeTree;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Input-stream for reading serializable data.
 ** All data is read in usual 'C'-order.
 **/
public class CTLIn extends SerialIn
{  

//********************************************************************

   /** Constructs CTLIn from the specified InputStream.
    **/
   public CTLIn(InputStream in) throws IOException {
      super(in);
   }

//********************************************************************

   public String toString() {
      String ret="";
      try {
         ret=hashCode()+" -- "+available();
      } catch(IOException e) {}
      return ret;
   }
 
//********************************************************************

   /** Reads a String in 'C'-style: End of string is marked by 0-byte.
    **/
   public String readString() throws IOException {
      CharArrayWriter ch=new CharArrayWriter();
      char c=(char) readUnsignedByte();
      while (c!=0x0) {
         ch.write(c);
         c=(char) readUnsignedByte();
      }
      return ch.toString();
   }

//********************************************************************

   /** Reads a WString (String over 2 Bytes, used for unicode)
    ** in 'C'-style, that is endded by 2 zero-bytes (char 0).
    **/   
   public String readWString() throws IOException {
      CharArrayWriter ch=new CharArrayWriter();
      char c=readChar();
      while (c!=0x0) {
         ch.write(c);
         c=readChar();
      }
      return ch.toString();      
   }

//********************************************************************

   /** Reads an array of elements of the given type. First the length
    ** of the array is read with readLong(), then the array is filled
    ** with values read from the stream.
    **/
   public <T> T[] readArray(Class<T> type,LinkedList<TypeTree> param)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException   
   {
      long n=readLong();
      if (n<0 || n>Integer.MAX_VALUE)
        throw new IOException("Invalid array length: "+n);
      int len=(int) n;
      Env.log.msg(Logger.DBG,"Reading array with "+len+" elements.");
      return __readArray(type,param,len);
   }

//********************************************************************

   /** Reads an array whose length has already been read from the
    ** stream. Returns null for a length of 0. The array's element
    ** class is type, or its wrapper class for a primitive type.
    **/
   public <T> T[] __readArray(Class<T> type,LinkedList<TypeTree> param,int len)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   {
      if (len==0) return null;
      if (len<0) throw new IOException("Invalid array length: "+len);
      
      Method m=RUtil.serialrd2;
      Object args[]=new Object[1];
      args[0]=new TypeTree(type,param);
      List<Object> elems=new ArrayList<Object>();
    
      for (int i=0;i<len;i++) {
         Object elem=m.invoke(this,args);
         if (elem==null)
           Env.log.msg(Logger.ERR,"Arrary element is null.");
         elems.add(elem);
      }
      T arr[]=elems.toArray((T[]) java.lang.reflect.Array.newInstance(
               java.lang.invoke.MethodType.methodType(type).wrap().returnType(),len));

      Env.log.msg(Logger.DBG2,"CTLIn.readArray(): "+Arrays.toString(arr));         
      return arr;
   }

//********************************************************************

   public Tupel readTupel(Class subtypes[])
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException,CTLException
   {
      if (subtypes==null) return null;
      Tupel ret=new Tupel(subtypes);
      ret.read(this);
      return ret;
   }

//********************************************************************
 
   /** Reads an object.First the class of the object is determined,
    ** the payload-length is read, and the object is deserialized.
    **/
   public Object readObject()
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   {
      String klass=readString();
      // null marker
      if (klass.equals("")) return null;
      
      // payload length, not needed for reading
      readLong();
      Class toread=Env.AnyObjIdent.get(klass);
      Env.log.msg(Logger.INFO,"Read an object of class "+toread.getName());

      return serialRead(toread);
   }

//********************************************************************

}
