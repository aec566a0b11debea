package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ChainLocal extends ChainCI
{
	public String getBase ()
	{
		return "Impl.Chain";
	}
	private Impl.Chain self = null;
	public ChainLocal ()
	{
		super((Object)null);
		try
		{
			self = new Impl.Chain();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public double calcPI (int arg0)
	{
		try
		{
			return self.calcPI(arg0);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public rResult calcPI_rr (int arg0)
	{
		System.out.println("*_rr() methods are not available for local objects.");
		return null;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		ChainCI.accept(in, ohead, objID, fid, id, env);
	}
}
