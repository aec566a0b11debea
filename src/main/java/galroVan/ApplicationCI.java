/*
 * Front for a remote or in-process Application. The constructor picks ApplicationLocal when the
 * process location has LIB linkage and ApplicationRI otherwise, and the static calls are routed
 * the same way. The process to talk to is resolved lazily by proc() and cached in static fields
 * shared by all instances. accept is the receiving side: it decodes a message from the input
 * stream, invokes Application and answers to the reply pointer carried in the message.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Application;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class ApplicationCI extends RI {
    public String getBase() { return "Impl.Application"; }
    /**
     * First process handed to a constructor or set by use(), and proc() prefers it over the
     * inherited proc field.
     */
    private static CTL.Process proc2 = null;
    private ApplicationCI self = null;

    public ApplicationCI(CTL.Process _proc) {
        // A null process leaves self unset, so peerID() falls back to home.
        if(_proc == null) return;
        if(proc2 == null)
            proc2 = _proc;
        switch(_proc.loc().linkage()) {
            case Location.LIB:
                self = new ApplicationLocal();
                break;
            default:
                self = new ApplicationRI(_proc);
                break;
        }
    }

    //default constructor.
    public ApplicationCI() {this(proc());}

    //dummy constructor
    public ApplicationCI(Object o) {}
    /**
     * Dispatch follows the linkage of whatever process proc() resolves, which may trigger a
     * locator lookup or exit the program.
     */
    public static String run() {
        switch(proc().loc().linkage()) {
            case Location.LIB: return ApplicationLocal.run();
            default: return ApplicationRI.run();
        }
    }

    public static rResult run_rr() {
        rResult rr = null;
        switch(proc().loc().linkage()) {
            case Location.LIB:
                rr = ApplicationLocal.run_rr();
                break;
            default:
                rr = ApplicationRI.run_rr();
                break;
        }
        return rr;
    }

    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, 
    IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
        Class[] classes = null;
        Header head = null;
        long newObjID = 0;
        int tag = 0;
        IStream2 args = null;
        Object[] objs = null;
        rPointer rp = null;
        OOStream out = null;
        env.comm[0].pid().host();
        env.comm[0].pid().port();
        Env.log.msg(Logger.DBG2, ohead+" "+objID);
        // Object ID 0 means no instance is addressed: the last character of the FID name selects
        // 'C' for a constructor or 'S' for a static method, and the FID number selects which one.
        if(objID == 0) {
            char kind = fid.name().charAt(fid.name().length()-1);
            Env.log.msg(Logger.DBG2, new Integer(kind).toString());
            Env.log.msg(Logger.DBG2, fid.toString());
            switch(kind) {
            case 'C':
                switch(fid.ID()) {
                case 0: {
                // The reply pointer comes before the message tag in the stream, so the sender must
                // write them in this order.
                rp = in.serialRead(rPointer.class);
                Env.log.msg(Logger.DBG, rp + "");
                tag = in.readInt();

                // classes is still null, which getDeclaredConstructor treats as an empty parameter
                // list, so the no-argument constructor is used.
                Constructor ctor = Application.class.getDeclaredConstructor(classes);

                newObjID = Env.map.createObj(ctor, objs);
                args = new IStream2();
                args.write(new rPointer(newObjID, env.grp.myInfo()));
                head = new Header(0, tag, env.grp.myInfo());
                // The answer carries the new object's rPointer to the reply slot named by rp, with
                // the tag in the header so the caller can match it.
                Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                }
                break;

                default:
                break;
                }
                break;
            case 'S':
                switch(fid.ID()) {
                case 1: {
                rp = in.serialRead(rPointer.class);
                tag = in.readInt();

                // FID 1 of kind 'S' maps to the static Application.run(), and its String result is
                // written as the only answer value.
                String retVal = Application.run();

                Env.log.msg(Logger.DBG, "Method " + "run was called with arguments and result " + retVal + ".");
                args = new IStream2();
                args.write(retVal);
                head = new Header(0, tag, env.grp.myInfo());
                Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                }
                break;

                default:
                break;
                }
                break;
            default:
                break;
            }
        }
        else {
            Env.log.msg(Logger.DBG2, fid.toString());
            // Calls on an existing object: FID 0 carries a reference count, which is read so the
            // stream stays aligned but is only logged.
            switch(fid.ID()) {
            case 0:
            int refCount;
            {
            refCount = in.readInt();
            Env.log.msg(Logger.ERR, "STUB: " + "RI.putRefCount()" + " (Value: " + refCount + ")" );
            }
            break;
            default:
            break;
            }
        }
        Env.log.msg(Logger.DBG2, "Message Tag: " + tag);
    }

    /**
     * Resolution order is proc2, then the cached proc, then a locator reached through the CTL_LOC
     * environment variable and asked for a location serving this class, and otherwise the first
     * entry of locs.txt. The program exits with status 4 when nothing is found.
     */
    protected static CTL.Process proc() {
        if(proc2 != null) return proc2;
        if(ApplicationCI.proc != null) return ApplicationCI.proc;
        String CTL_LOC = System.getenv("CTL_LOC");
        if(CTL_LOC != null) {
            Location loc = null;
            loc = new Location(CTL_LOC);
            CTL.Process proc = new CTL.Process(loc);
            CTL_Locator.use(proc);
            CTL_Locator obj = new CTL_Locator();

            ClassInfo cinfo = new ClassInfo(ApplicationCI.class);
            loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
            if(loc != null) {
                ApplicationCI.proc = new CTL.Process(loc);
            }
        }
        else {
            LinkedList<Location> locs =
                Location.parseFile("locs.txt");
            ApplicationCI.proc = new CTL.Process(locs.get(0));
        }
        if(ApplicationCI.proc == null) {
            System.out.println("No matching resource found.");
            System.exit(4);
        }
        return ApplicationCI.proc;
    }

    public PeerID peerID() {
        if(self != null) return self.peerID();
        return home;
    }

    /**
     * Replaces proc2 for all later lookups, even if a constructor set it earlier, and refuses a
     * process that is not alive.
     */
    public static void use(CTL.Process prc) {
        if(!prc.isAlive())
            throw new RuntimeException("Process " + prc + " not running.");
        proc2 = prc;
    }

    public String toString() {
        if(proc2 != null) return proc2.toString();
        if(proc != null) return proc.toString();
        return null;
    }
}
