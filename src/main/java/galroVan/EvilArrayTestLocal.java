package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.Types.DoubleDash;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class EvilArrayTestLocal extends EvilArrayTestCI
{
	public String getBase ()
	{
		return "Impl.EvilArrayTest";
	}
	private Impl.EvilArrayTest self = null;
	public EvilArrayTestLocal ()
	{
		super((Object)null);
		try
		{
			self = new Impl.EvilArrayTest();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public int[] foo1 (int[] arg0)
	{
		try
		{
			return self.foo1(arg0);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult foo1_rr (int[] arg0)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public java.lang.String[] foo2 (java.lang.String[] arg0)
	{
		try
		{
			return self.foo2(arg0);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult foo2_rr (java.lang.String[] arg0)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public Impl.Types.DoubleDash[] foo3 (Impl.Types.DoubleDash[] arg0)
	{
		try
		{
			return self.foo3(arg0);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult foo3_rr (Impl.Types.DoubleDash[] arg0)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		EvilArrayTestCI.accept(in, ohead, objID, fid, id, env);
	}
}
