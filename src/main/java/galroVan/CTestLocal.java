package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class CTestLocal extends CTestCI
{
	public String getBase ()
	{
		return "Impl.CTest";
	}
	private Impl.CTest self = null;
	public CTestLocal ()
	{
		super((Object)null);
		try
		{
			self = new Impl.CTest();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public static boolean system (java.lang.String arg0)
	{
		return Impl.CTest.system(arg0);
	}
	public static rResult system_rr (java.lang.String arg0)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public int add (int arg0, int arg1)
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
	public rResult add_rr (int arg0, int arg1)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public String toString ()
	{
		try
		{
			return self.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult toString_rr ()
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		CTestCI.accept(in, ohead, objID, fid, id, env);
	}
}
