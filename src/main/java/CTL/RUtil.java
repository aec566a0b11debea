package CTL;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Streams.DataInputStream2;
import CTL.Streams.DataOutputStream2;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.PeerID;

import ObreLio.ClassInfo;
import ObreLio.Refl;
import ObreLio.TypeTree;

import gnu.getopt.Getopt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility class for all CTL classes.
 */

public class RUtil {
    public static Method serialrd, serialrd2,
	                 serialwr;
    static {
	Class[] args=new Class[1];
	try {
	    args[0]=Object.class;
	    serialwr=SerialOut.class.getDeclaredMethod("serialWrite",args);
	    args[0]=Class.class;
	    serialrd=SerialIn.class.getDeclaredMethod("serialRead",args);
	    args[0]=TypeTree.class;
	    serialrd2=SerialIn.class.getDeclaredMethod("serialRead", args);
	} catch (Exception e) { 
	    throw new RuntimeException("Critical error."); 
	}
    }
    //PUBLIC METHODS___________________________________________________________

    /**
     * Returns a String containing e.getStackTrace().
     * @see java.lang.Exception#getStackTrace()
     */
    public static String stackTrace(Exception e) {
	String trace=__stackTrace(e.getStackTrace());
	String msg="";
	if(e.getClass().getName().equals("CTL.Types.CTLException"))
	    msg=e.getMessage();
	return e+": "+msg+System.getProperty("line.separator")+trace;
    }
    
    private static String __stackTrace(StackTraceElement[] trace) {
	return __stackTrace(trace,trace.length);
    }
    private static String __stackTrace(StackTraceElement[] trace, int len) {
	StringBuffer buf=new StringBuffer();
	for(int i=0; i<len && i<trace.length; i++)
	    buf.append("\t\t"+trace[i].toString()+
		       (i==trace.length-1 ? "" : 
			System.getProperty("line.separator")));
	return buf.toString();
    }

    /** Convenience method to obtain a stack trace string. */
    public static String stackTrace() {
	return __stackTrace(Thread.currentThread().getStackTrace(),5);
    }

    /**
     * The system's exceptional event handler.
     * Prints the exception depending on what's appropriate.
     */
    public static void except(Exception e) {
	if(Env.log==null) { // no Group has made a logger yet: report to stderr
	    Env.newLogger("stderr");
	    try { except(e); } finally { Env.log=null; }
	    return;
	}
	Env.log.msg( Logger.DBG, e.toString() );
	if(e.getClass().
	   getName().
	   equals("java.lang.reflect.InvocationTargetException")) {
	    Throwable t=((InvocationTargetException)e).getTargetException();
	    if(t instanceof Error) throw (Error)t;
	    except((Exception)t);
	    return;
	}
	if(e.getClass().getName().equals("java.io.StreamCorruptedException")){
	    Env.log.msg(Logger.ERR,stackTrace(e));
	    throw new RuntimeException("Stream corrupted.");
	}
	if(e.getClass().getName().equals("java.io.OptionalDataException")) {
	    Env.log.msg(Logger.ERR, "Stream is not intelligent enough.");
	    Env.log.msg(Logger.ERR, stackTrace(e));
	    return;
	}
	if(e.getClass().getName().equals("java.net.ConnectException")) {
	    String msg="Connection error: "+e.getMessage();
	    System.err.println(msg);
	    Env.log.msg( Logger.ERR, msg );
	    Env.log.msg( Logger.ERR, stackTrace(e) );
	    System.exit(10);
	}
	if(e.getClass().getName().equals("CTL.Types.CTLException"))
	    System.err.println("Exception: "+e.getMessage());
	Env.log.msg(Logger.ERR,stackTrace(e));
	if((e.getClass().getName().equals("java.net.SocketException") ||
	    e.getClass().getName().equals("java.io.EOFException") ||
	    e.getClass().getName().equals("java.io.NotSerializableException") ||
	    e.getClass().getName().equals("java.net.SocketTimeoutException")) &&
	   !Env.isDebugger) {
	    Env.log.msg( Logger.ERR, "Unrecoverable error." );
	    System.exit(10);
	}
    }
    
    /**
     * Returns an FID suitable for sending a Method through a header.
     * @return FID, or 0xffff on error.
     */
    public static char getFID(Method method) { 
	ClassInfo cinfo=new ClassInfo(method.getDeclaringClass());
	Method[] mm=cinfo.methods();
	for(int i=0; i<mm.length; i++)
	    if(mm[i].equals(method)) return (char) i;
	return (char) 0xffff;
    }

    /**
     * Returns an FID suitable for sending a Constructor through a header.
     * @see #getFID(Method).
     * @return FID, or 0xffff on error.
     */
    public static char getCID(Constructor construct) {
	Constructor[] cc=construct.getDeclaringClass().getConstructors();
	for(int i=0; i<cc.length; i++)
	    if(cc[i].equals(construct)) return (char) i;
	return (char) 0xffff;
    }

    /** 
     * Returns the proper <i>Java data input stream reader</i>.
     * @param type the type to read.
     * @return a Method of CTL.Serialize.SerialIn or 
     * CTL.Streams.DataInputStream2.
     * @see ClassInfo#name
     */
    public static Method getReader(String type) {
	Method m=null;
	String type2=Refl.convert(type);
	Class[] args=null;
	if(type.charAt(type.length()-1)==']') type2="Array";
	if(type2.equals("Array")) {
	    args=new Class[1];
	    args[0]=Class.class;
	}
	try {
	    m=SerialIn.class.getDeclaredMethod("read"+type2,args);
	} catch (NoSuchMethodException e) { 
	    try {
		m=DataInputStream2.class.getDeclaredMethod("read"+type2,args);
	    } catch (NoSuchMethodException e2) { return getReader("Object"); }
	}
	return m;
    }
    /** 
     * Returns the proper <i>Java data output stream writer</i>.
     * @see #getReader(String).
     * @param type the type to write.
     * @return a Method of CTL.Serialize.SerialOut or 
     * CTL.Streams.DataOutputStream2.
     * @see ClassInfo#name
     */
    public static Method getWriter(String type) {
	Class[] args=new Class[1]; Method m=null;
	String type2=Refl.convert(type);
	args[0]=Refl.getClass(type2);
	try {
	    m=SerialOut.class.getDeclaredMethod("write"+type2,args);
	} catch (NoSuchMethodException e) {
	    try {
		m=DataOutputStream2.class.getDeclaredMethod("write"+type2,args);
	    } catch (NoSuchMethodException e2) { return getWriter("Object"); }
	}
	return m;
    }
    // fallback depth counter for getReceiver
    private static int halt;
    /**
     * Returns the proper result-receiver
     * @see rResult#receive
     * @param type the type of the expected result.
     * @return a Method that can be invoked.
     * @see ClassInfo.name
     */
    public static Method getReceiver(String type) {
	Method m=null;
	Class[] args=new Class[2];
	String type2=Refl.convert(type);
	if(!type.equals("Object")) halt=0;
	try {
	    args[0]=Refl.getClass(type2);
	    args[1]=int.class;
	    m=rResult.class.getDeclaredMethod("receive",args);
	} catch (NoSuchMethodException e) {
	    if(halt>5) return null; halt++;
	    return getReceiver("Object");
	}
	return m;
    }	
    
    public static String reader2str(String reader) {
	StringTokenizer tok=new StringTokenizer(reader, "d");
	tok.nextToken(); String token=tok.nextToken(" ");
	return new String(token.getBytes(),1,token.length()-1);
    }
    
    /**
     * Returns the RI for a CI.
     */
    public static Class classToRI(Class klas) throws ClassNotFoundException {
	if(klas.toString().endsWith("Debug")) return klas;
	ClassInfo cinfo=new ClassInfo(klas);
	String name="galroVan."+cinfo.name();
	if(name.endsWith("CTLI")) name=name.substring(0,name.length()-4);
	else name+="CI";
	return Class.forName(name);
    }
    /**
     * Returns the size of passed object as sent over the net.
     * Warning: somewhat inefficient!
     * @param obj the object whose network size should be computed.
     * @return the network size of that object.
     */
    public static int objSize(Object obj) throws IOException, 
    IllegalAccessException, InvocationTargetException, CTLException {
	ByteArrayOutputStream baos=new ByteArrayOutputStream();
	OOStream out=new OOStream(baos);
	if(obj==null) return baos.toByteArray().length;
	ClassInfo cinfo=new ClassInfo(obj.getClass());
	Method m=getWriter(Refl.convert(cinfo.name()));
	if(m.getName().equals("writeObject")) m=null;
	if(m!=null && m.getName().equals("writeArray")) {
	    int sz=0;
	    for(int i=0; i<Array.getLength(obj); i++)
		sz+=objSize(Array.get(obj,i));
	    return sz;
	}
	if(m!=null) {
	    Object[] args=new Object[1];
	    args[0]=obj;
	    m.invoke(out,args);
	} else {
	    out.serialWrite(obj);
	}
	out.flush();
	int size=baos.toByteArray().length-objSize(null);
	Env.log.msg( Logger.DBG2, "sizeof("+obj.getClass().getName()+") = "+size );
	return size;
    }

    /**
     * Converts CTLI types to their basic Java types.
     * @return substitute String for cast.
     */
    public static String converter(String type, String convert_me) {
	if(type.equals("boolean"))
	    return "(("+"Boolean"+")"+convert_me+").booleanValue()";
	if(type.equals("byte"))
	    return "(("+"Byte"+")"+convert_me+").byteValue()";
	if(type.equals("char"))
	    return "(("+"Character"+")"+convert_me+").charValue()";
	if(type.equals("double"))
	    return "(("+"Double"+")"+convert_me+").doubleValue()";
	if(type.equals("float"))
	    return "(("+"Float"+")"+convert_me+").floatValue()";
	if(type.equals("int"))
	    return "(("+"Integer"+")"+convert_me+").intValue()";
	if(type.equals("long"))
	    return "(("+"Long"+")"+convert_me+").longValue()";
	if(type.equals("short"))
	    return "(("+"Short"+")"+convert_me+").shortValue()";
	return "("+type+")"+convert_me;
    }

    
    /**
     * Try to parse int, without throwing a NumberFormatException.
     */
    public static int tryInt(String str) {
	int i=-1;
	try { i=Integer.parseInt(str); }
	catch(NumberFormatException e) { }
	return i;
    }
    
    /**
     * Tries to obtain a PeerID from an argument, without throwing an exception.
     * @return the parsed CTL.Types.PeerID, localhost:0 if the host is
     * unknown, or null if that fails as well.
     */
    public static PeerID optPeerID(String arg) {
	StringTokenizer token=new StringTokenizer(arg,":");
	String host="localhost"; int port=0;
	try {
	    host=token.nextToken(); port=tryInt(token.nextToken());
	} catch(NoSuchElementException e) { }
	if(port==-1) port=0;
	try { return new PeerID(host, port); } 
	catch(UnknownHostException e) {
	    try { return new PeerID("localhost",0); } 
	    catch(UnknownHostException e1) { return null; }
	}
    }
    public static PeerID optPeerID(Getopt g) {
	return optPeerID(g.getOptarg());
    }

    public static int optInt(Getopt g) {
	return tryInt(g.getOptarg());
    }
    public static String optString(Getopt g) {
	return g.getOptarg();
    }

    /** 
     * Tries to return a base class "X".  Only works if a class "XCI" exists
     * which contains a constructor taking an Object as its only parameter.
     */
    public static String getBase(String name) {
	if(name.endsWith("RI")) name=name.substring(0,name.length()-2)+"CI";
	try {
	    Constructor c=Class.forName(name).getConstructor(Object.class);
	    RI ri=(RI) c.newInstance(new Object[1]);
	    return ri.getBase();
	} catch(Exception e) { return null; }
    }

    //TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//
    //TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//TESTING//
    public static void main(String[] args) {
	System.out.println(optPeerID("localhost:347784"));
	System.out.println(optPeerID("localhost:foo"));
	System.out.println(optPeerID("foo"));
	System.out.println(tryInt("737834"));
	System.out.println(tryInt("foo"));
    }
}
