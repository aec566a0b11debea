/*
 * Wraps a Class with naming helpers and with its methods reordered by sFID annotations. The
 * constructor computes fqcn, with boxed wrapper names replaced by primitive keywords, along with
 * the simple name and the ordered methods, all once. meth_here caches the methods declared in this
 * class on first use. The remaining methods derive the package, the file path, "::" names and Java
 * source expressions from fqcn.
 */
package ObreLio;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Objects;
import java.util.StringTokenizer;

public class ClassInfo{
	/**
	 * May be null, in which case the constructor leaves every other field null.
	 */
	private Class klasse;
	private String name;
	private String fqcn;
	private Method[] here;
	private Method[] m_ord;

	public ClassInfo(String FQCN) throws ClassNotFoundException{
		// Loads the part that Refl.firstToken takes before '<', so generic type text can be passed
		// in.
		this(Class.forName(Refl.firstToken(FQCN, "<")));
		if(Refl.hasToken(FQCN,"<")){
			String targs = Refl.lastToken(FQCN,"<");
			StringTokenizer tok = new StringTokenizer(targs.substring(0,targs.length()-1),",");
			System.out.println(tok);
		}
	}

	public ClassInfo(Class klasse){
		this.klasse = klasse;
		if(klasse == null) return;
		fqcn = klasse.getName();

		// Wrapper classes take the primitive name, so Integer.class and int.class give equal
		// ClassInfos and the same clstr().
		if(fqcn.equals("java.lang.Boolean")) fqcn = "boolean";
		if(fqcn.equals("java.lang.Byte")) fqcn = "byte";
		if(fqcn.equals("java.lang.Character")) fqcn = "char";
		if(fqcn.equals("java.lang.Double")) fqcn = "double";
		if(fqcn.equals("java.lang.Float")) fqcn = "float";
		if(fqcn.equals("java.lang.Integer")) fqcn = "int";
		if(fqcn.equals("java.lang.Long")) fqcn = "long";
		if(fqcn.equals("java.lang.Short")) fqcn = "short";
		if(fqcn.equals("java.lang.Void")) fqcn = "void";

		// Array names such as "[I" have no usable dots, so the canonical name ("int[]") is used
		// instead.
		if(isArray()){
			name = klasse.getCanonicalName();
		} else{
			StringTokenizer str = new StringTokenizer(fqcn,".");
			name = null;
			while(str.hasMoreTokens()){
				name = str.nextToken();
			}
		}

		here = null;
		m_ord = orderMethods(klasse.getMethods());
	}
	
	/**
	 * Puts each sFID-annotated method at slot value-1, then moves every other method into the
	 * first free slot, keeping getMethods order. E.g. with five methods and one annotated 1, that
	 * one takes slot 0 and the rest fill slots 1 to 4. Annotated methods go first so their slots
	 * are reserved. Values outside 1..length throw, and the entries of the passed array are
	 * nulled.
	 */
	private static Method[] orderMethods(Method[] old_m){
		Method[] ret = new Method[old_m.length];
		for(int i=0;i<ret.length;i++){
			if(old_m[i].isAnnotationPresent(sFID.class)){
				short fid = old_m[i].getAnnotation(sFID.class).value();
				ret[fid-1] = old_m[i];
				old_m[i] = null;
			}
		}
		for(int i=0;i<ret.length;i++){
			if(old_m[i] != null){
				for(int j=0;j<ret.length;j++){
					if(ret[j] == null){
						// Once this is written old_m[i] is null, so later free slots only receive
						// null and stay free.
						ret[j] = old_m[i];
						old_m[i] = null;
					}
				}
			}
		}
		return ret;
	}

	public <C extends Class<? extends Annotation>> boolean isAnot(C klass){
		return klasse.isAnnotationPresent(klass);
	}

	public String fqcn(){
		return fqcn;
	}

	public String fqcncs(){
		return ByteCode.sed(fqcn(),"\\.","::");
	}

	public static String cncs2java(String name){
		return ByteCode.sed(name,"::","\\.");
	}

	/**
	 * E.g. "a.b.C" gives "a/b/C.class".
	 */
	public String filename(){
		StringBuffer buf = new StringBuffer();
		StringTokenizer str = new StringTokenizer(fqcn(),".");
		while (str.hasMoreTokens()) {
			buf.append(str.nextToken() + (str.hasMoreTokens()?"/":".class"));
		}
		return buf.toString();
	}

	public String _package(){
		StringBuffer buf = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(fqcn(),".");
		// Stops before the last token: "a.b.C" gives "a.b", and a name without dots gives "".
		while(tok.countTokens()>1){
			buf.append(tok.nextToken()+((tok.countTokens()>1)? ".":""));
		}
		return buf.toString();
	}

	public String name(){
		return name;
	}

	public Class _class(){
		return klasse;
	}

	public Method[] methods(){
		return m_ord;
	}
	
	/**
	 * Counts first to size the array, then fills it; the result is cached in here.
	 */
	public Method[] meth_here(){
		if(here!=null) return here;
		int num = 0;
		for(int i=0;i<m_ord.length;i++){
			if(m_ord[i].getDeclaringClass().equals(klasse)) num++;
		}
		here = new Method[num];
		int j=0;
		for(int i=0;i<m_ord.length;i++){
			if(m_ord[i].getDeclaringClass().equals(klasse)){ here[j] = m_ord[i]; j++; }
		}
		return here;
	}

	public Constructor[] constructors(){
		return klasse.getConstructors();
	}

	public Class[] interfaces(){
		return klasse.getInterfaces();
	}

	/**
	 * Walks the superclass chain first, then compares this class's direct interfaces by exact
	 * binary name.
	 */
	public boolean implementing(String klass){
		if(sclass()!=null){
			ClassInfo sup = new ClassInfo(sclass());
			if(sup.implementing(klass)) return true;
		}
		for(int i=0;i<(interfaces()).length;i++){
			if(interfaces()[i].getName().equals(klass)) return true;
		}
		return false;
	}

	public String superclass(){
		// A class without a superclass yields a ClassInfo of null, whose name() is null.
		return (new ClassInfo(klasse.getSuperclass())).name();
	}

	public String fqsuperclass(){
		return klasse.getSuperclass().getName();
	}

	public Class sclass(){
		return klasse.getSuperclass();
	}

	@Override
	public String toString(){
		return name();
	}

	public Field[] fields(){
		return klasse.getDeclaredFields();
	}
	
	public static void dumpMethods(Class klasse){
		Method[] mm = orderMethods(klasse.getMethods());
		for(int i=0;i<mm.length;i++){
			System.out.print(i+". "+new MethodInfo(mm[i]));	
		}
	}
	
	public Class arrayType(){
		int i = 0;
		while(fqcn.charAt(i)=='[') i++;
		if(i>0){
			String type = fqcn.substring(i,fqcn.length());
			if(type.equals("Z")) return boolean.class;
			if(type.equals("B")) return byte.class;
			if(type.equals("C")) return char.class;
			if(type.equals("D")) return double.class;
			if(type.equals("F")) return float.class;
			if(type.equals("I")) return int.class;
			if(type.equals("J")) return long.class;
			if(type.equals("S")) return short.class;
			try {
				// E.g. "[[Ljava.lang.String;" gives i = 2 and loads "java.lang.String" from
				// between the 'L' and the ';'.
				if(type.charAt(0)=='L') return Class.forName(fqcn.substring(i+1,fqcn.length()-1));
			} catch(ClassNotFoundException e){
			}
			System.err.println("ERROR: "+type+" .");
		}
		return null;
	}

	/**
	 * Builds Java source that evaluates to this class: "int" gives "Integer.TYPE", int[][] gives
	 * "(new int[0][0]).getClass()", and others give "a.b.C.class".
	 */
	public String clstr(){
		if(fqcn.equals("boolean")) return "Boolean.TYPE";
		if(fqcn.equals("byte")) return "Byte.TYPE";
		if(fqcn.equals("char")) return "Character.TYPE";
		if(fqcn.equals("double")) return "Double.TYPE";
		if(fqcn.equals("float")) return "Float.TYPE";
		if(fqcn.equals("int")) return "Integer.TYPE";
		if(fqcn.equals("long")) return "Long.TYPE";
		if(fqcn.equals("short")) return "Short.TYPE";
		if(fqcn.equals("void")) return "Void.class";
		if(klasse.isArray()){
			StringBuffer buf = new StringBuffer();
			buf.append("(new "+arrayType().getCanonicalName());
			int i = 0;
			while(fqcn.charAt(i)=='[') i++;
			for(int j=0;j<i;j++)buf.append("[0]");
			buf.append(").getClass()");
			return buf.toString();
		}
		return fqcn+".class";
	}

	@Override
	public boolean equals(Object data){
		if(!(data instanceof ClassInfo)) return false;
		// Only fqcn is compared, so two ClassInfos are equal whenever their names match after the
		// wrapper mapping.
		if(!Objects.equals(fqcn(), ((ClassInfo)data).fqcn())) return false;
		return true;
	}

	public boolean isArray(){
		return klasse.isArray();
	}
	
	public LinkedList<String> methodList(){
		LinkedList<String> ret = new LinkedList<String>();
		for(Method m: methods()){
			// Keeps only the methods declared here, as meth_here does, and turns each into
			// MethodInfo's simple string.
			if(m.getDeclaringClass() != _class()) continue;
			ret.add((new MethodInfo(m)).toSimpleString());
		}
		return ret;
	}

	public boolean hasMethod(String name){
		// Matches by name only, so any overload counts.
		for(Method m: meth_here()){
			if(m.getName().equals(name)) return true;
		}
		return false;
	}
}
