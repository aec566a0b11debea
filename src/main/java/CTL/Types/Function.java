/*
 * Describes one method signature by its return type name, method name and parameter type names,
 * taken through MethodInfo from a reflected Method. getFunctions builds one of these for each
 * method that ClassInfo.meth_here reports for a class, dropping names on the exclusion list and
 * names ending in _rr. The fields are written and read back as two strings followed by a string
 * array, in the same order.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import NCLib.Strings;

import ObreLio.ClassInfo;
import ObreLio.MethodInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class Function implements Writable {
	private String retType; /**< the returning type of the function */
	private String name; /**< the name of the function */
	private String []paramTypes; /**< the parameter types of the function */
	/**
	 * Method names that getFunctions always leaves out; matching is exact, through indexOf on the
	 * list.
	 */
	private static LinkedList<String> excluded = Strings.makeList(new String[]{"getBase", "use", "accept", "peerID"});
	
	/** An empty Function for SerialIn, filled by read. */
	public Function() {}

	public Function(Method m) {
		this(new MethodInfo(m));
	}
	
	public Function(MethodInfo m) {
		name = m.name();
		retType = m.returns().name();
		paramTypes = m.params();
	}

	public String name() {return name;}
	
	public String toString() {
		// Prints the signature in Java style: return type int, name add and parameters int, int
		// give int add (int, int);
		return retType + " " + name + " (" + Strings.join(", ", paramTypes) + ");";
	}
	
	public void read(SerialIn in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		retType = in.readString();
		name = in.readString();
		paramTypes = in.readArray(String.class, null);
		if(paramTypes == null) paramTypes = new String[0]; // an empty array travels as length 0
	}
	
	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		out.writeString(retType);
		out.writeString(name);
		out.writeArray(paramTypes);
	}

	/** return a Java-like function representation of a class
	 * 
	 * @param cl the class of which the function representation will be returned
	 * @return a Java-like function representation of the class cl
	 */
	public static LinkedList<Function> getFunctions(Class cl) {
		ClassInfo cinfo = new ClassInfo(cl);
		LinkedList<Function> ret = new LinkedList<Function>();
		for(Method m: cinfo.meth_here()) {
			Function func = new Function(m);
			if( excluded.indexOf(func.name()) > -1 ||
					func.name().endsWith("_rr")) {
				continue;
			}
			ret.add(func);
		}
		return ret;
	}
	
}
