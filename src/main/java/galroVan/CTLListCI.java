/*
 * Front for a CTLList that runs either in-process or remotely. The constructor chooses
 * CTLListLocal for LIB linkage and CTLListRI otherwise, and the instance methods delegate to that
 * choice. The target process is resolved lazily by proc() and kept in static fields shared by
 * every instance. accept serves the remote side: with object ID 0 it can construct a CTLList and
 * return its pointer, and otherwise it looks the object up in Env.map and runs CTL_List or add,
 * answering to the reply pointer in the message.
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

import Impl.CTLList;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class CTLListCI extends RI {
    public String getBase() { return "Impl.CTLList"; }
    /**
     * First process given to a constructor or to use(), and it takes precedence over the inherited
     * proc field.
     */
    private static CTL.Process proc2 = null;
    private CTLListCI self = null;

    public CTLListCI(CTL.Process _proc) {
        if(_proc == null) return;
        if(proc2 == null)
            proc2 = _proc;
        // LIB linkage means the implementation is loaded into this process, so no messages are
        // sent.
        switch(_proc.loc().linkage()) {
            case Location.LIB:
                self = new CTLListLocal();
                break;
            default:
                self = new CTLListRI(_proc);
                break;
        }
    }

    //default constructor.
    public CTLListCI() {this(proc());}

    //dummy constructor
    public CTLListCI(Object o) {}
    /**
     * Delegates to the implementation chosen at construction. self is null after the
     * Object-argument constructor, so subclasses built that way override these methods, as
     * CTLListLocal does.
     */
    public LinkedList CTL_List() {
        return self.CTL_List();
    }

    public rResult CTL_List_rr() {
        return self.CTL_List_rr();
    }
    public int add(int arg0, int arg1) {
        return self.add(arg0, arg1);
    }

    public rResult add_rr(int arg0, int arg1) {
        return self.add_rr(arg0, arg1);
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
        // Object ID 0 addresses no instance, so the last character of the FID name picks the
        // constructor ('C') or static ('S') branch, and this class defines no static methods.
        if(objID == 0) {
            char kind = fid.name().charAt(fid.name().length()-1);
            Env.log.msg(Logger.DBG2, new Integer(kind).toString());
            Env.log.msg(Logger.DBG2, fid.toString());
            switch(kind) {
            case 'C':
                switch(fid.ID()) {
                case 0: {
                rp = in.serialRead(rPointer.class);
                Env.log.msg(Logger.DBG, rp + "");
                tag = in.readInt();

                // classes is null, which getDeclaredConstructor treats as no parameters, so the
                // no-argument CTLList constructor is chosen.
                Constructor ctor = CTLList.class.getDeclaredConstructor(classes);

                newObjID = Env.map.createObj(ctor, objs);
                args = new IStream2();
                args.write(new rPointer(newObjID, env.grp.myInfo()));
                head = new Header(0, tag, env.grp.myInfo());
                Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                }
                break;

                default:
                break;
                }
                break;
            case 'S':
                switch(fid.ID()) {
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
            switch(fid.ID()) {
            case 0:
            int refCount;
            {
            // The reference count is consumed to keep the stream aligned and is only logged.
            refCount = in.readInt();
            Env.log.msg(Logger.ERR, "STUB: " + "RI.putRefCount()" + " (Value: " + refCount + ")" );
            }
            break;
            // FID 1 runs CTL_List on the object stored under objID in Env.map and writes the
            // LinkedList back as the answer.
            case 1: {
            rp = in.serialRead(rPointer.class);
            tag = in.readInt();

            CTLList foo = (CTLList)Env.map.getObj((int)objID);
            LinkedList retVal;
            retVal = foo.CTL_List();

            Env.log.msg(Logger.DBG, "Method " + "CTL_List" + " was called with arguments and result " + retVal + ".");
            args = new IStream2();
            args.write(retVal);

            head = new Header(0, tag, env.grp.myInfo());
            Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
            }
            break;
            case 2: {
            // The two int arguments of add come before the reply pointer and tag, and reading them
            // in another order would misalign every later field.
            int arg0= in.readInt();
            int arg1= in.readInt();
            rp = in.serialRead(rPointer.class);
            tag = in.readInt();

            // objID is narrowed to int for the map lookup, as on the sending side.
            CTLList foo = (CTLList)Env.map.getObj((int)objID);
            int retVal = foo.add(arg0, arg1);

            Env.log.msg(Logger.DBG, "Method " + "add" + " was called with arguments " + "arg0 = " + arg0 + "," + " arg1 = " + arg1 + "," + " and result " + retVal + ".");
            args = new IStream2();
            args.write(retVal);

            head = new Header(0, tag, env.grp.myInfo());
            Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
            }
            break;
            default:
            break;
            }
        }
        Env.log.msg(Logger.DBG2, "Message Tag: " + tag);
    }

    /**
     * Same resolution order as in ApplicationCI: proc2, the cached proc, the CTL_LOC locator, then
     * locs.txt, with exit status 4 if none matches.
     */
    protected static CTL.Process proc() {
        if(proc2 != null) return proc2;
        if(CTLListCI.proc != null) return CTLListCI.proc;
        String CTL_LOC = System.getenv("CTL_LOC");
        if(CTL_LOC != null) {
            Location loc = null;
            loc = new Location(CTL_LOC);
            CTL.Process proc = new CTL.Process(loc);
            CTL_Locator.use(proc);
            CTL_Locator obj = new CTL_Locator();

            ClassInfo cinfo = new ClassInfo(CTLListCI.class);
            loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
            if(loc != null) {
                CTLListCI.proc = new CTL.Process(loc);
            }
        }
        else {
            // Without CTL_LOC the first location in locs.txt is used, and an empty list makes
            // get(0) throw IndexOutOfBoundsException.
            LinkedList<Location> locs =
                Location.parseFile("locs.txt");
            CTLListCI.proc = new CTL.Process(locs.get(0));
        }
        if(CTLListCI.proc == null) {
            System.out.println("No matching resource found.");
            System.exit(4);
        }
        return CTLListCI.proc;
    }

    public PeerID peerID() {
        if(self != null) return self.peerID();
        return home;
    }

    /**
     * Overrides proc2 for every later lookup, and only a live process is accepted.
     */
    public static void use(CTL.Process prc) {
        if(!prc.isAlive())
            throw new RuntimeException("Process " + prc + " not running.");
        proc2 = prc;
    }

    /**
     * Returns null when no process has been resolved yet.
     */
    public String toString() {
        if(proc2 != null) return proc2.toString();
        if(proc != null) return proc.toString();
        return null;
    }
}
