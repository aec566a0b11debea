/*
 * Client proxy for a remote object whose one call is add(int, int), and which also locates its own
 * remote process. The no-arg constructor resolves a process through proc(), then asks it to create
 * the object and records the returned object and peer IDs. add sends function 1 to that object and
 * spins until the int reply arrives. proc() caches the located process in the static FooCI.proc,
 * so every no-arg construction after the first reuses it.
 */
package _default;

import CTL.CCompat.AnyObj;
import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.lang.reflect.Constructor;
import java.util.LinkedList;

public class FooCI extends RI
{
	public String getBase ()
	{
		return "_default.FooCICTLI";
	}
	public FooCI ()
	{
		// proc() can end the JVM with status 4 when no location is found, so this constructor may
		// never return.
		this(proc());
	}
	public FooCI (CTL.Process proc)
	{
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "FooCI:0C");
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			objs[0] = (Object)new TypeTree(rPointer.class);
			// The reply slot is typed for an rPointer, and its env.map key travels in rp as the
			// answer address.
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
	public int add (int arg0, int arg1)
	{
		// Stays Integer.MIN_VALUE when any step throws, because the catch only logs.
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
			// The local objID keys the reply slot, while objID() is the remote instance the call
			// targets.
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
	private static CTL.Process proc2 = null;
	/**
	 * The lookup order is proc2 if set, then the cached FooCI.proc. Otherwise a one-time lookup
	 * fills FooCI.proc, and later calls return it directly.
	 */
	protected static CTL.Process proc ()
	{
		if (proc2 != null)
			return proc2;
		if (FooCI.proc == null)
		{
			// With CTL_LOC set, that location is used only to reach a CTL_Locator. The locator is
			// asked for the location serving this class, by its ClassInfo name; a null answer
			// leaves FooCI.proc unset.
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(FooCI.class);
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					FooCI.proc = new CTL.Process(loc);
			}
			else
			{
				// Without CTL_LOC the first entry of locs.txt is used. An empty list makes get(0)
				// throw IndexOutOfBoundsException.
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				FooCI.proc = new CTL.Process(locs.get(0));
			}
			// The method exits with status 4 instead of returning null.
			if (FooCI.proc == null)
			{
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return FooCI.proc;
	}
}
