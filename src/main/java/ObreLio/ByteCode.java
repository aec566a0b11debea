/*
 * Reads compiled classes through BCEL's Repository and recovers generic parameter and return types
 * from the text of each BCEL Method. getMethods lists the non-constructor methods as simplified
 * strings. A position in that list is the fid for getParameters and getRetVal, which rebuild a
 * constructor-free array with methods() so that the same index picks the same method.
 */
package ObreLio;

import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

public class ByteCode {
		
	/**
	 * Replaces every match, not just the first; repl is a Matcher replacement, so '$' and
	 * backslash in it are special.
	 */
	public static String sed(String input, String pat, String repl){
		Pattern p = Pattern.compile(pat);
		Matcher m = p.matcher(input);
		return  m.replaceAll(repl);
	}
	
	/**
	 * The split eats each closing '>', so it is added back before ';' becomes ','; e.g.
	 * "Map<String;List<Integer>>;" gives the single piece "Map<String,List<Integer>>".
	 */
	private static LinkedList<String> params(String types){
		LinkedList<String> ret = new LinkedList<String>();
		Pattern p = Pattern.compile(">;");
		String[] parts = p.split(types);
		for(int i=0;i<parts.length;i++){
			// Ok we have a string that is a type possibly inside >s	
			ret.add(sed(parts[i]+">",";",","));
		}
		return ret;
	}
	
	private static String retval(String returns){
		String ret = returns.substring(returns.indexOf(")")+1,returns.length());
		ret = sed(ret,";\\)","");
		return ret;		
	}
	
	/**
	 * Requires the whole string to match, which is why the filter below is ".*<init>.*" and not
	 * "<init>".
	 */
	public static boolean matches(String str, String regexp){
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**
	 * Each token is followed by a space, so the result ends in one; the ") $" patterns in callers
	 * strip it.
	 */
	public static String unclassify(String str){
		StringBuffer buf = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(str," ");
		while(tok.hasMoreTokens()){
			buf.append(Refl.lastToken(tok.nextToken(),".")+" ");
		}
		return buf.toString();
	}	

	
	public static LinkedList<String> getMethods(String klass){
	    LinkedList<String> ret = new LinkedList<String>();
		JavaClass c = Repository.lookupClass(klass);
		if(c==null) return ret;
		for(Method m: c.getMethods()){
			String mt = Refl.firstToken(m.toString(),"[");
			// Parentheses are padded so that unclassify sees them as separate tokens, and the
			// padding is removed again afterwards.
			mt = sed(mt,"\\(", " ( ");
			mt = sed(mt,"\\)", " )");
			mt = sed(mt, " arg[0-9]*", "");
			mt = unclassify(mt);
			mt = sed(mt,"\\( ", "(");
			mt = sed(mt," \\) $", ")");
			mt = sed(mt,"\\) $", ")");
			// Constructors are dropped by their text here and by their name in methods(); the two
			// filters must agree or fids shift.
			if(!matches(mt,".*<init>.*")) ret.add(mt);
		}
		
		return ret;
	}
	
	public static LinkedList<TypeTree> getParameters(String klass, int fid){
		JavaClass c = Repository.lookupClass(klass);
		if(c==null) return new LinkedList<TypeTree>();
		Method[] m = methods(c);
		// A failed indexOf gives fid -1, which ends here with an empty list.
		if(fid < 0 || fid > (m.length-1)) return new LinkedList<TypeTree>();
		return handleMethod(m[fid]);
	}
	
	public static TypeTree getRetVal(String klass, int fid){
		JavaClass c = Repository.lookupClass(klass);
		if(c==null) return null;
		if(fid<0) return null;
		Method[] m = methods(c);
		if(fid > (m.length-1)) return null;
		if(getSign(m[fid]) == null) return null;
		String sign = retval(getSign(m[fid]));
		try {
			return new TypeTree(sign);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/** The methods in the order getMethods lists them: without the constructors. */
	private static Method[] methods(JavaClass c){
		LinkedList<Method> ret = new LinkedList<Method>();
		for(Method m: c.getMethods())
			if(!m.getName().equals("<init>")) ret.add(m);
		return ret.toArray(new Method[0]);
	}

	/** The generic signature, or null for a method that has none. */
	private static String getSign(Method m){
		String sign = "[Signature(";
		String str = m.toString();
		int idx = str.indexOf(sign);
		if(idx < 0) return null;
		sign = str.substring((idx+sign.length()),(str.length()-1));
		// E.g. "(Ljava/util/List<Ljava/lang/String;>;)V" becomes
		// "java.util.List<java.lang.String>;)V" after these rewrites.
		sign = sed(sign, "<L", "<");
		sign = sed(sign, ";>", ">");
		sign = sed(sign, ";L", ";");
		sign = sed(sign, "\\)L", ")");
		sign = sed(sign, "/", ".");
		sign = sed(sign, "\\(L", "");
		return sign;
	}
		
	private static LinkedList<TypeTree> handleMethod(Method m){
		String sign = getSign(m);
		if(sign == null) return new LinkedList<TypeTree>();
		int end = sign.indexOf(")");
		LinkedList<String> list = params(sign.substring(0,(end==-1)?sign.length():end));
		LinkedList<TypeTree> ret = new LinkedList<TypeTree>();
		for(String s: list){
			try {
				// Pieces that TypeTree rejects are skipped, so the list can be shorter than the
				// real parameter count.
				ret.add(new TypeTree(s));
			} catch (ClassNotFoundException e) {
			}
		}
		return ret;
	}

 
	public static void main(String[] args){
		System.out.println(getMethods("common.Add")+"\n");
		JavaClass c =  Repository.lookupClass("common.Add");
		Method[] m = c.getMethods();
		for(Method mm: m){
			System.out.println(mm);
			System.out.println(getSign(mm)+"\n");
		}
		for(int i=0;i<3;i++){
			System.out.println(methods(c)[i]);
			System.out.println(getRetVal("common.Add",i));
		}
	}
	
}
