/*
 * Gives callers one object with Chain's methods, whether the implementation runs in this JVM or in
 * another process. The CTL.Process constructor picks a delegate from the linkage of the process
 * location: a ChainLocal for LIB, a ChainRI for any other value. calcPI and calcPI_rr only forward
 * to that delegate. Process choice is shared through the static proc2, which use() sets outright
 * and the first constructor call fills only while it is empty; proc() falls back to a CTL_LOC
 * locator lookup or to the first entry of locs.txt. The static accept runs on the serving side: it
 * reads one request from the stream, creates a Chain or calls calcPI on one held in env.map, and
 * sends the answer back.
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

import Impl.Chain;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class ChainCI extends RI {
    /**
     * Returns the name of the same class that accept instantiates and casts to.
     */
    @Override
    public String getBase() {
        return "Impl.Chain";
    }

    // Instance config variables
    private static CTL.Process proc2 = null;
    /**
     * Delegate that every forwarding method calls. It stays null when the constructor got a null
     * process or the Object constructor was used, and then calcPI throws NullPointerException
     * unless a subclass overrides it.
     */
    private ChainCI self         = null;

    public ChainCI() {
        // proc() is evaluated before the other constructor body runs, so a failed lookup there can
        // end the JVM with status 4 before any delegate exists.
        this(proc());
    }

    public ChainCI(CTL.Process proc) {
        if(proc == null) {
            return;
        }

        // Only the first non-null process is remembered here. Later constructions with other
        // processes leave proc2 as it is; only use() replaces it.
        if(proc2 == null) {
            proc2 = proc;
        }

        // LIB linkage builds the implementation in this JVM; every other linkage value gets the
        // remote delegate bound to proc.
        switch(proc.loc().linkage()) {
            case Location.LIB: // local linkage
                self = new ChainLocal();
                break;
            default:
                self = new ChainRI(proc);
                break;
        }
    }

    /**
     * Leaves self null and touches no shared state, so a subclass can be created without resolving
     * a process.
     */
    public ChainCI(Object obj) { // used by subclasses: no delegate is created
    }

    public double calcPI(int digits) {
        return self.calcPI(digits);
    }

    public rResult calcPI_rr(int digits) {
        return self.calcPI_rr(digits);
    }

    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, CTLException {
        Class[] ctorParamTypes = null;
        Header head = null;
        long ID = 0;
        int tag = 0;
        IStream2 args = null;
        rPointer rp = null;
        OOStream out = null;
        env.comm[0].pid().host();
        env.comm[0].pid().port();

        env.log.msg(Logger.DBG2, "" + ohead + " " + objID);

        if(objID == 0) {
            // No target object: the last character of the FID name tells the request kind
            int kind = fid.name().charAt(fid.name().length()-1);
            env.log.msg(Logger.DBG2, "" + kind);

            env.log.msg(Logger.DBG2, fid.toString());

            switch (kind) {
                case 'C':
                    /* Case 0x43: 'C' = Constructor
                     * Format: rptr | tag |
                     */
                    switch(fid.ID()) {
                        case 0:
                            // In-Param List: -- 0 parameter(s).
                            Object[] ctorArgs = null;

                            // The read order, rptr then tag, must match what the caller wrote. The
                            // rPointer's objID later addresses the answer.
                            rp = in.serialRead(rPointer.class);
                            env.log.msg(Logger.DBG, rp+"");

                            tag = in.readInt();
                            ctorParamTypes = null;
                            // A null parameter-type array selects the no-argument constructor,
                            // matching the null argument array passed to createObj.
                            Constructor c = Chain.class.getDeclaredConstructor(
                                ctorParamTypes
                            );
                            // createObj yields the ID under which the new object is kept in
                            // env.map. Later method calls arrive with that value as objID.
                            ID = env.map.createObj(c, ctorArgs);

                            // Send the pointer to the created object back
                            args = new IStream2();
                            args.write(new rPointer(ID, env.grp.myInfo()));
                            // The reply header carries the request's tag, so the caller can pair
                            // the answer with its request.
                            head = new Header(0L, tag, env.grp.myInfo());
                            Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                            break;
                    }
                    break; // end of case 'C'
                case 'S':
                    // Case 0x53: 'S', nothing to do
                    switch(fid.ID()) {
                        case 0:
                            break;
                    }
                    break; // end of case 'S'
            }
        } else {    // objID != 0 --> method call on an existing object

            env.log.msg(Logger.DBG2, fid.toString());

            // Unknown IDs fall out of the switch with nothing read and no answer sent.
            switch(fid.ID()) {
                case 0:
                    // RI.putRefCount(): the value is only logged
                    int val = 0;

                    val = in.readInt();
                    env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + val + ")");
                    break; // end of case 0

                case 1:
                    /* case FID calcPI
                     * Format: param1 | rptr | tag |
                     */
                    // In-Param List: double calcPI(int)
                    int digits = 0;
            
                    // The parameter comes first on the stream, then the reply pointer and the tag.
                    digits = in.readInt();

                    double result;
                    
                    rp = in.serialRead(rPointer.class);

                    tag = in.readInt();
                    
                    // Only the low 32 bits of objID pick the object, so 0x100000005 looks up entry
                    // 5. The cast throws ClassCastException if that entry is not a Chain.
                    Chain target = (Chain)env.map.getObj((int)objID);
                    result = target.calcPI(
                        
                        digits
                                    );

                    env.log.msg(Logger.DBG, "Method calcPI was called with arguments " +
                            "arg0 = " + digits +","
                            + " and result " + result + ".");
               
                    // Send arguments and result back
                    args = new IStream2();
                    // The reply repeats the argument before the result, so the caller reads digits
                    // first and the double second.
                    args.write(digits);
                    args.write(Double.valueOf(result));
                
                    head = new Header(0L, tag, env.grp.myInfo());
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break; // end of case 1: calcPI
            }
        }

        env.log.msg(Logger.DBG2, "Message Tag: " + tag);
    }

    /**
     * Tries proc2 first, then the static proc, then a new lookup whose result is stored in proc so
     * later calls skip the lookup. proc2 itself is never set here.
     */
    protected static CTL.Process proc() {
        String CTL_LOC;
        Location loc = null;

        if(proc2 != null) {
            return proc2;
        }

        if(proc != null) {
            return proc;
        } else {
            // First, look for CTL_LOC in environment
            CTL_LOC = System.getenv("CTL_LOC");
            if(CTL_LOC != null) {
                loc = null;
                // The CTL_LOC value locates a locator process, which is then asked for a location
                // that offers this class. A null answer leaves proc null.
                loc = new Location(CTL_LOC);
                CTL.Process lproc = new CTL.Process(loc);
            
                CTL_Locator.use(lproc);
            
                CTL_Locator obj = new CTL_Locator();

                ClassInfo cinfo = new ClassInfo(ChainCI.class);
                loc = obj.get(cinfo.fqcncs(),
                    new AnyObj(0));
                if(loc != null) {
                    proc = new CTL.Process(loc);
                }

            // else, use default location from configs
            } else {
                // With no CTL_LOC the first location in locs.txt is used. An empty list makes
                // get(0) throw IndexOutOfBoundsException.
                LinkedList<Location> locs= Location.parseFile("locs.txt");
                proc = new CTL.Process(locs.get(0));
            }
            // Reached when the locator found nothing. The program prints a message and exits with
            // status 4 instead of returning null.
            if(proc == null) {
                System.out.println("No matching resource found.");
                System.exit(4);
            }

        } // else
        return proc;
    }

    @Override
    public PeerID peerID() {
        // An instance built through the Object constructor has no delegate and reports RI.home.
        if(self != null) {
            return self.peerID();
        } else {
            return RI.home;
        }
    }

    public static void use(CTL.Process prc) {
        // A process that is not alive is rejected before proc2 changes, so the old value stays in
        // place.
        if(!prc.isAlive()) {
            throw new RuntimeException("Process " + prc + " not running.");
        }
        // Replaces any earlier value, including one set by a constructor. Only constructions that
        // come afterwards are affected.
        proc2 = prc;
    }

    @Override
    public String toString() {
        // proc2 takes precedence over proc. With neither set, the result is null rather than a
        // string.
        if(proc2 != null) {
            return proc2.toString();
        } else if(proc != null) {
            return proc.toString();
        }
        return null;
    }

}
