/*
 * Client-side proxy that runs each Group operation in another process by sending a remote call
 * through that process's communicator. Every call first registers an rResult holder in Env.map and
 * sends an rPointer to it, so the reply can be routed back into that holder. The constructor asks
 * the remote side to build a Group, spins until the reply arrives, and stores the returned object
 * and peer IDs. recvTermination sends those IDs along with each call, while recvException is sent
 * with object ID 0 as a static call. accept hands incoming calls to GroupCI.accept.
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
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class GroupRI extends GroupCI{
    // Override RI's method getBase() which should return the correct base class name,
    // i.e. the same that is used to lookup the resource.
    @Override
    public String getBase() { return "CTL.Group"; }

    public GroupRI(CTL.Process proc){
        // The Object argument selects GroupCI's empty constructor; the process-taking one would
        // build another GroupRI here and recurse without end.
        super((Object)null); // do not instatiate
        Env env   = proc.getEnv();
        try{
            rResult rr        = null;
            IStream2 arguments = new IStream2();
            // ID 0 with a name ending in 'C' is what GroupCI.accept reads to run the Group
            // constructor on the receiving side.
            FID fid    = new FID((short)0 , "galroVan::GroupRI:0C");
            Object[] objs        = new Object[1];
            objs[0]        = new TypeTree(rPointer.class);
            Class<?> cls       = Class.forName("ObreLio.TypeTree");
            Constructor<?> ctor        = rResult.class.getConstructor(cls);
            // The holder expects one rPointer, matching the single rPointer that accept writes
            // back after creating the object.
            long objID   = Env.map.createObj(ctor, objs);
            Communicator comm = env.comm[proc.ID()];
            Header head        = new Header(0L, Remote.RMI, env.grp.myInfo());
            rPointer rp       = new rPointer(objID, env.grp.myInfo());
            // Target object ID 0L routes the call to accept's constructor and static branch, not
            // to an instance.
            Remote.call(comm, head, 0L, fid,arguments,rp);
            rr       = (rResult)Env.map.getObj((int)objID);
            if (rr == null){
                Env.log.msg(Logger.ERR, "No data was received.");
                throw new RuntimeException("No data was received.");
            }
            // Spins until the last result slot is filled; no other exit exists in this loop.
            while (!rr.received(rr.results()-1)){}
            // The rPointer names the new remote object and the peer that holds it; later calls
            // address it through these.
            rPointer  tmp = (rPointer)rr.ObjectValue(rr.results()-1);
            setObjID(tmp.objID());
            setPeerID(tmp.peerID());
            Env.log.msg(Logger.ERR, "Object created with ObjectID " + objID() + ".");
        } catch (Exception e){
            Env.log.msg(Logger.ERR, "Constructor wrapper:");
            RUtil.except(e);
        }
    }


    @Override
    public void recvTermination(PeerID arg0,java.lang.String arg1){
        Env	env     = proc().getEnv();
        try{
            // Refuses to send calls while the object ID is still unset.
            if (objID() == -1L) throw new Exception("ObjectID not set!");
            rResult rr        = null;
            TypeTree ts[]        = null;
            IStream2 arguments = new IStream2();
            Class<?> cls       = (new TypeTree[0]).getClass();
            Constructor<?> ctor        = rResult.class.getConstructor(cls);
            ts        = new TypeTree[1];
            ts[0]        = new TypeTree(Void.class);
            // A single Void slot, since recvTermination returns nothing.
            long objID   = Env.map.createObj(ctor, new Object[] { ts });
            arguments.write(arg0);
            arguments.write(arg1);
            Communicator comm = env.comm[proc().ID()];
            // The receiver's instance branch matches on ID 3 alone, so the name can stay empty.
            FID fid    = new FID((short)3 , "");
            Header head        = new Header(0L, Remote.RMI, env.grp.myInfo());
            rPointer rp       = new rPointer(objID, env.grp.myInfo());
            // Unlike the constructor, this targets objID(), which sends it to accept's
            // instance-method branch.
            Remote.call(comm, head, objID(), fid,arguments,rp);
        } catch (Exception e){
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
    }

    public static void recvException(String arg0){
        // Sends to the process that proc() resolves.
        recvException(proc(),arg0);
    }

    public static void recvException(CTL.Process from, String arg0){
        try{
            if (from == null){ Env.log.msg(Logger.ERR, "No remote process locator defined."); throw new RuntimeException("No remote process locator defined."); }
            Env	env     = from.getEnv();
            rResult rr        = null;
            TypeTree ts[]        = null;
            IStream2 arguments = new IStream2();
            Class<?> cls       = (new TypeTree[0]).getClass();
            Constructor<?> ctor        = rResult.class.getConstructor(cls);
            ts        = new TypeTree[1];
            ts[0]        = new TypeTree(Void.class);
            long objID   = Env.map.createObj(ctor, new Object[] { ts });
            arguments.write(arg0);
            Communicator comm = env.comm[from.ID()];
            // The trailing 'S' selects accept's static branch, where ID 1 runs
            // Group.recvException.
            FID fid    = new FID((short)1 , "galroVan::GroupRI:1S");
            Header head        = new Header(0L, Remote.RMI, env.grp.myInfo());
            rPointer rp       = new rPointer(objID, env.grp.myInfo());
            Remote.call(comm, head, 0L, fid,arguments,rp);
        } catch (Exception e){
            Env.log.msg(Logger.ERR, "Wrapper:");
            RUtil.except(e);
        }
    }
    // -------------------------------------------------------------------
    public static void accept(OIStream in,Header ohead,long objID, FID fid,int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, CTLException {
        // Uses the same dispatcher as GroupCI.
        GroupCI.accept(in,ohead,objID,fid,id,env);
    }
    // -------------------------------------------------------------------
}
