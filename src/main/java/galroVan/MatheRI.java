/*
 * A client-side proxy that forwards calls to an object living in another process. Every call
 * follows the same path. It builds an rResult holder by reflection and registers it in env.map to
 * get a local id. It then writes the arguments into an IStream2 and sends them with a function id
 * through the communicator for proc.ID(). Finally it either spins until the last reply slot
 * arrives and unpacks it, or returns the pending holder in the _rr variants. A constructor must
 * run first, because it stores the remote object and peer ids that every instance call is
 * addressed with.
 */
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

import Impl.Types.DoubleDash;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Inherits objID(), peerID(), their setters, proc() and the accept dispatch from MatheCI; the
 * wrappers below only build and send requests.
 */
public class MatheRI extends MatheCI
{
	/**
	 * Constant base name; it does not depend on whether construction reached the remote side.
	 */
	public String getBase ()
	{
		return "Impl.Mathe";
	}
	/**
	 * Asks the remote side to build the object with two arguments. On any failure the error is
	 * logged and handed to RUtil.except, and no ids are stored. If that call returns, instance
	 * methods then rely on objID() reading -1 to refuse to send.
	 */
	public MatheRI (CTL.Process proc, String arg0, boolean arg1)
	{
		// The remote ids are not known yet; they are filled in from the reply at the end of the
		// try block.
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			// Function 2 with its name selects the two-argument constructor; the one- and
			// no-argument constructors send 1 and 0.
			FID fid = new FID((short)2, "galroVan::MatheRI:2C");
			// Constructors create their holder through rResult(TypeTree), the single-tree form,
			// looked up by reflection so env.map can build and own the instance.
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			// One slot typed rPointer, because the reply to a constructor is a reference to the
			// newly created remote object.
			objs[0] = (Object)new TypeTree(rPointer.class);
			// This local objID is the id of the result holder in env.map, not the remote object
			// id; it shadows objID() for the rest of the block.
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			// Arguments are written in declaration order, String then boolean, and the receiving
			// side must read them in that order.
			args.write(arg0);
			args.write(arg1);
			// The communicator is picked by the target process's ID, so proc decides which peer
			// builds the object.
			Communicator comm = env.comm[proc.ID()];
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// Target id 0 is sent because no remote object exists yet; instance methods pass
			// objID() here instead. rp tells the reply where to land.
			Remote.call(comm, head, 0, fid, args, rp);
			// The long id is narrowed to int for the lookup. A null holder means nothing can ever
			// arrive, so construction stops with an exception that the catch below logs.
			rResult foo = (rResult)env.map.getObj((int)objID);
			if (foo==null)
			{
				env.log.msg(Logger.ERR, "No data was received.");
				throw new RuntimeException("No data was received.");
			}
			while (!foo.received(foo.results()-1));
			// The reply's rPointer carries the remote object id and the peer hosting it; every
			// later instance call is routed with these two values.
			rPointer tmp = (rPointer)foo.ObjectValue(foo.results()-1);
			setObjID(tmp.objID());
			setPeerID(tmp.peerID());
			env.log.msg(Logger.ERR, "Object created with ObjectID "+objID()+".");
		}
		catch (Exception e)
		{
			// Errors are logged and passed to RUtil.except instead of being declared, so callers
			// see no checked exception from construction.
			env.log.msg(Logger.ERR, "Constructor wrapper:");
			RUtil.except(e);
		}
	}
	/**
	 * Same handshake as the two-argument constructor, but sends only arg0 under function 1.
	 */
	public MatheRI (CTL.Process proc, String arg0)
	{
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)1, "galroVan::MatheRI:1C");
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
	/**
	 * Same handshake with an empty argument stream under function 0; the reply still has to
	 * deliver an rPointer before the ids are set.
	 */
	public MatheRI (CTL.Process proc)
	{
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "galroVan::MatheRI:0C");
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
	/**
	 * Calls remote function 1 with two boxed Integers and waits for an int. If any step inside the
	 * try fails, Integer.MIN_VALUE is returned, which a caller cannot tell apart from a genuine
	 * result of that value.
	 */
	public int add (java.lang.Integer arg0, java.lang.Integer arg1)
	{
		int res = Integer.MIN_VALUE;
		// proc() and getEnv() run outside the try, so a failure here reaches the caller instead of
		// being logged.
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			// Stops before anything is sent when no remote object id was stored.
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			// Instance calls use rResult(TypeTree[]), one TypeTree per reply slot, passed as a
			// single constructor argument through objs.
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			// Only one slot, the int return. The Integer arguments are not sent back, so unlike
			// sub nothing is logged for them.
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
			// The request is addressed to the remote object via objID(), while rp routes the reply
			// to the local holder id objID.
			Remote.call(comm, head, objID(), fid, args, rp);

			// Unlike the constructors there is no null check; a missing holder raises a
			// NullPointerException on the next line, which the catch logs.
			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			// The return value is always read from the last slot, index 0 here since there is only
			// one.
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
	/**
	 * Sends the same request as add but returns the holder at once, without waiting. The caller
	 * must wait until received(results()-1) is true before reading, and gets null if setup fails.
	 */
	public rResult add_rr (java.lang.Integer arg0, java.lang.Integer arg1)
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
	/**
	 * Calls function 7 and waits for a double, returning NaN if any step inside the try fails.
	 */
	public double log (double arg0)
	{
		double res = Double.NaN;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			// Two slots: index 0 holds arg0 as sent back and index 1 the return, so results()-1 is
			// 1 here.
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Double.TYPE);
			argz[1] = new TypeTree(Double.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)7, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.doubleValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			// Slot 0 is the argument echoed by the remote side; it is only logged and never
			// returned.
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.doubleValue(0));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of log(double): same function 7 and two-slot layout, holder returned
	 * before any reply is awaited.
	 */
	public rResult log_rr (double arg0)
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
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Double.TYPE);
			argz[1] = new TypeTree(Double.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)7, "");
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
	/**
	 * The float overload uses function 8 rather than 7, so the two log overloads are told apart by
	 * id alone; NaN is returned on failure.
	 */
	public float log (float arg0)
	{
		float res = Float.NaN;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Float.TYPE);
			argz[1] = new TypeTree(Float.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)8, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.floatValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.floatValue(0));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of log(float) under function 8; read index 1 once it has arrived.
	 */
	public rResult log_rr (float arg0)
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
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Float.TYPE);
			argz[1] = new TypeTree(Float.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)8, "");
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
	/**
	 * Calls function 9 with two ints and waits for an int, returning Integer.MIN_VALUE if any step
	 * inside the try fails.
	 */
	public int sub (int arg0, int arg1)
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
			// Three int slots: 0 and 1 echo arg0 and arg1, and 2 holds the result. With three
			// slots, results()-1 is 2.
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)9, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.intValue(0));
			env.log.msg(Logger.DBG, "non-const arg 1 is "+foo.intValue(1));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of sub: function 9, three-slot layout, holder returned immediately.
	 */
	public rResult sub_rr (int arg0, int arg1)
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
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)9, "");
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
	/**
	 * Calls function 4 with two ints and the same three-slot layout as sub, waiting for the int in
	 * slot 2.
	 */
	public int div (int arg0, int arg1)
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
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)4, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.intValue(0));
			env.log.msg(Logger.DBG, "non-const arg 1 is "+foo.intValue(1));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of div under function 4.
	 */
	public rResult div_rr (int arg0, int arg1)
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
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)4, "");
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
	/**
	 * Calls function 10 with two ints and the three-slot layout, waiting for the int in slot 2.
	 */
	public int mul (int arg0, int arg1)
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
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)10, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.intValue(0));
			env.log.msg(Logger.DBG, "non-const arg 1 is "+foo.intValue(1));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of mul under function 10.
	 */
	public rResult mul_rr (int arg0, int arg1)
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
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree(Integer.TYPE);
			argz[1] = new TypeTree(Integer.TYPE);
			argz[2] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			args.write(arg1);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)10, "");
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
	/**
	 * Resolves the process through the static proc() and delegates; a null result there is
	 * reported by the overload below.
	 */
	public static String foobar ()
	{
		return foobar(proc());
	}
	/**
	 * Static remote call addressed to target 0, so it works without any constructed proxy. It
	 * shares number 1 with add and the one-argument constructor but differs from them in its name
	 * and target. Returns null on failure.
	 */
	public static String foobar (CTL.Process proc)

	{
		String res = null;
		try
		{
			// Unlike the instance methods, a null process is checked explicitly here and reported
			// through the catch.
			if (proc==null)
			{
				Env.log.msg(Logger.ERR, "No remote process locator defined.");
				throw new RuntimeException("No remote process locator defined.");
			}
			// env is declared inside the try, so the catch block must log through the static
			// Env.log.
			Env env = proc.getEnv();
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			// One String slot for the return; nothing is sent, so there are no echoed arguments.
			TypeTree[] argz = new TypeTree[1];
			argz[0] = new TypeTree(java.lang.String.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "galroVan::MatheRI:1S");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, 0, fid, args, rp);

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
	/**
	 * Static non-blocking shortcut through proc().
	 */
	public static rResult foobar_rr ()
	{
		return foobar_rr(proc());
	}
	/**
	 * Non-blocking form of foobar: the holder is returned before the String reply arrives.
	 */
	public static rResult foobar_rr (CTL.Process proc)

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
			argz[0] = new TypeTree(java.lang.String.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)1, "galroVan::MatheRI:1S");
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
	/**
	 * Calls function 2 with no arguments and waits for a String in its single slot, returning null
	 * on failure.
	 */
	public String getFoo ()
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
	/**
	 * Non-blocking form of getFoo under function 2.
	 */
	public rResult getFoo_rr ()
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
	/**
	 * Calls function 3 with one String and returns as soon as the request is sent. It never waits
	 * on the holder, so the call may return before the remote side has processed it.
	 */
	public void setFoo (java.lang.String arg0)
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
			// The Void slot marks a call with no return value; slot 0 types the String argument.
			argz[1] = new TypeTree(Void.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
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
	/**
	 * Calls function 5 and waits for a DoubleDash, returning null on failure.
	 */
	public DoubleDash loglog (Impl.Types.DoubleDash arg0)
	{
		DoubleDash res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			// Slot 0 is arg0 as sent back and slot 1 the returned DoubleDash.
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Impl.Types.DoubleDash.class);
			argz[1] = new TypeTree(Impl.Types.DoubleDash.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)5, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			// The object slot is cast to DoubleDash, so a reply of another type ends in a
			// ClassCastException that the catch logs.
			res = (DoubleDash)foo.ObjectValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.ObjectValue(0));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of loglog under function 5.
	 */
	public rResult loglog_rr (Impl.Types.DoubleDash arg0)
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
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree(Impl.Types.DoubleDash.class);
			argz[1] = new TypeTree(Impl.Types.DoubleDash.class);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)5, "");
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
	/**
	 * Calls function 6 with an int array and waits for an int, returning Integer.MIN_VALUE if any
	 * step inside the try fails.
	 */
	public int add_a (int[] arg0)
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
			TypeTree[] argz = new TypeTree[2];
			// Slot 0 is typed int[] to match the echoed array, and slot 1 holds the int return.
			argz[0] = new TypeTree((new int[0]).getClass());
			argz[1] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)6, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			// The echoed array is an object slot, so it is read with ObjectValue rather than
			// intValue.
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.ObjectValue(0));
		}
		catch (Exception e)
		{
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Non-blocking form of add_a under function 6.
	 */
	public rResult add_a_rr (int[] arg0)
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
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new int[0]).getClass());
			argz[1] = new TypeTree(Integer.TYPE);
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)6, "");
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
	/**
	 * Incoming requests for this type are passed unchanged to MatheCI.accept.
	 */
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		MatheCI.accept(in, ohead, objID, fid, id, env);
	}
}
