/*
 * Reads typed values back from a byte stream, choosing how to decode each value from a TypeTree
 * that names its class and its type arguments. Subclasses supply the encodings of strings, wide
 * strings, arrays, tuples and tagged objects. serialRead dispatches on the class: strings, arrays,
 * primitives and their wrappers, the supported collections and TypeTree itself are decoded
 * directly, and any other class must implement Writable, so an instance is built and reads its own
 * fields. List elements are decoded by recursing into serialRead with the first type argument, so
 * nested types are read by walking the tree.
 */
package CTL.Serialize;

import CTL.Env;
import CTL.Java;
import CTL.Logger;
import CTL.RUtil;
import CTL.Streams.DataInputStream2;
import CTL.Types.CTLException;
import CTL.Types.Tupel;

import ObreLio.ClassInfo;
import ObreLio.ConstructInfo;
import ObreLio.Refl;
import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public abstract class SerialIn extends DataInputStream2
{

//********************************************************************

   public SerialIn(InputStream in) throws IOException {
      super(in);
   }
 
//********************************************************************

   public abstract String readString() throws IOException;

   public abstract String readWString() throws IOException;

   public abstract <T> T[] readArray(Class<T> type,LinkedList<TypeTree> subType)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException;

   /**
    * Variant for callers that have already consumed the length prefix themselves.
    */
   public abstract <T> T[] __readArray(Class<T> type,LinkedList<TypeTree> subType,int len)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException;

   public abstract Tupel readTupel(Class subtypes[])
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException,CTLException;
   
   public abstract Object readObject()
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException;

//********************************************************************

   /** Builds a TypeTree from the given classes and
    ** reads an object of that type from the stream
    **/
   public Object serialRead(Class... args)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   {
      // All given classes go into one tree; how they nest into type arguments is decided by the
      // TypeTree constructor.
      return serialRead(new TypeTree(args));
   }
   
    public <T> T serialRead(Class<T> klass)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   { 
      Object ret=serialRead(new TypeTree(klass));
      // The cast is unchecked, so a value of the wrong type only fails at the caller's assignment;
      // for a primitive klass such as int.class the value arrives boxed, and null comes back when
      // reading fails.
      return (T) ret;
   }

   /**
    *    Instantiates the class represented by tree and deserializes it
    *
    *	Strings, arrays, primitive wrappers and the supported collections
    *    are read directly. Any other class must implement Writable; an
    *    object is created with its public constructor that has the fewest
    *    parameters, given default values ("" for a String), and then its
    *    deserializing method read() is called.
    *
    *	Returns null if the type is null or reading fails.
     * @throws java.lang.ClassNotFoundException
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
    */
   public Object serialRead(TypeTree tree)
      throws IOException,ClassNotFoundException,InstantiationException,
             IllegalAccessException,InvocationTargetException
   {
      Object ret;
      Class klass=tree.getType();
      TypeTree[] targs=tree.getTypeArray();
      ClassInfo cinfo=new ClassInfo(klass);

      Env.log.msg(Logger.DBG2,"Reading: "+klass+" "+Arrays.toString(targs));

      // A tree without a type yields null before any bytes are consumed.
      if (klass==null) return null;
      
      try {
         // Strings are read by readString rather than through a constructor.
         if (klass.equals(String.class)) {
	    // automatically read without calling the constructor
	    return readString();
         }
	 
         if (klass.isArray()) {
	    // The type arguments are copied into a list so the array reader can pass them on for each
	    // element, while cinfo.arrayType() supplies the element class.
	    LinkedList<TypeTree> list=new LinkedList<TypeTree>();
	    for (int i=0;i<targs.length;i++)
	      list.add(targs[i]);
	    
	    return readArray(cinfo.arrayType(),list);
         }

         // A primitive type and its wrapper decode the same bytes, so fields declared int and
         // Integer read alike; the value is returned boxed.
         if (klass.equals(Boolean.class) || klass.equals(Boolean.TYPE))
	   return readBoolean();
         
         if (klass.equals(Byte.class) || klass.equals(Byte.TYPE))
	   return readByte();
	 
         if (klass.equals(Character.class) || klass.equals(Character.TYPE))
	   return readChar();
	 
         if (klass.equals(Double.class) || klass.equals(Double.TYPE))
	   return readDouble();

         if (klass.equals(Float.class) || klass.equals(Float.TYPE))
	   return readFloat();

         if (klass.equals(Integer.class) || klass.equals(Integer.TYPE))
	   return readInt();

         if (klass.equals(Long.class) || klass.equals(Long.TYPE))
	   return readLong();

         if (klass.equals(Short.class) || klass.equals(Short.TYPE))
	   return readShort();
	 
	 // Only the List interface itself matches here. Its layout is an int count followed by that
	 // many elements, each decoded with the first type argument; for example a count of 3 with
	 // Integer as argument reads three ints. The result is always a Vector.
	 if (klass.equals(List.class)) {
	    if (targs.length==0) {
	       Env.log.msg(Logger.ERR,"No template arguments specified.");
	       return null;
	    }

	    int len=readInt();
	    // This IOException is raised inside the try, so it goes to the handler at the end rather
	    // than straight to the caller.
	    if (len<0) throw new IOException("Invalid list length: "+len);
	    Vector res=new Vector();
	    for (int i=0;i<len;i++) {
	       res.add(serialRead(targs[0]));
	    }
	    return res;
	 }

	 // These branches need at least one type argument; with none, indexing targs[0] throws and the
	 // exception goes to the handler below.
	 if (klass.equals(LinkedList.class))
	   return Java.readLinkedList(this,targs[0]);

	 if (klass.equals(HashMap.class))
	   return Java.readHashMap(this,targs[0]);

	 if (klass.equals(HashSet.class))
	   return Java.readHashSet(this,targs[0]);

	 if (klass.equals(Stack.class))
	   return Java.readStack(this,targs[0]);
         
         if (klass.equals(Vector.class))
	   return Java.readVector(this,targs[0]);
	 
         if (klass.equals(TypeTree.class))
	   return Java.readTypeTree(this);

            // check whether the Writable interface is implemented
         if (!cinfo.implementing("CTL.Serialize.Writable")) {
            String msg="OIStream: Class "+cinfo.fqcn()+" does not implement the Writable-Interface.";
            System.out.println(RUtil.stackTrace());
            Env.log.msg(Logger.ERR,msg);
            throw new RuntimeException(msg);
         }
    
    // use the constructor with the fewest parameters, filled with default values
         java.lang.reflect.Constructor first=cinfo.constructors()[0];
         for (java.lang.reflect.Constructor c: cinfo.constructors())
            if (c.getParameterCount()<first.getParameterCount()) first=c;
         ConstructInfo constr=new ConstructInfo(first);
         Object args[]=new Object[constr.params().length];
         // The default values only have to get the constructor through; read() below overwrites
         // the object's state.
         for (int i=0;i<constr.params().length;i++)
            args[i]=Refl.defaultVal2(constr.params()[i]);
      
         ret=constr.c().newInstance(args);
	 // TemplHack instances get the type arguments before read(), so they can decode their generic
	 // contents.
	 if (cinfo.implementing("ObreLio.TemplHack"))
	   ((TemplHack) ret).setTypes(targs);
	 
         ((Writable) ret).read(this);

         return ret;
      } catch (Exception e) {
         RUtil.except(e);
         return null;
      }
   }
 
//********************************************************************

}
