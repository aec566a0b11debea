/*
 * Client-side proxy for a remote object that offers a send for each primitive array type, each
 * returning an array of the same type. The constructor obtains the remote object's ID and peer.
 * Every send and send_rr refuses to run while objID() is -1, and otherwise passes that ID as the
 * Remote.call target. Each call registers a two-slot rResult in env.map, one slot for the argument
 * as echoed back and one for the return value, and points the peer at it with an rPointer. send
 * waits for the last slot and converts it with Refl, while send_rr returns the holder at once.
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

import ObreLio.Refl;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SendRI extends SendCI
{
	/**
	 * Returns a fixed name that depends on no instance state.
	 */
	public String getBase ()
	{
		return "Impl.Send";
	}
	/**
	 * proc must be non-null, because getEnv runs before the try and an exception there is not
	 * caught.
	 */
	public SendRI (CTL.Process proc)
	{
		// Casting null to Object selects the superclass constructor that takes an Object; the
		// remote identity is set later from the reply.
		super((Object)null);
		Env env = proc.getEnv();
		try
		{
			FID fid = new FID((short)0, "galroVan::SendRI:0C");
			Class paramType = Class.forName("ObreLio.TypeTree");
			Constructor c = rResult.class.getConstructor(paramType);
			Object[] objs = new Object[1];
			// The single slot is typed rPointer, so the last slot of the reply, read below with
			// results()-1, is the remote reference.
			objs[0] = (Object)new TypeTree(rPointer.class);
			// createObj builds the rResult through the reflected constructor and returns the ID
			// under which getObj finds it again.
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			Communicator comm = env.comm[proc.ID()];
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// Target ID 0 with empty arguments: no remote object exists yet, so the FID alone says
			// what to run, and rp tells the peer where to deliver the reply.
			Remote.call(comm, head, 0, fid, args, rp);
			rResult foo = (rResult)env.map.getObj((int)objID);
			// A missing holder is reported and thrown, and the catch below logs it again.
			if (foo==null)
			{
				env.log.msg(Logger.ERR, "No data was received.");
				throw new RuntimeException("No data was received.");
			}
			while (!foo.received(foo.results()-1));
			// Reached only after the loop above sees the last slot received, so the cast reads a
			// delivered value.
			rPointer tmp = (rPointer)foo.ObjectValue(foo.results()-1);
			// These setters record the identity that each send and send_rr checks against -1 and
			// passes as its Remote.call target.
			setObjID(tmp.objID());
			setPeerID(tmp.peerID());
			env.log.msg(Logger.ERR, "Object created with ObjectID "+objID()+".");
		}
		catch (Exception e)
		{
			// If anything above throws, the setters are skipped and the object keeps whatever ID
			// it had before.
			env.log.msg(Logger.ERR, "Constructor wrapper:");
			RUtil.except(e);
		}
	}
	/**
	 * Sends a float array to the remote object and blocks until the answering float array arrives,
	 * returning null when a step inside the try fails.
	 */
	public float[] send (float[] arg0)
	{
		float[] res = null;
		// proc() and getEnv() run outside the try, so an exception from them reaches the caller
		// instead of producing null.
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			// Checked before createObj, so no holder is registered in env.map for a request that
			// cannot be sent.
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			// Both slots are float[]: slot 0 is the argument as the peer returns it, and slot 1 is
			// the return value, which as the last slot is read with results()-1.
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new float[0]).getClass());
			argz[1] = new TypeTree((new float[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			// This local objID is the holder's ID and shadows the method: the holder ID goes into
			// rp, while objID() supplies the remote target.
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			// Only the argument is written; the peer fills both slots of the holder.
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			// FID 5 selects the float[] overload on the peer. The overloads differ in this number,
			// the slot types and the Refl converter: int 6, long 7, short 8, boolean 1, byte 2,
			// char 3, double 4.
			FID fid = new FID((short)5, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// objID() addresses the existing remote object, unlike the constructor's target 0.
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			// Refl.floatArray turns the last slot's Object into a float[].
			res = Refl.floatArray(foo.ObjectValue(foo.results()-1));
			env.log.msg(Logger.DBG2, "rResult: "+(foo.results()-1)+" used.");
			// Slot 0 holds the argument as sent back by the peer.
			env.log.msg(Logger.DBG, "non-const arg 0 is "+foo.ObjectValue(0));
		}
		catch (Exception e)
		{
			// The exception goes to RUtil.except and is not rethrown, so the caller sees null.
			Env.log.msg(Logger.ERR, "Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	 * Sends the same request as send(float[]) but returns the rResult without waiting. Read the
	 * answer with ObjectValue(results()-1) only after received reports that slot, and expect null
	 * if a step failed.
	 */
	public rResult send_rr (float[] arg0)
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
			argz[0] = new TypeTree((new float[0]).getClass());
			argz[1] = new TypeTree((new float[0]).getClass());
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

			// No wait here, so the slots may still be empty when this returns.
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
	 * The int[] version of send: FID 6, two int[] slots, and the answer converted with
	 * Refl.intArray.
	 */
	public int[] send (int[] arg0)
	{
		int[] res = null;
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
			argz[1] = new TypeTree((new int[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			// As in every overload, this local objID names the holder, while objID() below names
			// the remote object.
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
			// Reached only after the loop has seen the last slot arrive.
			res = Refl.intArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking int[] version, with the same FID 6 as send(int[]); the caller waits on
	 * received itself.
	 */
	public rResult send_rr (int[] arg0)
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
			argz[1] = new TypeTree((new int[0]).getClass());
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
	 * The long[] version of send: FID 7, two long[] slots, and the answer converted with
	 * Refl.longArray.
	 */
	public long[] send (long[] arg0)
	{
		long[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new long[0]).getClass());
			argz[1] = new TypeTree((new long[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)7, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			// The remote target comes from the constructor; the holder ID travels only inside rp.
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = Refl.longArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking long[] version, with FID 7; the returned holder's last slot is filled once
	 * the peer answers.
	 */
	public rResult send_rr (long[] arg0)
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
			argz[0] = new TypeTree((new long[0]).getClass());
			argz[1] = new TypeTree((new long[0]).getClass());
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
	 * The short[] version of send: FID 8, two short[] slots, and the answer converted with
	 * Refl.shortArray.
	 */
	public short[] send (short[] arg0)
	{
		short[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new short[0]).getClass());
			argz[1] = new TypeTree((new short[0]).getClass());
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
			// Only the last slot is converted; slot 0 is read just for the debug log.
			res = Refl.shortArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking short[] version, with FID 8; null if any step in the try failed.
	 */
	public rResult send_rr (short[] arg0)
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
			argz[0] = new TypeTree((new short[0]).getClass());
			argz[1] = new TypeTree((new short[0]).getClass());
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
	 * The boolean[] version of send: FID 1, two boolean[] slots, and the answer converted with
	 * Refl.booleanArray.
	 */
	public boolean[] send (boolean[] arg0)
	{
		boolean[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new boolean[0]).getClass());
			argz[1] = new TypeTree((new boolean[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			// FID 1 is the boolean[] overload here; changing one overload's number on one side
			// only would route calls to another overload.
			FID fid = new FID((short)1, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = Refl.booleanArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking boolean[] version, with FID 1.
	 */
	public rResult send_rr (boolean[] arg0)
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
			argz[0] = new TypeTree((new boolean[0]).getClass());
			argz[1] = new TypeTree((new boolean[0]).getClass());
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
	 * The byte[] version of send: FID 2, two byte[] slots, and the answer converted with
	 * Refl.byteArray.
	 */
	public byte[] send (byte[] arg0)
	{
		byte[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new byte[0]).getClass());
			argz[1] = new TypeTree((new byte[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)2, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = Refl.byteArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking byte[] version, with FID 2.
	 */
	public rResult send_rr (byte[] arg0)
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
			argz[0] = new TypeTree((new byte[0]).getClass());
			argz[1] = new TypeTree((new byte[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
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
	 * The char[] version of send: FID 3, two char[] slots, and the answer converted with
	 * Refl.charArray.
	 */
	public char[] send (char[] arg0)
	{
		char[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new char[0]).getClass());
			argz[1] = new TypeTree((new char[0]).getClass());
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

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = Refl.charArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking char[] version, with FID 3.
	 */
	public rResult send_rr (char[] arg0)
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
			argz[0] = new TypeTree((new char[0]).getClass());
			argz[1] = new TypeTree((new char[0]).getClass());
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
	 * The double[] version of send: FID 4, two double[] slots, and the answer converted with
	 * Refl.doubleArray.
	 */
	public double[] send (double[] arg0)
	{
		double[] res = null;
		CTL.Process proc = proc();
		Env env = proc.getEnv();
		try
		{
			if (objID()==-1)
				throw new Exception("ObjectID not set!");
			Class paramType = (new TypeTree[0]).getClass();
			Constructor c = rResult.class.getConstructor(paramType);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree((new double[0]).getClass());
			argz[1] = new TypeTree((new double[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
			Communicator comm = env.comm[proc.ID()];
			FID fid = new FID((short)4, "");
			Header head = new Header(0, Remote.RMI, env.grp.myInfo());
			rPointer rp = new rPointer(objID, env.grp.myInfo());
			Remote.call(comm, head, objID(), fid, args, rp);

			rResult foo = (rResult)env.map.getObj((int)objID);
			while (!foo.received(foo.results()-1));
			res = Refl.doubleArray(foo.ObjectValue(foo.results()-1));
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
	 * The non-blocking double[] version, with FID 4; the caller must check received before
	 * reading.
	 */
	public rResult send_rr (double[] arg0)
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
			argz[0] = new TypeTree((new double[0]).getClass());
			argz[1] = new TypeTree((new double[0]).getClass());
			Object[] objs = new Object[1];
			objs[0] = (Object)argz;
			long objID = env.map.createObj(c, objs);
			IStream2 args = new IStream2();
			args.write(arg0);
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
	 * Incoming requests are handled entirely by SendCI.accept; this class adds no dispatch of its
	 * own.
	 */
	public static void accept (OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException
	{
		SendCI.accept(in, ohead, objID, fid, id, env);
	}
}
