/*
 * Client proxy and receiving-side dispatcher for a locator that maps a name and an AnyObj to a
 * Location. On the client side, the constructor has the remote process create an instance and
 * stores its IDs; get sends function 1 to it and spins for the Location, while get_rr returns the
 * pending reply slot. proc() finds and caches the process to talk to. accept is the receiving
 * side. For object 0 it creates a local Zennotra.CTL_LocatorCTLI and answers with an rPointer to
 * it; for other objects it runs get on the mapped instance and answers with the result. Incoming
 * data is read as arguments, then the rPointer reply address, then an int tag.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class CTL_Locator extends RI
{
	public String getBase ()
	{
		return "Zennotra.CTL_LocatorCTLI";
	}
	public CTL_Locator ()
	{
		// proc() can end the JVM with status 4, so this constructor may not return.
		this(proc());
	}
	public CTL_Locator (CTL.Process proc)
	{
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "galroVan::CTL_Locator:0C");
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			objs[0] = (Object)new TypeTree(rPointer.class);
			// The reply slot is typed for an rPointer, and its map key travels in rp as the answer
			// address.
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// Target 0 with FID ID 0 and a name ending in 'C' is the form handled by accept's
			// creation branch.
			Remote.call(comm, head, 0, fid, args, rp);
			rResult foo = (rResult)env.map.getObj((int)objID);
			if (foo==null)
			{
				env.log.msg(Logger.ERR, "No data was received.");
				throw new RuntimeException("No data was received.");
			}
			while (!foo.received(foo.results()-1));
			rPointer tmp = (rPointer)foo.ObjectValue(foo.results()-1);
			// These IDs become the target of every later get or get_rr call.
			setObjID(tmp.objID());
			setPeerID(tmp.peerID());
			env.log.msg(Logger.ERR, "Object created with ObjectID "+objID()+".");
		}
		catch (Exception e)
		{
			env.log.msg(Logger.ERR, "Constructor wrapper:");
			// Failures are logged and swallowed. get and get_rr then refuse to send while objID()
			// is -1.
			RUtil.except(e);
		}
	}
	/**
	 * Asks the remote locator for the Location matching arg0 and arg1. It returns null when
	 * objID() is -1 or any step throws, since the catch only logs.
	 */
	public Location get (java.lang.String arg0, CTL.CCompat.AnyObj arg1)
	{
		Location res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(CTL.Types.Location.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			// Written as arg0 then arg1, the order in which accept's function 1 branch reads them
			// back: readString, then serialRead of AnyObj.
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = (Location)foo.ObjectValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Sends the same request as get but returns the registered rResult at once. The caller polls
	 * received and reads ObjectValue as a Location; the result is null on failure.
	 */
	public rResult get_rr (java.lang.String arg0, CTL.CCompat.AnyObj arg1)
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
			argz[0] = new TypeTree(CTL.Types.Location.class);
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
	private static CTL.Process proc2 = null;
	/**
	 * Returns proc2 if set, otherwise the cached CTL_Locator.proc. On the first call it resolves
	 * that process from CTL_LOC through a locator, or from locs.txt, and exits with status 4 if
	 * none is found.
	 */
	protected static CTL.Process proc ()
	{
		if (proc2 != null)
			return proc2;
		if (CTL_Locator.proc == null)
		{
			String CTL_LOC = System.getenv("CTL_LOC");
			if (CTL_LOC != null)
			{
				Location loc = null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				// use is called before the no-arg constructor, which itself obtains its process
				// through proc().
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(CTL_Locator.class);
				// The locator is queried for the location serving this class, keyed by the
				// ClassInfo name and an AnyObj holding 0. A null answer leaves the cached process
				// unset.
				loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
				if (loc != null)
					CTL_Locator.proc = new CTL.Process(loc);
			}
			else
			{
				// Without CTL_LOC the first entry of locs.txt is used. An empty list makes get(0)
				// throw IndexOutOfBoundsException.
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				CTL_Locator.proc = new CTL.Process(locs.get(0));
			}
			if (CTL_Locator.proc == null)
			{
				// The method exits with status 4 instead of returning null.
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return CTL_Locator.proc;
	}
	/**
	 * Handles one incoming request read from in. Requests to object 0 are class-level and are
	 * dispatched on the last character of the FID name and then on fid.ID(). Requests to any other
	 * object are dispatched on fid.ID() alone. Each handled request answers on env.comm[id] to the
	 * reply slot named by the rPointer it read, with a header that echoes the tag. Reflection and
	 * stream errors propagate to the caller.
	 */
	@SuppressWarnings("unchecked")
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		Class[] args2 = null;
		Header head = null;
		long ID = 0;
		int tag = 0;
		IStream2 args = null;
		rPointer rp = null;
		OOStream out = null;
		IPaddr host = env.comm[0].pid().host();
		int port = env.comm[0].pid().port();
		env.log.msg(Logger.DBG2, ohead+" "+objID);
		if (objID==0)
		{
			// The last character of the function name separates constructor requests, 'C', from
			// the 'S' group.
			char c = fid.name().charAt(fid.name().length()-1);
			env.log.msg(Logger.DBG2, new Integer(c).toString());
			env.log.msg(Logger.DBG2, fid.toString());
			switch (c)
			{
				case 'C':
					switch (fid.ID())
					{
						case 0:
							Object[] foo0 = null;
							// Reads must follow the incoming order: the reply rPointer first, then
							// the tag that the answer header echoes.
							rp = in.serialRead(rPointer.class);
							env.log.msg(Logger.DBG, ""+rp);
							tag = in.readInt();
							args2 = null;
							Constructor c0 = Zennotra.CTL_LocatorCTLI.class.
							getDeclaredConstructor(args2);
							// The new object's env.map key becomes its object ID and is sent back
							// inside an rPointer together with this peer's info.
							ID = env.map.createObj(c0, foo0);
							args = new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
							head = new Header(0, tag, env.grp.myInfo());
							// The answer goes over the requester's communicator, id, to the reply
							// slot rp.objID(), along with a default Except.
							Remote.answer(env.comm[id], head, rp.objID(), new Except(),
							args);
							break;
					}
					break;
				case 'S':
					switch (fid.ID())
					{
					}
					break;
			}
		}
		else
		{
			env.log.msg(Logger.DBG2, fid.toString());
			switch (fid.ID())
			{
				case 0:
					int value = in.readInt();
					env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+value+")");
					break;
				case 1:
					// Function 1 is get. The string and the AnyObj are read in the order get()
					// writes them, followed by the reply pointer and the tag.
					java.lang.String arg00 = in.readString();
					CTL.CCompat.AnyObj arg10 = (CTL.CCompat.AnyObj)in.serialRead(CTL.CCompat.AnyObj.class);
					rp = in.serialRead(rPointer.class);
					tag = in.readInt();
					// Looks up the instance that the creation branch registered under this objID.
					Zennotra.CTL_LocatorCTLI foo0 = (Zennotra.CTL_LocatorCTLI)env.map.getObj((int)objID);
					Location res0 = foo0.get(arg00, arg10);
					env.log.msg(Logger.DBG, "Method get was called with arguments"+" arg0 = "+arg00+","+" arg1 = "+arg10+","+" and result "+res0+".");
					args = new IStream2();
					args.write(res0);
					head = new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
			}
		}
		env.log.msg(Logger.DBG2, "Message Tag: "+tag);
	}
}
