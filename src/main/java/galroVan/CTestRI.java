package galroVan;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CTestRI extends CTestCI
{
	public String getBase ()
	{
		return "Impl.CTest";
	}
	public CTestRI (CTL.Process proc)
	{
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "galroVan::CTestRI:0C");
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			objs[0] = (Object)new TypeTree(rPointer.class);
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, 0, fid, args, rp);
			rResult foo = (rResult)env.map.getObj((int)objID);
			if (foo==null)
			{
				env.log.msg(Logger.ERR, "No data was received.");
				throw new RuntimeException("No data was received.");
			}
			while (!foo.received(foo.results()-1));
			rPointer tmp = (rPointer)foo.ObjectValue(foo.results()-1);
			setObjID(tmp.objID());
			setPeerID(tmp.peerID());
			env.log.msg(Logger.ERR, "Object created with ObjectID "+objID()+".");
		}
		catch (Exception e)
		{
			env.log.msg(Logger.ERR, "Constructor wrapper:");
			RUtil.except(e);
		}
	}
	public static boolean system (java.lang.String arg0)
	{
		return system(proc(), arg0);
	}
	public static boolean system (CTL.Process proc, java.lang.String arg0)

	{
		boolean res = false;
		try
		{
			if (proc==null)
			{
				Env.log.msg(Logger.ERR, "No remote process locator defined.");
				throw new RuntimeException("No remote process locator defined.");
			}
			Env env = proc.getEnv();
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(Boolean.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "galroVan::CTestRI:1S");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, 0, fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.booleanValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public static rResult system_rr (java.lang.String arg0)
	{
		return system_rr(proc(), arg0);
	}
	public static rResult system_rr (CTL.Process proc, java.lang.String arg0)

	{
		rResult res = null;
		try
		{
			if (proc==null)
			{
				Env.log.msg(Logger.ERR, "No remote process locator defined.");
				throw new RuntimeException("No remote process locator defined.");
			}
			Env env = proc.getEnv();
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(Boolean.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "galroVan::CTestRI:1S");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, 0, fid, args, rp);

			res = (rResult)env.map.getObj((int)objID);
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public int add (int arg0, int arg1)
	{
		int res = Integer.MIN_VALUE;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public rResult add_rr (int arg0, int arg1)
	{
		rResult res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			res = (rResult)env.map.getObj((int)objID);
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public String toString ()
	{
		String res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(java.lang.String.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)2, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.StringValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public rResult toString_rr ()
	{
		rResult res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(java.lang.String.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)2, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			res = (rResult)env.map.getObj((int)objID);
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		CTestCI.accept(in, ohead, objID, fid, id, env);
	}
}
