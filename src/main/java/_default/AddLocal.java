/*
 * The local proxy of _default.Add in the layout GenLocal produces. The constructor builds a real
 * Add in self, and add calls it directly, wrapping any exception in a RuntimeException. add_rr
 * only prints a notice and returns null, and accept passes incoming calls on to AddCI.
 */
package _default;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class AddLocal extends AddCI
{
	public String getBase ()
	{
		return "_default.Add";
	}
	private _default.Add self = null;
	public AddLocal ()
	{
		super((Object)null);
		try
		{
			self = new _default.Add();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public int add (java.lang.Integer arg0, java.lang.Integer arg1)
	{
		try
		{
			return self.add(arg0, arg1);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult add_rr (java.lang.Integer arg0, java.lang.Integer arg1)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		// Callers get null here rather than a pending result, so any code that polls the result
		// must check for null first.
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		AddCI.accept(in, ohead, objID, fid, id, env);
	}
}
