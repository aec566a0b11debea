/*
 * Parses a generic type string such as "A<B,C<D>>" into a tree whose node holds the loaded outer
 * class and an ordered list of child trees, one per type argument, and prints it back in the same
 * comma-separated form. Trees can also be built from Class objects, either flat through classify
 * or by nesting an existing tree. Names go through Class.forName, so each must be loadable, with
 * primitive keywords swapped for their wrappers first.
 */
package ObreLio;

import java.util.LinkedList;

public class TypeTree {
	private Class klasse;	
	private LinkedList<TypeTree> targs = new LinkedList<TypeTree>();

	public Class klasse() {
		return klasse;
	}

	/**
	 * Returns the field itself, so changes to the list alter this tree.
	 */
	public LinkedList<TypeTree> targs() {
		return targs;
	}

	/**
	 * An end of -1, as returned by a failed indexOf, means the whole string.
	 */
	private String substr(String str, int start, int end) {
		if (end == -1) 
			return str;
		return str.substring(start, end);
	}
	
	public Class getType() {
		return klasse;
	}
	
	public LinkedList<TypeTree> getTypeParameters() {
		return targs;
	}
	
	public TypeTree[] getTypeArray() {
		TypeTree[] ret = new TypeTree[targs.size()];
		int i = 0;
		for (TypeTree t : targs)
			ret[i++] = t;
		return ret;
	}
	
	/**
	 * Builds a one-level tree: the first class is the outer type and the rest are its arguments;
	 * at least one class is expected.
	 */
	public TypeTree(Class ... args) throws ClassNotFoundException {
		this(classify(args));
	}
	
	public TypeTree(Class klass, TypeTree tree) {
		klasse = klass;
		if (tree != null)
			this.targs.add(tree);
	}

	public TypeTree(Class klass, LinkedList<TypeTree> tree) {
		klasse = klass;
		// Adopts the given list itself rather than copying it.
		if (tree != null)
			this.targs = tree;
	}
	
	public static String classify(Class[] args) {
		if (args.length == 1) {
			return args[0] == null ? null : args[0].getName();
		}
		String arg = args[0].getName() + "<";
		for (int i = 1; i < args.length; i++) {
			arg += args[i].getName() + ",";
		}
		return arg.substring(0, arg.length() - 1) + ">";
	}
	
	public TypeTree(String type) throws ClassNotFoundException {
		if (type == null) return;
		int idx = type.indexOf("<");
		String klass = substr(type, 0, idx);
		// Class.forName cannot load primitive keywords, so they become wrapper names, and toString
		// then prints "java.lang.Integer" for "int".
		if (klass.equals("boolean")) klass = "java.lang.Boolean";
		if (klass.equals("byte")) klass = "java.lang.Byte";
		if (klass.equals("char")) klass = "java.lang.Character";
		if (klass.equals("double")) klass = "java.lang.Double";
		if (klass.equals("float")) klass = "java.lang.Float";
		if (klass.equals("int")) klass = "java.lang.Integer";
		if (klass.equals("long")) klass = "java.lang.Long";
		if (klass.equals("short")) klass = "java.lang.Short";
		this.klasse = Class.forName(klass);
		if (idx == -1) return;
		String rest = type.substring(idx + 1, type.lastIndexOf(">"));
		int end = 0;
		while (end != -1) {
			end = rest.indexOf(",");		
			String cur = substr(rest, 0, end);
			// An argument with its own '<' may contain commas, so its matching '>' is found by
			// counting depth. For "C<D,E>,F", the scan stops at index 5, cur becomes "C<D,E>", and
			// end moves to 6, the following comma.
			if (cur.indexOf("<") != -1) {
				int depth = 0;
				for (end = 0; end < rest.length(); end++) {
					if (rest.charAt(end) == '<') depth++;
					if (rest.charAt(end) == '>' && --depth == 0) break;
				}
				cur = substr(rest, 0, end++) + ">";
			}
			TypeTree tree = new TypeTree(cur);
			this.targs.add(tree);
			// With no comma left, end is -1, so rest stays unchanged and the loop exits.
			if (end >= rest.length()) break;
			rest = rest.substring(end + 1, rest.length());
		}
	}

	@Override
	public String toString() {
		if (targs.size() == 0) 
			return klasse.getName();
		String ret = klasse.getName() + "<";
		for (TypeTree t : targs) 
			ret += t + ",";
		return ret.substring(0, ret.length() - 1) + ">";
	  }
	
	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it.
	 */
	public boolean equals(String type) {
		return toString().equals(type);
	}
	
	/**
	 * The assert checks run only when assertions are enabled.
	 */
	public static void main(String[] args) {
		try {
			String type = "java.util.LinkedList<java.lang.Byte,java.lang.Boolean,java.lang.Byte<java.lang.Class,java.util.HashMap>,java.lang.Double>";
			TypeTree tree = new TypeTree(type);
			assert tree.equals(type);
			type = "java.lang.Class";
			tree = new TypeTree(type);
			assert tree.equals(type);
			type = "java.lang.Class<java.lang.Byte,java.lang.Integer,java.lang.Boolean>";
			tree = new TypeTree(Class.class, Byte.class, Integer.class, Boolean.class);
			assert tree.equals(type);
			tree = new TypeTree(Byte.class, Integer.class, Boolean.class);
			tree = new TypeTree(Class.class,  tree);
			assert tree.equals("java.lang.Class<java.lang.Byte<java.lang.Integer,java.lang.Boolean>>");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
