/*
 * Describes a method as text, preferring generic types read from bytecode over those from
 * reflection. determineID finds the method's toSimpleString in ByteCode.getMethods and uses that
 * position as the fid for ByteCode.getParameters and getRetVal. When there is no match, the -1
 * leads to an empty list or null there, and the reflected types are used instead. setReturnValue
 * can override returns.
 */
package ObreLio;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedList;

public class MethodInfo {

	public Class _class(){ return m.getDeclaringClass(); }
	
	private Method m;
	private String name;
	private String[] params;
	/**
	 * When set, returns() gives this instead of reflecting.
	 */
	private ClassInfo retVal = null;

	public Method m(){ return m; }
	public String name(){ return name; }
	
	public void setReturnValue(ClassInfo retVal){ this.retVal = retVal; }
	
	public ClassInfo returns(){
		if(this.retVal != null) return this.retVal;
		
		Class retType = this.m.getReturnType();
		// Only an Object return is retried from the generic type; for a type variable T the text
		// "T" fails to load and the raw Object is kept.
		if(!retType.equals(Object.class)) return (new ClassInfo(retType));
		try {
			return (new ClassInfo(m.getGenericReturnType()+""));
		} catch (ClassNotFoundException e){
			return (new ClassInfo(retType));
		}
	}
	
	private int determineID(){
		// Reads the class's bytecode listing again on every call.
		LinkedList<String> bcel = ByteCode.getMethods(_class().getName());
		String method = this.toSimpleString();
		int ret = bcel.indexOf(method);
		return ret;
	}
	
	public String returnsT(){
		int id = determineID();
		TypeTree ret = ByteCode.getRetVal(_class().getName(),id);
		return (ret==null)?returns().name():ret.toString();
	}
	
	public String[] params(){ return params; }
	public Class[] getParams(){ return m.getParameterTypes(); }
	
	
	public MethodInfo(Method method){
		m = method;
		name = m.getName();
		
		/* parameter type names */
		Type[] p = m.getGenericParameterTypes();
		params = new String[p.length];
		// m must already be set here, since determineID reads it.
		LinkedList<TypeTree> list = ByteCode.getParameters(_class().getName(),this.determineID());
		for(int i=0;i<p.length;i++){
			// Bytecode types are used only when their count matches, because ByteCode drops the
			// pieces TypeTree rejects.
			if(list.size() == p.length) params[i] = list.get(i).toString();
			else params[i] = Refl.printType(p[i]);
		}
	}
		
	@Override
	public String toString(){
		StringBuffer ret = new StringBuffer();
		ret.append(this.modifiersToString());
	
		// Array returns skip returnsT and print the element type's name plus "[]".
		if(this.returns().isArray()){
			ret.append(this.returns().arrayType().getName()+"[]");
		} else {
			ret.append(this.returnsT());
		}
		ret.append(" "+this.name+" (");
		ret.append(this.paramsToString());   		
		return(ret.toString());
	}

	public String paramsToString(){
		StringBuffer ret = new StringBuffer();
		int i;
		for(i=0;i<this.params.length;i++){
			ret.append(this.params[i]+" arg"+i+(((i == this.params.length-1)?")":", ")));
		}
		if(i == 0) ret.append(")");
		return ret.toString();
	}
	
	public boolean isStatic(){
		int mod = this.m.getModifiers();
		if ((mod & Modifier.STATIC) != 0) return true;
		return false;
	}
	
	public String modifiersToString(){
		StringBuffer sb = new StringBuffer();
		int mod = this.m.getModifiers() & Modifier.methodModifiers();
		if ((mod & Modifier.PUBLIC) != 0) 
			sb.append("public ");
		if ((mod & Modifier.PRIVATE) != 0)
			sb.append("private ");
		if ((mod & Modifier.PROTECTED) != 0) 
			sb.append("protected ");
		if ((mod & Modifier.STATIC) != 0) 
			sb.append("static ");
		if ((mod & Modifier.FINAL) != 0) 
			sb.append("final ");
		if ((mod & Modifier.TRANSIENT) != 0) 
			sb.append("transient ");
		if ((mod & Modifier.VOLATILE) != 0) 
			sb.append("volatile ");
		if ((mod & Modifier.NATIVE) != 0) 
			sb.append("native ");
		if ((mod & Modifier.SYNCHRONIZED) != 0) 
			sb.append("synchronized ");
		if ((mod & Modifier.INTERFACE) != 0) 
			sb.append("interface ");
		return sb.toString();		
	}

	public Annotation[] getParamAnot(int i){
		Annotation[][] aa = this.m.getParameterAnnotations();
		return aa[i]; // annotations of parameter i
	}
	
	public <T extends Annotation> T anot(Class<T> klass){
		return m.getAnnotation(klass);
	}
	
	public String toSimpleString(){
		// Reshapes Method.toString into the form getMethods yields, so that determineID's indexOf
		// can match. Argument names and generics are removed, '(' is padded around unclassify, and
		// any throws clause is cut. E.g. "public int a.b.C.f(java.lang.String,int)" is "public int
		// a.b.C.f ( java.lang.String, int)" just before unclassify.
		String s = this.m.toString();
		s = ByteCode.sed(s,",",", ");
		s = ByteCode.sed(s, " arg[0-9]*", "");
		s = ByteCode.sed(s,"<.*?>","");
		s = ByteCode.sed(s,"\\(", " ( ");
		s = ByteCode.sed(s,"\\)", ")");
		s = ByteCode.unclassify(s);
		s = ByteCode.sed(s,"\\( ", "(");
		s = ByteCode.sed(s," \\) $", ")");
		s = ByteCode.sed(s,"\\) $", ")");
		s = ByteCode.sed(s," throws.*", "");
		return s;
	}
	

}
