/*
 * Client-side proxy that forwards calls on a remote object to its peer through the CTL remote-call
 * layer. The constructor sends a constructor call to object ID 0, waits for the reply pointer and
 * stores the object and peer IDs, and every later method requires that ID. Each method registers a
 * fresh rResult in Env.map, typed by a TypeTree list, and writes its argument into an IStream2. It
 * then sends the request with a numeric FID and an rPointer naming that rResult as the reply slot.
 * Plain methods spin until the last slot is filled and return it, the *_rr variants hand back the
 * rResult at once, and foo0 and foo1 send without reading any reply.
 */
package galroVan;

import CTL.CCompat.AnyObj;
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

public class AnythingRI extends AnythingCI {
    public String getBase() { return "Impl.Anything"; }
    public AnythingRI(CTL.Process proc) {
        // Uses the Object-argument superclass constructor, and the IDs are filled in below from
        // the remote reply.
        super((Object)null);
        Env env = proc.getEnv();
        try {
            // FID 0 with a name ending in 'C' matches the constructor branch of the accept
            // dispatchers in ApplicationCI and CTLListCI, which read the last character of the
            // name when the target object ID is 0.
            FID fid = new FID((short)0, "galroVan::AnythingRI:0C");
            Class typeTreeClass = Class.forName("ObreLio.TypeTree");
            Constructor ctor = rResult.class.getConstructor(typeTreeClass);
            // The reply holder expects a single rPointer, the new object's remote handle, and its
            // local ID becomes the reply address carried in rp.
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree(rPointer.class)});
            IStream2 args = new IStream2();
            Communicator comm = env.comm[proc.ID()];
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            // Target object ID 0 marks a constructor or static call rather than a call on an
            // existing object, and args stays empty because no constructor parameters are sent.
            Remote.call(comm, head, 0, fid, args, rp);

            // The long ID is narrowed to int for the map lookup, and a missing holder means no
            // reply can be read, so construction stops here.
            rResult foo = (rResult)Env.map.getObj((int)objID);
            if(foo == null) {
                Env.log.msg(Logger.ERR, "No data was received.");
                throw new RuntimeException("No data was received.");
            }
            // busy-wait until the remote pointer has arrived
            while(!foo.received(foo.results()-1)) {}
            // results()-1 is the last slot, which holds the rPointer the peer sent back for the
            // newly created object.
            rPointer pointer = (rPointer)foo.ObjectValue(foo.results()-1);
            // From here on objID() no longer returns -1, so the instance methods below stop
            // rejecting calls.
            setObjID(pointer.objID());
            setPeerID(pointer.peerID());
            Env.log.msg(Logger.ERR, "Object created with ObjectID " + objID() + ".");
        }
        catch(Exception e) {
            // Failures are logged and passed to RUtil.except rather than thrown, so the object may
            // be returned without its IDs having been set.
            Env.log.msg(Logger.ERR, "Constructor wrapper:");
            RUtil.except(e);
        }
    }
    /**
     * Sends FID 1 with one AnyObj and registers a holder typed only Void, then returns without
     * waiting, so the caller gets no sign that the call completed.
     */
    public void foo0(AnyObj value) {
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            // objID() is -1 until the constructor has stored the remote handle, and the exception
            // raised here is caught below and only logged.
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(Void.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)1, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
    }
    /**
     * Sends FID 2 with an int, and the holder lists int then Void, one slot for the argument
     * followed by the return type, but no reply is awaited.
     */
    public void foo1(int value) {
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(int.class), new TypeTree(Void.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)2, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
    }

    /**
     * Blocking call for FID 3. The holder has one slot for the AnyObj argument and one for the
     * AnyObj result, and the method spins until the last slot arrives. Returns null if any step
     * fails.
     */
    public AnyObj foo2(AnyObj value) {
        AnyObj res = null;
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(AnyObj.class), new TypeTree(AnyObj.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)3, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);

            rResult foo = (rResult)Env.map.getObj((int)objID);
            // Spins without sleeping until the result slot is marked received, so the calling
            // thread stays busy until the peer answers.
            while(!foo.received(foo.results()-1)) {}
            res = (AnyObj)foo.ObjectValue(foo.results()-1);
            Env.log.msg(Logger.DBG2, "rResult: " + (foo.results()-1) + " used.");
            // Slot 0 holds the argument value as returned by the peer, and it is logged for
            // debugging only.
            Env.log.msg(Logger.DBG, "non-const arg 0 is " + foo.ObjectValue(0));
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return res;
    }
    /**
     * Same request as foo2 with FID 3, but it returns the registered rResult immediately so the
     * caller can poll received() and read the last slot later, and null on failure.
     */
    public rResult foo2_rr(AnyObj value) {
        rResult res = null;
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(AnyObj.class), new TypeTree(AnyObj.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)3, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);
            res = (rResult)Env.map.getObj((int)objID);
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return res;
    }
    /**
     * Blocking call for FID 4 that returns an int. Integer.MIN_VALUE comes back when the ID is
     * unset or the call fails, so callers cannot tell that case from a real MIN_VALUE result.
     */
    public int foo3(AnyObj value) {
        int res = Integer.MIN_VALUE;
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(AnyObj.class), new TypeTree(int.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)4, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);

            rResult foo = (rResult)Env.map.getObj((int)objID);
            while(!foo.received(foo.results()-1)) {}
            res = foo.intValue(foo.results()-1);
            Env.log.msg(Logger.DBG2, "rResult: " + (foo.results()-1) + " used.");
            Env.log.msg(Logger.DBG, "non-const arg 0 is " + foo.ObjectValue(0));
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
        return res;
    }
    /**
     * Non-blocking form of foo3 with the same FID 4 and holder layout, returning the rResult
     * before any reply has arrived.
     */
    public rResult foo3_rr(AnyObj value) {
        rResult res = null;
        CTL.Process proc = proc();
        Env env = proc.getEnv();
        try {
            if(objID() == -1)
            throw new Exception("ObjectID not set!");
            Constructor ctor = rResult.class.getConstructor(new TypeTree[0].getClass());
            long objID = Env.map.createObj(ctor, new Object[] {new TypeTree[] {
                new TypeTree(AnyObj.class), new TypeTree(int.class)}});
            IStream2 args = new IStream2();
            args.write(value);
            Communicator comm = env.comm[proc.ID()];
            FID fid = new FID((short)4, "");
            Header head = new Header(0, Remote.RMI, env.grp.myInfo());
            rPointer rp = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, objID(), fid, args, rp);
            res = (rResult)Env.map.getObj((int)objID);
        }
        catch(Exception e) {
            Env.log.msg(Logger.ERR, "rResult wrapper:");
            RUtil.except(e);
        }
        return res;
    }

    /**
     * Server-side entry for incoming messages, which adds no cases of its own and hands everything
     * to AnythingCI.accept.
     */
    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException, CTLException {
        AnythingCI.accept(in, ohead, objID, fid, id, env);
    }
}
