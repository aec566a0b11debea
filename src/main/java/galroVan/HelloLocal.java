/*
 * Local variant of the Hello proxy that creates an Impl.Hello in this JVM and calls it directly,
 * with no messaging. Any exception from construction or sayHello is rethrown wrapped in a
 * RuntimeException.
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

public class HelloLocal extends HelloCI
{
	public String getBase ()
	{
		return "Impl.Hello";
	}
	private Impl.Hello self = null;
	public HelloLocal ()
	{
		super((Object)null);
		try
		{
			self = new Impl.Hello();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public String sayHello ()
	{
		try
		{
			return self.sayHello();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * A direct call has no rResult, so this prints a notice and returns null; callers must handle
	 * null.
	 */
	public rResult sayHello_rr ()
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		HelloCI.accept(in, ohead, objID, fid, id, env);
	}
}
