package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class CryptLocal extends CryptCI
{
	public String getBase ()
	{
		return "Components.Crypt";
	}
	private Components.Crypt self = null;
	public CryptLocal (String arg0)
	{
		super((Object)null);
		try
		{
			self = new Components.Crypt(arg0);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	public void createKey (java.lang.String arg0)
	{
		try
		{
			self.createKey(arg0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void encrypt (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2)
	{
		try
		{
			self.encrypt(arg0, arg1, arg2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void decrypt (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2)
	{
		try
		{
			self.decrypt(arg0, arg1, arg2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void breakCipher (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, int arg3)
	{
		try
		{
			self.breakCipher(arg0, arg1, arg2, arg3);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		CryptCI.accept(in, ohead, objID, fid, id, env);
	}
}
