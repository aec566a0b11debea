/*
 * Generates the Java source of one proxy class for a component class. The constructor loads the
 * class, picks the target package and gathers its constructors and methods, and each subclass sets
 * name and supername and supplies genConstructors and genWrappers. generate() runs gen(), which
 * builds the head, constructors, wrappers, accept and closing brace in that order and passes each
 * to writeTo for indentation, then drops the unused imports and writes the file. The depth, inCase
 * and single fields carry the indentation state from one writeTo call to the next, so text must be
 * written in file order.
 */
package CodeGen;

import CTL.Annotate.cexport;

import ObreLio.ClassInfo;
import ObreLio.MethodInfo;
import ObreLio.Refl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Base of the proxy generators: reads the component class and writes one
 * proxy class (package galroVan, or _default for _default sources) into
 * the target folder.
 */
public abstract class Gen
{
	protected ClassInfo cinfo;
	protected String name;
	protected String supername;
	protected Konstruktor[] constr;
	protected Methode[] methods;
	/**
	 * The values are class names; genHead loads each one with Class.forName to decide whether it
	 * needs an import.
	 */
	protected HashMap<String,String> replaceMe;
	/**
	 * Empty for the _default package, otherwise "galroVan::".
	 */
	protected String prfx;
	/**
	 * True when the component's simple name ends in CTLI, the case where classNamer drops that
	 * suffix.
	 */
	protected boolean isCTLI;
	private String pkg;
	private String targetDir;
	/**
	 * The brace nesting level of the text written so far.
	 */
	private int depth = 0;
	/**
	 * For each nesting level, whether a case label is open there, which adds one tab to the lines
	 * that follow it; the array covers levels 0 to 63.
	 */
	private boolean[] inCase = new boolean[64];
	/**
	 * True right after a brace-less if, else, for or while header, so the next statement gets one
	 * extra tab.
	 */
	private boolean single = false;
	
	/**
	 * These imports are always emitted, and generate() later removes the ones the class body does
	 * not use.
	 */
	private static final String[] base = {"CTL.CCompat.AnyObj", "CTL.Comm.Communicator", "CTL.Env",
		"CTL.Logger", "CTL.RI", "CTL.RUtil", "CTL.Remote", "CTL.Streams.IStream2", "CTL.Streams.OIStream",
		"CTL.Streams.OOStream", "CTL.Types.CTLException", "CTL.Types.Except", "CTL.Types.FID",
		"CTL.Types.Header", "CTL.Types.IPaddr", "CTL.Types.Location", "CTL.Types.PeerID",
		"CTL.Types.rPointer", "CTL.rResult", "ObreLio.ClassInfo", "ObreLio.Refl", "ObreLio.TypeTree",
		"java.io.IOException", "java.lang.reflect.Constructor", "java.lang.reflect.InvocationTargetException",
		"java.util.LinkedList"};
	/**
	 * The types that rResult has typed getters for and that the input stream reads directly;
	 * genValue, convertArray and genArgRead all check against this list.
	 */
	private static final List<String> readable = Arrays.asList("boolean", "byte", "char", "short", "int",
		"long", "float", "double", "String");
	
	public Gen (String klass, HashMap<String,String> replaceMe, String targetDir) throws ClassNotFoundException
	{
		this.replaceMe = replaceMe;
		this.targetDir = targetDir;
		cinfo = new ClassInfo(klass);
		isCTLI = cinfo.name().endsWith("CTLI");
		pkg = cinfo._package().equals("_default") ? "_default" : "galroVan";
		prfx = pkg.equals("_default") ? "" : "galroVan::";
		constr = Konstruktor.fetchAll(cinfo);
		methods = Methode.fetchAll(cinfo);
	}
	
	/**
	* writes the class into targetDir/package/name.java, dropping the imports
	* it does not use
	*/
	public void generate () throws IOException, NoSuchMethodException
	{
		// The text is built in memory first because pruning the imports needs the finished class
		// body.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		OutputStreamWriter ostr = new OutputStreamWriter(buf, "UTF-8");
		gen(ostr);
		ostr.close();
		String text = buf.toString("UTF-8");
		// Everything before the first "public class " counts as the header where imports are
		// pruned, and the rest is the body.
		int body = text.indexOf("public class ");
		StringBuffer out = new StringBuffer();
		// substring(7, length-1) strips "import " and ";", and the import is kept only if its
		// simple name occurs as a whole word in the body; for example "import
		// java.util.LinkedList;" survives only if the body mentions LinkedList.
		for (String line : text.substring(0, body).split("\n", -1))
			if (!line.startsWith("import ") || Pattern.compile("\\b"
				+ Refl.lastToken(line.substring(7, line.length()-1), ".") + "\\b").matcher(text.substring(body)).find())
				out.append(line + "\n");
		// This drops the newline the loop added last and collapses the runs of blank lines left by
		// removed imports into a single blank line.
		String head = out.substring(0, out.length()-1).replaceAll("\n\n\n+", "\n\n");
		// A null targetDir means the current directory, and the file goes into a subfolder named
		// after the package.
		File dir = new File(targetDir==null ? "." : targetDir, pkg);
		dir.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(dir, name + ".java"));
		fos.write((head + text.substring(body)).getBytes("UTF-8"));
		fos.close();
	}
	
	protected void gen (OutputStreamWriter ostr) throws IOException, NoSuchMethodException
	{
		writeTo(ostr, genHead());
		writeTo(ostr, genConstructors());
		writeTo(ostr, genWrappers());
		writeTo(ostr, genAccept());
		writeTo(ostr, "}\n");
	}
	
	/**
	* writes the lines of text, indented by one tab per open brace, per case
	* label and for the single statement after an if, else, for or while
	*/
	protected void writeTo (OutputStreamWriter ostr, String text) throws IOException
	{
		// split("\n") discards trailing empty strings, so trailing blank lines never reach the
		// output.
		if (text.length()==0)
			return;
		for (String line : text.split("\n"))
		{
			line = line.trim();
			int open = 0;
			boolean lit = false;
			// This counts the line's net braces while ignoring any braces inside string or char
			// literals; a backslash skips the next character, so an escaped quote does not toggle
			// the literal state.
			for (int k=0; k<line.length(); k++)
			{
				char c = line.charAt(k);
				if (c=='\\')
					k++;
				else if (c=='"' || c=='\'')
					lit = !lit;
				else if (!lit && c=='{')
					open++;
				else if (!lit && c=='}')
					open--;
			}
			// A leading } is outdented before it is printed, which closes its level and clears
			// that level's case flag.
			if (line.startsWith("}"))
				inCase[depth--] = false;
			// A case or default label ends the previous case at this level, so the label itself
			// sits at the switch body's depth.
			boolean label = line.startsWith("case ") || line.startsWith("default:");
			if (label)
				inCase[depth] = false;
			// For example, after "case 0:" at depth 2, inCase[2] is set, so the next statement
			// gets 2+1=3 tabs.
			int ind = depth + (single && !line.startsWith("{") ? 1 : 0);
			for (int k=0; k<=depth; k++)
				if (inCase[k])
					ind++;
			// Empty lines get no tabs.
			for (int k=0; k<ind && line.length()>0; k++)
				ostr.write("\t");
			ostr.write(line + "\n");
			// The leading } was already applied at 319, so one is added back to keep it from being
			// counted twice; a lone "}" therefore ends with open at 0.
			if (line.startsWith("}"))
				open++;
			// The flag is set only after the label is written, so only the lines under the label
			// are indented further.
			inCase[depth] |= label;
			for (; open>0; open--)
				inCase[++depth] = false;
			for (; open<0; open++)
				inCase[depth--] = false;
			// The match needs the whole line, so a header such as "if (x) {" with its brace on the
			// same line does not set single.
			single = line.matches("(if|else if|for|while) ?\\(.*\\)|else");
		}
	}
	
	protected String genHead () throws IOException
	{
		// The types come from the signatures of the exported methods declared in the class itself
		// and of the constructors marked cexport.
		TreeSet<String> types = new TreeSet<String>();
		for (Methode meth : methods)
			if (meth!=null && meth.here() && !meth.notExported())
			{
				addType(types, meth.minfo().m().getGenericReturnType());
				for (Type t : meth.minfo().m().getGenericParameterTypes())
					addType(types, t);
			}
		for (Constructor con : cinfo.constructors())
			if (con.isAnnotationPresent(cexport.class))
				for (Type t : con.getGenericParameterTypes())
					addType(types, t);
		for (String rep : replaceMe.values())
		{
			Class c = null;
			// Names that do not load are skipped without an error.
			try
			{ c = Class.forName(rep); }
			catch (ClassNotFoundException e)
			{}
			if (c!=null)
				addType(types, c);
		}
		// The base imports claim their simple names first. A collected type whose simple name is
		// already taken is not imported, and among the collected types the earliest in sorted
		// order wins.
		TreeSet<String> imports = new TreeSet<String>(Arrays.asList(base));
		HashMap<String,String> simple = new HashMap<String,String>();
		for (String s : imports)
			simple.put(Refl.lastToken(s, "."), s);
		for (String s : types)
			if (!simple.containsKey(Refl.lastToken(s, ".")))
			{
				simple.put(Refl.lastToken(s, "."), s);
				imports.add(s);
			}
		// The imports print in sorted order, with a blank line each time the first package token
		// changes; group starts as "", so there is also a blank line after the package statement.
		StringBuffer ret = new StringBuffer("package " + pkg + ";\n");
		String group = "";
		for (String s : imports)
		{
			if (!s.startsWith(group + "."))
				ret.append("\n");
			group = Refl.firstToken(s, ".");
			ret.append("import " + s + ";\n");
		}
		ret.append("\npublic class " + name + " extends " + supername + "\n{\n");
		ret.append("public String getBase ()\n{\nreturn \"" + getFQCN() + "\";\n}\n");
		return ret.toString();
	}
	
	/**
	 * Parameterized types add their raw type and every argument, and generic arrays add their
	 * component type. Classes are stripped of array dimensions, and primitives, java.lang, the
	 * target package and the unnamed package are skipped. Type variables and wildcards add
	 * nothing; for example List<Foo[]> adds java.util.List and Foo.
	 */
	private void addType (TreeSet<String> types, Type t)
	{
		if (t instanceof ParameterizedType)
		{
			addType(types, ((ParameterizedType)t).getRawType());
			for (Type arg : ((ParameterizedType)t).getActualTypeArguments())
				addType(types, arg);
		}
		else if (t instanceof GenericArrayType)
			addType(types, ((GenericArrayType)t).getGenericComponentType());
		else if (t instanceof Class)
		{
			Class c = (Class)t;
			while (c.isArray())
				c = c.getComponentType();
			if (!c.isPrimitive() && !c.getPackageName().equals("java.lang") && !c.getPackageName().equals(pkg)
				&& !c.getPackageName().equals(""))
				types.add(c.getCanonicalName());
		}
	}
	
	protected abstract String genConstructors () throws IOException;
	
	protected abstract String genWrappers () throws IOException, NoSuchMethodException;
	
	/**
	* a static accept that hands incoming calls to the CI
	*/
	protected String genAccept () throws IOException
	{
		// classNamer makes the forwarding target the CI class, or X itself for a component named
		// XCTLI.
		return "public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) "
			+ "throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, "
			+ "NoSuchMethodException, InvocationTargetException, CTLException\n{\n"
			+ classNamer(cinfo, "CI") + ".accept(in, ohead, objID, fid, id, env);\n}\n";
	}
	
	/**
	* the static proc(): the process given by use(), else the one named
	* by the locator in CTL_LOC, else the first entry of locs.txt
	*/
	protected String genGetProc ()
	{
		// The generated code caches the located process in a static proc field. With CTL_LOC set,
		// it asks CTL_Locator for this class's location and exits with status 4 if none comes
		// back.
		return "protected static CTL.Process proc ()\n{\n"
			+ "if (proc2 != null)\nreturn proc2;\n"
			+ "if (" + name + ".proc == null)\n{\n"
			+ "String CTL_LOC = System.getenv(\"CTL_LOC\");\n"
			+ "if (CTL_LOC != null)\n{\n"
			+ "Location loc = null;\n"
			+ "loc = new Location(CTL_LOC);\n"
			+ "CTL.Process proc = new CTL.Process(loc);\n"
			+ "CTL_Locator.use(proc);\n"
			+ "CTL_Locator obj = new CTL_Locator();\n"
			+ "ClassInfo cinfo = new ClassInfo(" + name + ".class);\n"
			+ "loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));\n"
			+ "if (loc != null)\n" + name + ".proc = new CTL.Process(loc);\n"
			+ "}\nelse\n{\n"
			+ "LinkedList<Location> locs = Location.parseFile(\"locs.txt\");\n"
			+ name + ".proc = new CTL.Process(locs.get(0));\n}\n"
			+ "if (" + name + ".proc == null)\n{\n"
			+ "System.out.println(\"No matching resource found.\");\n"
			+ "System.exit(4);\n}\n}\n"
			+ "return " + name + ".proc;\n}\n";
	}
	
	/**
	* the proxy's name: name+suffix, or for XCTLI just X
	*/
	protected String classNamer (ClassInfo cinfo, String suffix)
	{
		// For example, "FooCTLI" gives "Foo" because the last 4 characters are cut, and "Foo" with
		// the suffix "CI" gives "FooCI".
		if (cinfo.name().endsWith("CTLI"))
			return cinfo.name().substring(0, cinfo.name().length()-4);
		return cinfo.name() + suffix;
	}
	
	public boolean isCC ()
	{ return isCTLI; }
	
	public boolean isAbstract ()
	{ return Modifier.isAbstract(cinfo._class().getModifiers()); }
	
	public String getFQCN ()
	{ return cinfo.fqcn(); }
	
	protected String newObj (String klass, String arglist)
	{ return newObj(klass, arglist, true); }
	
	protected String newObj (String klass, String arglist, boolean withProc)
	{
		// The result is a case body: newObj("X", "a, b") gives "self = new X(proc, a, b);"
		// followed by "break;", and the comma after proc appears only when arglist is non-empty.
		return "self = new " + klass + "(" + (withProc ? "proc" + (arglist.length()==0 ? "" : ", ") : "")
			+ arglist + ");\nbreak;\n";
	}
	
	protected String newMethod (String target, String method, int len)
	{ return newMethod(target, method, len, true); }
	
	protected String newMethod (String target, String method, int len, boolean ret)
	{
		// For len 2 the list is "arg0, arg1", so newMethod("self", "add", 2) gives "return
		// self.add(arg0, arg1);".
		String arglist = "";
		for (int j=0; j<len; j++)
			arglist += "arg" + j + (j==len-1 ? "" : ", ");
		return (ret ? "return " : "") + target + "." + method + "(" + arglist + ");\n";
	}
	
	/**
	* @return the rResult getter for a type named by Refl.rtype, and the cast
	* its value needs
	*/
	protected String[] genValue (String rtype)
	{
		// For example, "int" gives {"intValue", ""} and "Foo" gives {"ObjectValue", "(Foo)"}.
		// "Array" gets no cast because convertArray does the conversion.
		if (readable.contains(rtype))
			return new String[] {rtype + "Value", ""};
		if (rtype.equals("Array"))
			return new String[] {"ObjectValue", ""};
		return new String[] {"ObjectValue", "(" + rtype + ")"};
	}
	
	/**
	* @return what turns the Object[] an array result arrives as into the
	* method's array type
	*/
	protected String convertArray (MethodInfo minfo)
	{
		// Primitive or String components convert through a Refl helper such as Refl.intArray, and
		// anything else gets a cast; Integer[] is cast because its simple name "Integer" is not in
		// readable.
		Class c = minfo.returns()._class().getComponentType();
		if (readable.contains(c.getSimpleName()) && (c.isPrimitive() || c==String.class))
			return "Refl." + c.getSimpleName() + "Array";
		return "(" + c.getCanonicalName() + "[])";
	}
	
	/**
	* appends the read of argument j of method (or constructor) i
	*/
	protected static void genArgRead (StringBuffer ret, String type, int i, int j, boolean isConstr, Annotation[] anot)
	{
		// A name that starts with "[" is a JVM array descriptor, which Refl.handleArray turns into
		// source form.
		if (type.startsWith("["))
			type = Refl.handleArray(type);
		String read;
		// Generic types are read with a TypeTree of their source text so the reader knows the type
		// arguments.
		if (type.indexOf('<')!=-1)
			read = "(" + type + ")in.serialRead(new TypeTree(\"" + type + "\"))";
		else if (type.endsWith("[]"))
		{
			String elem = type.substring(0, type.length()-2);
			// For an "int[]" or "java.lang.String[]" argument, the stream's result is passed
			// through Refl.intArray or Refl.StringArray.
			if (readable.contains(elem) || elem.equals("java.lang.String"))
				read = "(" + type + ")Refl." + Refl.lastToken(elem, ".") + "Array(in.serialRead(" + type + ".class))";
			else
				read = "(" + type + ")in.serialRead(" + type + ".class)";
		}
		else
		{
			// Boxed names map to the primitive reads: "java.lang.Integer" becomes "int" and so
			// in.readInt(), and "java.lang.String" becomes "string" and so in.readString().
			String s = Refl.lastToken(type, ".");
			if (s.equals("Integer"))
				s = "int";
			if (s.equals("Character"))
				s = "char";
			s = s.toLowerCase();
			if (readable.contains(s) || s.equals("string"))
				read = "in.read" + Character.toUpperCase(s.charAt(0)) + s.substring(1) + "()";
			else
				read = "(" + type + ")in.serialRead(" + type + ".class)";
		}
		// A constructor argument fills the slot foo<i>[j], while a method argument declares a
		// local named "arg" + j + i; for example j=1 and i=3 give arg13.
		if (isConstr)
			ret.append("foo" + i + "[" + j + "] = " + read + ";\n");
		else
			ret.append(type + " arg" + j + i + " = " + read + ";\n");
	}
	
	/**
	* @return whether the caller sends an rPointer: for a result or for
	* non-const arguments it gets back
	*/
	protected static boolean hasResult (MethodInfo minfo, boolean isConst)
	{
		// A non-void method always has a result, and a void const method never does. A void
		// non-const method has one only if some parameter lacks const_, so one with no parameters
		// has none.
		if (minfo.m().getReturnType()!=void.class)
			return true;
		if (isConst)
			return false;
		for (int k=0; k<minfo.getParams().length; k++)
			if (!Refl.hasAnot("@CTL.Annotate.const_()", minfo.getParamAnot(k)))
				return true;
		return false;
	}
	
	/**
	* the case for FID 0 on an object: putRefCount, only logged
	*/
	protected static String putRefCountCase ()
	{
		// The int value is still read, which keeps the stream aligned for whatever follows.
		return "case 0:\nint value = in.readInt();\n"
			+ "env.log.msg(Logger.ERR, \"STUB: RI.putRefCount() (Value: \"+value+\")\");\nbreak;\n";
	}
}
