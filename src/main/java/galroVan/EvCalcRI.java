/*
 * Client-side proxy for a remote Impl.EvCalc object. Each call registers an rResult reply slot in
 * Env.map and describes the slot's value types with TypeTree entries, arguments first and return
 * type last. It then writes the arguments to an IStream2 and sends them with Remote.call over this
 * process's Communicator. The constructor must run first, because it asks the peer to build the
 * object and stores the returned object and peer IDs that every later call addresses. Plain
 * methods spin until the last slot arrives and unpack it; the _rr variants hand back the slot at
 * once.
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

import Impl.Types.TripleDash;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class EvCalcRI extends EvCalcCI
{
	/**
	 * Names the implementation class whose remote instances this proxy addresses.
	 */
	public String getBase ()
	{
        return "Impl.EvCalc";
	}

	public EvCalcRI (CTL.Process proc)
	{
		// Uses the Object-typed superclass constructor with null rather than the Process one; this
		// object's identity comes from the reply handled below.
		super ((Object) null);
		Env env = proc.getEnv ();
		try {
			// A name ending in 'C' with target object 0 is how the accept code in this package
			// picks its constructor branch; function ID 0 selects the constructor there.
			FID fid = new FID ((short) 0, "galroVan::EvCalcRI:0C");
			Class argsArrayClass
				= Class.forName ("ObreLio.TypeTree");
			Constructor c
				= rResult.class.getConstructor (argsArrayClass);
			Object[] objs = new Object[1];
			// The reply slot holds one value only: the rPointer to the newly created remote
			// object.
			objs[0] = new TypeTree (rPointer.class);
			// createObj builds the rResult through the reflected constructor and returns the ID
			// under which the reply will be filed.
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			Communicator comm = env.comm[proc.ID ()];
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			// Tells the peer where to send the answer: the local slot ID plus this peer's info.
			rPointer rp = new rPointer (objID,
						    env.grp.myInfo ());
			// Target object ID 0 because the remote object does not exist yet.
			Remote.call (comm, head, 0, fid, args, rp);
			
			rResult foo = (rResult) Env.map.getObj ((int) objID);
			// A null entry means nothing is registered under that ID, which is treated as a failed
			// construction.
			if (foo == null) {
				Env.log.msg (Logger.ERR, "No data was received.");
				throw new RuntimeException ("No data was received.");
			}
			while (! foo.received (foo.results ()-1)) ;
			rPointer tmp = (rPointer) foo.ObjectValue
				(foo.results ()-1);
			// If an exception skips these lines, the IDs are never taken from a reply.
			setObjID (tmp.objID ());
			setPeerID (tmp.peerID ());
			Env.log.msg (Logger.ERR, "Object created with ObjectID "
				     + objID () + ".");
		} catch (Exception e) {
			// Failures are logged and handed to RUtil.except; the constructor has no rethrow of
			// its own.
			Env.log.msg (Logger.ERR, "Constructor wrapper:");
			RUtil.except (e);
		}
	}
	
	public int barfoo (int arg0, int arg1)
	{
		// Returned unchanged if anything below fails, so Integer.MIN_VALUE is what callers see on
		// error.
		int res = Integer.MIN_VALUE;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			// Guards against calling before the constructor obtained a remote object ID.
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
				(argsArrayClass);
			// Three slots: the two int arguments, which are read back from slots 0 and 1 for
			// logging, and the int result last. Example: barfoo(2, 5) gives slots 0 and 1 the
			// values 2 and 5 and slot 2 the return value.
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree (int.class);
			argz[1] = new TypeTree (int.class);
			argz[2] = new TypeTree (int.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			// Each call registers its own rResult; this local objID is the reply slot, while
			// objID() is the remote target.
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			args.write (arg1);
			Communicator comm = env.comm[proc.ID ()];
			// Function ID 1 selects barfoo on the peer; method calls carry an empty name, unlike
			// the constructor's named FID.
			FID fid = new FID ((short) 1,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			// Unlike the constructor, the target is objID(), the remote instance set up earlier.
			Remote.call (comm, head, objID (), fid, args, rp);
			
			rResult foo = (rResult) Env.map.getObj ((int) objID);
			while     (! foo.received(foo.results () - 1)) ;
			// Read only after the wait above, so the value is the peer's answer and not an empty
			// slot.
			res = foo.intValue (foo.results () - 1);
			Env.log.msg (Logger.DBG2, "rResult: " + (foo.results () - 1)
				     + " used.");
			Env.log.msg  (Logger.DBG, "non-const arg 0 is " 
				     + foo.intValue (0));
			Env.log.msg  (Logger.DBG, "non-const arg 1 is " 
				     + foo.intValue (1));
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "Wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Same request as barfoo but returns the rResult without waiting; the caller must poll
	 * received(results()-1) before reading the int there.
	 */
	public rResult barfoo_rr (int arg0, int arg1)
	{
		rResult res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
			  (argsArrayClass);
			TypeTree[] argz = new TypeTree[3];
			argz[0] = new TypeTree (int.class);
			argz[1] = new TypeTree (int.class);
			argz[2] = new TypeTree (int.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			args.write (arg1);
			Communicator comm = env.comm[proc.ID ()];
			FID fid = new FID ((short) 1,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			// The slot may still be empty here; null is returned if sending failed.
			res = (rResult) Env.map.getObj ((int) objID);
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "rResult wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	public double futzi (TripleDash arg0)
	{
		// NaN is what callers get when the call fails.
		double res = Double.NaN;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
				(argsArrayClass);
			// Two slots: the TripleDash argument read back at index 0 and the double result last.
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree (TripleDash.class);
			argz[1] = new TypeTree (double.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			// Function ID 2 selects futzi on the peer.
			FID fid = new FID ((short) 2,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			rResult foo = (rResult) Env.map.getObj ((int) objID);
			while     (! foo.received(foo.results () - 1)) ;
			res = foo.doubleValue (foo.results () - 1);
			Env.log.msg (Logger.DBG2, "rResult: " + (foo.results () - 1)
				     + " used.");
			Env.log.msg  (Logger.DBG, "non-const arg 0 is " 
				     + foo.ObjectValue (0));
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "Wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Non-blocking form of futzi: the caller polls the returned slot and reads doubleValue at its
	 * last index.
	 */
	public rResult futzi_rr (TripleDash arg0)
	{
		rResult res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
			  (argsArrayClass);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree (TripleDash.class);
			argz[1] = new TypeTree (double.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			FID fid = new FID ((short) 2,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			res = (rResult) Env.map.getObj ((int) objID);
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "rResult wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Same blocking pattern; null is returned on failure and also when the peer's String result is
	 * null.
	 */
	public String last (LinkedList<String> arg0)
	{
		String res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
				(argsArrayClass);
			TypeTree[] argz = new TypeTree[2];
			// The generic list type is given as a string, since a Class object cannot carry the
			// String type parameter.
			argz[0] = new TypeTree ("java.util.LinkedList<java.lang.String>");
			argz[1] = new TypeTree (String.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			// Function ID 3 selects last on the peer.
			FID fid = new FID ((short) 3,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			rResult foo = (rResult) Env.map.getObj ((int) objID);
			while     (! foo.received(foo.results () - 1)) ;
			res = foo.StringValue (foo.results () - 1);
			Env.log.msg (Logger.DBG2, "rResult: " + (foo.results () - 1)
				     + " used.");
			Env.log.msg  (Logger.DBG, "non-const arg 0 is " 
				     + foo.ObjectValue (0));
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "Wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Non-blocking form of last; the caller reads StringValue at the last index once it has
	 * arrived.
	 */
	public rResult last_rr (LinkedList<String> arg0)
	{
		rResult res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
			  (argsArrayClass);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree ("java.util.LinkedList<java.lang.String>");
			argz[1] = new TypeTree (String.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			FID fid = new FID ((short) 3,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			res = (rResult) Env.map.getObj ((int) objID);
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "rResult wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Blocking call with function ID 4; null is returned on failure.
	 */
	public TripleDash send (TripleDash arg0)
	{
		TripleDash res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
				(argsArrayClass);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree (TripleDash.class);
			argz[1] = new TypeTree (TripleDash.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			FID fid = new FID ((short) 4,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			rResult foo = (rResult) Env.map.getObj ((int) objID);
			while     (! foo.received(foo.results () - 1)) ;
			// The last slot was declared as TripleDash, so its Object value is cast to that type.
			res = (TripleDash) foo.ObjectValue (foo.results () - 1);
			Env.log.msg (Logger.DBG2, "rResult: " + (foo.results () - 1)
				     + " used.");
			Env.log.msg  (Logger.DBG, "non-const arg 0 is " 
				     + foo.ObjectValue (0));
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "Wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	/**
	 * Non-blocking form of send; the caller casts ObjectValue at the last index once received.
	 */
	public rResult send_rr (TripleDash arg0)
	{
		rResult res = null;
		CTL.Process proc = proc ();
		Env env = proc.getEnv ();
		try {
			if (objID () == -1)
				throw new Exception ("ObjectID not set!");
			Class argsArrayClass
				= new TypeTree [0].getClass ();
			Constructor c = rResult.class.getConstructor
			  (argsArrayClass);
			TypeTree[] argz = new TypeTree[2];
			argz[0] = new TypeTree (TripleDash.class);
			argz[1] = new TypeTree (TripleDash.class);
			Object[] objs = new Object[1];
			objs[0] = argz;
			long objID = Env.map.createObj (c, objs);
			IStream2 args = new IStream2 ();
			args.write (arg0);
			Communicator comm = env.comm[proc.ID ()];
			FID fid = new FID ((short) 4,
					   "");
			Header head = new Header (0, Remote.RMI,
						  env.grp.myInfo ());
			rPointer rp = new rPointer
				(objID, env.grp.myInfo ());
			Remote.call (comm, head, objID (), fid, args, rp);
			
			res = (rResult) Env.map.getObj ((int) objID);
		} catch (Exception e) {
			Env.log.msg (Logger.ERR, "rResult wrapper:");
			RUtil.except (e);
		}
		return res;
	}
	
	public static void accept (OIStream in, Header ohead, long objID,
				   FID fid, int id, Env env) 
		throws IOException, ClassNotFoundException, 
		       InstantiationException, IllegalAccessException, 
		       NoSuchMethodException, InvocationTargetException,
		       CTLException 
	{
		// Incoming requests for this proxy type are handled entirely by the EvCalcCI dispatcher.
		EvCalcCI.accept (in, ohead, objID, fid, id, env);
	}
	
}
