package galroVan;

import CTL.Env;
import CTL.Logger;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ExtChildDebug extends ExtChildCI
{
	public String getBase ()
	{
		return "Impl.ExtChild";
	}
	public ExtChildDebug ()
	{
		super((Object)null);
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		env.log.msg(Logger.DBG, "Debug: "+fid+" on object "+objID+", "+ohead);
		ExtChildCI.accept(in, ohead, objID, fid, id, env);
	}
}
