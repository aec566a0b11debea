/*
 * Describes a constructor as text: the simple parameter type names are computed once, and toString
 * joins modifiers, name and parameters as in "public a.b.Foo (int arg0, String arg1)". The
 * name-only constructor has no Constructor, so modifiersToString gives empty text and getParamAnot
 * cannot be used.
 */
package ObreLio;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

public class ConstructInfo {

	private Constructor c;
	private String name;
	private String[] params;
	
	public Constructor c(){ return c; }
	public String name(){ return name; }
	public String[] params(){ return params; }
	
	
	public ConstructInfo(Constructor construct){
		c = construct;
		name = c.getName();

		/* parameter type names */
		Class[] p = c.getParameterTypes();
		params = new String[p.length];
		for(int i=0;i<p.length;i++){
			// Keeps the last dot-separated segment; an object array such as "[Ljava.lang.String;"
			// leaves "String;", which is then rewritten to "String[]".
			StringTokenizer str = new StringTokenizer(p[i].getName(),".");
			params[i] = null;
			while(str.hasMoreTokens()){
				params[i] = str.nextToken();
			}
			
			int len = params[i].length();
		  if(params[i].substring(len-1,len).equals(";"))
		  	params[i] = params[i].substring(0,len-1)+"[]";
		}
		
	}
	
	public ConstructInfo(String name){
		this.c = null;
		this.name = name;
		this.params = new String[0];
	}
	
	@Override
	public String toString(){
		StringBuffer ret = new StringBuffer();
		
		//Add modifiers
		ret.append(this.modifiersToString());
		
		//Add name
		ret.append(this.name+" (");
		
		//Add parameters
		ret.append(this.paramsToString());   		
		return(ret.toString());
	}

	public String paramsToString(){
		StringBuffer ret = new StringBuffer();
		int i;
		for(i=0;i<this.params.length;i++){
			// Each parameter is named argN and the last one closes the list with ')'. With no
			// parameters only ')' is added; the '(' comes from toString.
			ret.append(this.params[i]+" arg"+i+(((i == this.params.length-1)?")":", ")));
		}
		if(i == 0) ret.append(")");
		return ret.toString();
	}

	public String modifiersToString(){
		StringBuffer sb = new StringBuffer();
		// Masking with constructorModifiers leaves only the public, protected and private bits.
		int mod = (this.c == null) ? 0 : this.c.getModifiers() & Modifier.constructorModifiers();
		if ((mod & Modifier.PUBLIC) != 0) 
			sb.append("public ");
		if ((mod & Modifier.PRIVATE) != 0)
			sb.append("private ");
		if ((mod & Modifier.PROTECTED) != 0) 
			sb.append("protected ");
		if ((mod & Modifier.ABSTRACT) != 0) 
			sb.append("abstract ");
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
		// Throws for an index outside the parameter list.
		Annotation[][] aa = this.c.getParameterAnnotations();
		return aa[i]; // annotations of parameter i
	}
}
