/*
 * Runs Application calls in this JVM instead of remotely. The constructor builds an
 * Impl.Application, and the static run delegates to Impl.Application.run. run_rr has no local
 * form, so it prints a notice and returns null.
 */
package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ApplicationLocal extends ApplicationCI
{
	public String getBase ()
	{
		return "Impl.Application";
	}
	private Impl.Application self = null;
	public ApplicationLocal ()
	{
		// The cast to Object selects the ApplicationCI constructor overload that takes an Object.
		super((Object)null);
		try
		{
			self = new Impl.Application();
		}
		catch (Exception e)
		{
			// Any construction failure is rethrown unchecked, with the original exception as
			// cause.
			throw new RuntimeException(e);
		}
	}
	public static String run ()
	{
		return Impl.Application.run();
	}
	public static rResult run_rr ()
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		ApplicationCI.accept(in, ohead, objID, fid, id, env);
	}
}
