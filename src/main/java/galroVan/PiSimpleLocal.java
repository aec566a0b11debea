/*
 * Local counterpart of the PiSimple proxy type. It wraps an Impl.PiSimple built in this process
 * and calls it directly, with no remote round trip.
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

public class PiSimpleLocal extends PiSimpleCI
{
	public String getBase ()
	{
		return "Impl.PiSimple";
	}
	private Impl.PiSimple self = null;
	public PiSimpleLocal ()
	{
		super((Object)null);
		try
		{
			// Any failure here is rethrown unchecked, so a PiSimpleLocal never exists without its
			// instance.
			self = new Impl.PiSimple();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public static double calc (double arg0, int arg1, int arg2)
	{
		return Impl.PiSimple.calc(arg0, arg1, arg2);
	}
	public static rResult calc_rr (double arg0, int arg1, int arg2)
	{
		// Local calls have no pending result holder, so this always returns null after printing.
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		PiSimpleCI.accept(in, ohead, objID, fid, id, env);
	}
}
