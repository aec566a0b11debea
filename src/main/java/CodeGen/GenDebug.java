/*
 * Generates XDebug, a subclass of the CI class with only a no-argument constructor and no
 * wrappers. Its accept is the base forwarding accept with a DBG log line inserted as the first
 * statement, so every call it receives is logged and then passed on unchanged.
 */
package CodeGen;

import java.io.IOException;
import java.util.HashMap;

/**
* writes XDebug, which ConnectHandler.procRMI(..., "Debug") dispatches to:
* logs each incoming call and hands it to XCI.accept
*/
public class GenDebug extends Gen
{
	public GenDebug (String klass, HashMap<String, String> replaceMe, String targetDir) throws ClassNotFoundException
	{
		super(klass, replaceMe, targetDir);
		name = classNamer(cinfo, "Debug");
		supername = classNamer(cinfo, "CI");
	}
	
	@Override
	protected String genConstructors () throws IOException
	{
		return "public " + name + " ()\n{\nsuper((Object)null);\n}\n";
	}
	
	@Override
	protected String genWrappers () throws IOException, NoSuchMethodException
	{
		return "";
	}
	
	@Override
	protected String genAccept () throws IOException
	{
		String fwd = super.genAccept();
		// The +3 skips the "\n{\n" that opens the method body, so the log line lands right after
		// the opening brace.
		int body = fwd.indexOf("\n{\n") + 3;
		return fwd.substring(0, body)
			+ "env.log.msg(Logger.DBG, \"Debug: \"+fid+\" on object \"+objID+\", \"+ohead);\n"
			+ fwd.substring(body);
	}
}
