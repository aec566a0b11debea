/*
 * Generates XLocal, a subclass of the CI class that holds a real component instance in the self
 * field and calls it directly. gen writes the self field before the constructors, and each
 * constructor builds that instance. Every exported method declared in the class gets a direct
 * wrapper, and non-void ones also get an _rr variant that only prints a notice and returns null.
 */
package CodeGen;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
* writes XLocal: calls the component in this process, without (de)serialisation
*/
public class GenLocal extends Gen
{
	public GenLocal (String klass, HashMap<String, String> replaceMe, String targetDir) throws ClassNotFoundException
	{
		super(klass, replaceMe, targetDir);
		name = classNamer(cinfo, "Local");
		supername = classNamer(cinfo, "CI");
	}
	
	@Override
	protected void gen (OutputStreamWriter ostr) throws IOException, NoSuchMethodException
	{
		writeTo(ostr, genHead());
		writeTo(ostr, "private " + getFQCN() + " self = null;\n");
		writeTo(ostr, genConstructors());
		writeTo(ostr, genWrappers());
		writeTo(ostr, genAccept());
		writeTo(ostr, "}\n");
	}
	
	@Override
	protected String genConstructors () throws IOException
	{
		StringBuffer ret = new StringBuffer();
		for (Konstruktor konstr : constr)
		{
			// konstr.params() supplies the closing parenthesis of the parameter list.
			ret.append("public " + name + " (" + konstr.params() + "\n{\n");
			ret.append("super((Object)null);\ntry\n{\nself = new " + getFQCN() + "(");
			for (int j=0; j<konstr.len(); j++)
				ret.append("arg" + j + (j==konstr.len()-1 ? "" : ", "));
			ret.append(");\n}\ncatch (Exception e)\n{\nthrow new RuntimeException(e);\n}\n}\n");
		}
		return ret.toString();
	}
	
	@Override
	protected String genWrappers () throws IOException, NoSuchMethodException
	{
		StringBuffer ret = new StringBuffer();
		for (Methode meth : methods)
		{
			if (meth==null || !meth.here() || meth.notExported())
				continue;
			// Pass 0 writes the plain wrapper and pass 1 writes the _rr variant.
			for (int pass=0; pass<2; pass++)
			{
				boolean rr = pass==1;
				if (meth.isVoid() && rr)
					continue;
				ret.append(meth.head(rr) + "\n{\n");
				if (rr)
					ret.append("System.out.println(\"*_rr() methods are not available for local objects.\");\n"
						+ "return null;\n");
				else if (meth.isStatic())
					ret.append(newMethod(getFQCN(), meth.name(), meth.len(), !meth.isVoid()));
				else
					ret.append("try\n{\n" + newMethod("self", meth.name(), meth.len(), !meth.isVoid())
						+ "}\ncatch (Exception e)\n{\n"
						+ (meth.isVoid() ? "e.printStackTrace();\n" : "throw new RuntimeException(e);\n")
						+ "}\n");
				ret.append("}\n");
			}
		}
		return ret.toString();
	}
}
