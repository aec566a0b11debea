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

public class CryptRI extends CryptCI
{
	public String getBase ()
	{
		return "Components.Crypt";
	}
	public CryptRI (CTL.Process proc, String arg0)
	{
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "galroVan::CryptRI:0C");
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			objs[0] = (Object)new TypeTree(rPointer.class);
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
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
	public void createKey (java.lang.String arg0)
	{
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(java.lang.String.class);
			argz[1] = new TypeTree(Void.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
	}
	public void encrypt (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2)
	{
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[4];
			argz[0] = new TypeTree(java.lang.String.class);
			argz[1] = new TypeTree(java.lang.String.class);
			argz[2] = new TypeTree(java.lang.String.class);
			argz[3] = new TypeTree(Void.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			args.write(arg2);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)2, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
	}
	public void decrypt (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2)
	{
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[4];
			argz[0] = new TypeTree(java.lang.String.class);
			argz[1] = new TypeTree(java.lang.String.class);
			argz[2] = new TypeTree(java.lang.String.class);
			argz[3] = new TypeTree(Void.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			args.write(arg2);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)3, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
	}
	public void breakCipher (java.lang.String arg0, java.lang.String arg1, java.lang.String arg2, int arg3)
	{
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[5];
			argz[0] = new TypeTree(java.lang.String.class);
			argz[1] = new TypeTree(java.lang.String.class);
			argz[2] = new TypeTree(java.lang.String.class);
			argz[3] = new TypeTree(Integer.TYPE);
			argz[4] = new TypeTree(Void.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			args.write(arg2);
			args.write(arg3);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)4, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
	}
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		CryptCI.accept(in, ohead, objID, fid, id, env);
	}
}
