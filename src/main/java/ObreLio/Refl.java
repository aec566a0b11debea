/*
 * Static helpers that turn reflection types and type-name strings into short names, primitive
 * classes, sentinel default values and Java source text, plus converters from boxed Object arrays
 * to primitive arrays. Most name-based methods first pass their input through type(), which strips
 * a leading word such as "class " and any package, and decodes one-dimensional array descriptors
 * through handleArray. convert and rtype build on that to yield capitalized names such as "Int" or
 * "Array", which getClass also accepts. The class holds no state.
 */
package ObreLio;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.StringTokenizer;

public class Refl {

	/**
	 * Matches by exact equality with each annotation's toString() text, so comp must equal that
	 * full rendering; an empty array gives false.
	 */
	public static boolean hasAnot(String comp, Annotation[] anot) {
		for (int i = 0; i < anot.length; i++) {
			if (anot[i].toString().equals(comp))
				return true;
		}
		return false;
	}

	/**
	 * Boxed and primitive classes both yield the primitive keyword (Integer becomes "Int" in
	 * convert, then "int"), array classes yield "Array", and other classes yield their capitalized
	 * simple name. For example, "class [Ljava.lang.String;" ends in "String;", whose trailing ';'
	 * selects "Array", while "class [I" has no dot, so convert decodes it to "int[]" and returns
	 * "Array".
	 */
	public static String rtype(Class klass) {
		StringTokenizer str = new StringTokenizer(klass.toString(), ".");
		String ret = null;
		while (str.hasMoreTokens())
			ret = str.nextToken();
		if (ret == null)
			return null;
		ret = convert(ret);
		if (ret.equals("Boolean"))
			return "boolean";
		else if (ret.equals("Byte"))
			return "byte";
		else if (ret.equals("Char"))
			return "char";
		else if (ret.equals("Double"))
			return "double";
		else if (ret.equals("Float"))
			return "float";
		else if (ret.equals("Int"))
			return "int";
		else if (ret.equals("Long"))
			return "long";
		else if (ret.equals("Short"))
			return "short";
		else if (ret.charAt(ret.length()-1) == ';')
			ret = "Array";	
		return ret;
	}

	/**
	 * Reduces a Class.toString()-style or plain name to its short form: "class java.util.List"
	 * gives "List" and "[J" gives "long[]". Reference arrays keep their package, since handleArray
	 * yields "java.lang.String[]".
	 */
	public static String type(String type) {
		type = lastToken(type, " ");
		// Expects at least one non-space character, since lastToken otherwise returns null.
		if (type.toCharArray()[0] == '[') {
			return handleArray(type);
		} else {
			StringTokenizer tok = new StringTokenizer(type, ".");
			String retval = type;
			while (tok.hasMoreTokens()) 
				retval = tok.nextToken();                
			return retval;
		}
	}

	/**
	 * Decodes only one-dimensional JVM array descriptors: "[Ljava.lang.String;" drops "[L" and ';'
	 * to give "java.lang.String[]", while "[[I" and non-array names come back unchanged.
	 */
	public static String handleArray(String type) {
		if (type.equals("[Z")) {
			return "boolean[]";
		} else if (type.equals("[B")) {
			return "byte[]";
		} else if (type.equals("[I")) {
			return "int[]";
		} else if (type.equals("[J")) {
			return "long[]";
		} else if (type.equals("[S")) {
			return "short[]";
		} else if (type.equals("[D")) {
			return "double[]";
		} else if (type.equals("[F")) {
			return "float[]";
		} else if (type.equals("[C")) {
			return "char[]";
		} else if (type.length() > 2 && type.substring(0, 2).equals("[L")) {
			return type.substring(2, type.length() - 1) + "[]";
		} else {
			return type;
		}
	}

	/**
	 * The element name is the text before the first '[' after decoding, so "[I" gives "int".
	 */
	public static String arrayType(String type) {
		type = handleArray(type);
		StringTokenizer tok = new StringTokenizer(type, "[");
		return tok.nextToken();
	}

	/**
	 * Returns Java source text for the element's Class object, not a Class: primitive elements use
	 * the wrapper's TYPE constant, and others get ".class" appended, e.g. "[Ljava.lang.String;"
	 * gives "java.lang.String.class".
	 */
	public static String arrayType2(String type) {
		String elem = arrayType(type);
		if(elem.equals("boolean")) {
			return "Boolean.TYPE";
		} else if(elem.equals("byte")) {
			return "Byte.TYPE";
		} else if(elem.equals("char")) {
			return "Character.TYPE";
		} else if(elem.equals("double")) {
			return "Double.TYPE";
		} else if(elem.equals("float")) {
			return "Float.TYPE";
		} else if(elem.equals("int")) {
			return "Integer.TYPE";
		} else if(elem.equals("long")) {
			return "Long.TYPE";
		} else if(elem.equals("short")) {
			return "Short.TYPE";
		}else {
			return elem+".class";
		}
	}

	/**
	 * Accepts primitive, boxed and convert-style spellings ("Int", "Char") and maps them all to
	 * the primitive class, so "Integer" gives int.class; "Array" and "Object" give Object.class,
	 * and unknown names give null.
	 */
	public static Class getClass(String type) {
		type = type(type); 
		if (type.equals("int") || type.equals("Int") || type.equals("Integer")) {
			return int.class;
		} else if (type.equals("long") || type.equals("Long")) {
			return long.class;
		} else if (type.equals("short") || type.equals("Short")) {
			return short.class;
		} else if (type.equals("float") || type.equals("Float")) {
			return float.class;
		} else if (type.equals("double") || type.equals("Double")) {
			return double.class;
		} else if (type.equals("boolean") || type.equals("Boolean")) {
			return boolean.class;
		} else if (type.equals("byte") || type.equals("Byte")) {
			return byte.class;
		} else if (type.equals("char") || type.equals("Char") || type.equals("Character")) {
			return char.class;
		} else if (type.equals("String")) {
			return String.class;
		} else if (type.equals("Object") || type.equals("Array")) {
			return Object.class;
		}
		return null;
	}

	public static String class_(Class klass) {
		ClassInfo cinfo = new ClassInfo(klass);
		return cinfo.clstr();
	}

	/**
	 * Produces source text of a sentinel per primitive type: the minimum for integral types, NaN
	 * for floating types, false, and (char)-1. Only lowercase primitive names match, so "Integer"
	 * falls through to "null".
	 */
	public static String defaultVal(String type) {
		type = type(type);
		if (type.equals("int")) {
			return("Integer.MIN_VALUE");
		} else if (type.equals("double")) {
			return("Double.NaN");
		} else if (type.equals("float")) {
			return("Float.NaN");
		} else if (type.equals("long")) {
			return("Long.MIN_VALUE");
		} else if (type.equals("short")) {
			return("Short.MIN_VALUE");
		} else if (type.equals("boolean")) {
			return("false");
		} else if (type.equals("byte")) {
			return("Byte.MIN_VALUE");
		} else if (type.equals("char")) {
			return("(char)-1");
		}
		return "null";
	}

	/**
	 * Same sentinels as defaultVal but as boxed values, plus "" for String and null for every
	 * other name; (char)-1 is the char 0xFFFF.
	 */
	public static Object defaultVal2(String type) {
		type = type(type);
		if (type.equals("int")) {
			return(new Integer(Integer.MIN_VALUE));
		} else if (type.equals("double")) {
			return(new Double(Double.NaN));
		} else if (type.equals("float")) {
			return(new Float(Float.NaN));
		} else if (type.equals("long")) {
			return(new Long(Long.MIN_VALUE));
		} else if (type.equals("short")) {
			return(new Short(Short.MIN_VALUE));
		} else if (type.equals("boolean")) {
			return(new Boolean(false));
		} else if (type.equals("byte")) {
			return(new Byte(Byte.MIN_VALUE));
		} else if (type.equals("char")) {
			return(new Character((char)-1));
		} else if (type.equals("String")) {
			return "";
		}
		return null;
	}

	/**
	 * Integer and Character are first renamed to "Int" and "Char", and any name ending "[]",
	 * including decoded descriptors such as "[D", becomes "Array".
	 */
	public static String convert(String type) {
		type = type(type);
		if (type.equals("Integer"))
			type = "Int";
		if (type.equals("Character"))
			type = "Char";
		if (type.length() > 2 && type.substring(type.length() - 2, type.length()).equals("[]"))
			return "Array";
		char[] chars = type.toCharArray();
		// A first char above 96 drops by 32, so "int" becomes "Int".
		if (chars[0] - 32 > 64)
			chars[0] -= 32;
		return new String(chars);
	}

	/**
	 * Each character of tok is a delimiter; a str with nothing but delimiters makes nextToken
	 * throw NoSuchElementException.
	 */
	public static String firstToken(String str, String tok) {
		StringTokenizer t = new StringTokenizer(str, tok);
		return t.nextToken();
	}

	/**
	 * Returns null when no token exists, e.g. for an empty string.
	 */
	public static String lastToken(String str, String tok) {
		String ret = null;
		StringTokenizer t = new StringTokenizer(str, tok);
		while (t.hasMoreTokens())
			ret = t.nextToken();
		return ret;
	}

	/**
	 * True only when the delimiters split str into at least two tokens: "a.b" gives true, while
	 * ".a" and "a." give false.
	 */
	public static boolean hasToken(String str, String tok) {
		StringTokenizer t = new StringTokenizer(str, tok);
		if (t.countTokens() < 2)
			return false;
		return true;
	}

	/**
	 * Only int and Integer are mapped; every other class yields the text "null", not a null
	 * reference.
	 */
	public static String java2cpp(Class klasse) {
		if (klasse.equals(int.class) || klasse.equals(Integer.class)) {
			return "int4";
		}
		return "null";
	}

	public static String printType(Type t) {
		// For an int array, "class [I" becomes "[I" and then "int[]".
		return handleArray(lastToken(t.toString()," "));
	}

	/**
	 * Each converter of this kind expects an Object[] of matching boxed values and unboxes them
	 * into a new primitive array of equal length; a primitive array argument fails the cast, and a
	 * null element fails unboxing.
	 */
	public static boolean[] booleanArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		boolean[] ret = new boolean[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Boolean)tmp[i]); 
		return ret;
	}

	public static byte[] byteArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		byte[] ret = new byte[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Byte)tmp[i]); 
		return ret;
	}

	public static char[] charArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		char[] ret = new char[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Character)tmp[i]); 
		return ret;
	}

	public static double[] doubleArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		double[] ret = new double[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Double)tmp[i]); 
		return ret;
	}

	public static float[] floatArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		float[] ret = new float[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Float)tmp[i]); 
		return ret;
	}

	public static int[] intArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		int[] ret = new int[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Integer)tmp[i]); 
		return ret;
	}

	public static long[] longArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		long[] ret = new long[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Long)tmp[i]); 
		return ret;
	}

	public static short[] shortArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		short[] ret = new short[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((Short)tmp[i]); 
		return ret;
	}

	/**
	 * Copies into a new String[], so an Object[] holding Strings is accepted even though it is not
	 * a String[].
	 */
	public static String[] StringArray(Object data) {
		Object[] tmp = (Object[])data;
		int len = tmp.length;
		String[] ret = new String[len];
		for (int i = 0; i < len; i++)
			ret[i] = ((String)tmp[i]); 
		return ret;
	}

	/**
	 * Casts without copying, so the caller gets the same array.
	 */
	public static Object[] ObjectArray(Object data) {
		return (Object[])data;
	}
}
