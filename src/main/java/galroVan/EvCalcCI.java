/*
 * Presents EvCalc's four operations through one class, running them either in this JVM or through
 * another process. Construction with a process chooses an EvCalcLocal for LIB linkage or an
 * EvCalcRI otherwise. Every plain method and its _rr variant forward to that delegate. The static
 * proc2 holds the shared process, set by use() or by the first constructor; proc() resolves one
 * when none is set. The static accept serves requests: it constructs an EvCalc, or reads typed
 * arguments, calls the matching method on a stored EvCalc and replies with the arguments followed
 * by the result.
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

import Impl.EvCalc;
import Impl.Types.TripleDash;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class EvCalcCI extends RI {
    @Override
    public String getBase() {
        // Same class that accept constructs and casts stored objects to.
        return "Impl.EvCalc";
    }

    // Instance config variables
    private static CTL.Process proc2 = null;
    /**
     * Forwarding target. It stays null for the Object constructor, which EvCalcLocal uses;
     * EvCalcLocal then supplies its own implementations.
     */
    private EvCalcCI self         = null;

    public EvCalcCI() {
        // proc() may exit with status 4 before this constructor's body runs.
        this(proc());
    }

    public EvCalcCI(CTL.Process proc) {
        if(proc == null) {
            return;
        }

        // Only the first non-null process sticks here. use() is the way to replace it.
        if(proc2 == null) {
            proc2 = proc;
        }

        // LIB linkage runs EvCalc in this JVM through EvCalcLocal; any other linkage uses the
        // remote delegate for proc.
        switch(proc.loc().linkage()) {
            case Location.LIB: // local linkage
                self = new EvCalcLocal();
                break;
            default:
                self = new EvCalcRI(proc);
                break;
        }
    }

    /**
     * Builds no delegate and resolves no process, which EvCalcLocal relies on.
     */
    public EvCalcCI(Object obj) { // used by subclasses: no delegate is created
    }

    /**
     * Each plain method returns the delegate's result directly.
     */
    public int barfoo(int a, int b) {
        return self.barfoo(a, b);
    }

    /**
     * The _rr variants return whatever rResult the delegate gives; with an EvCalcLocal delegate
     * that is null.
     */
    public rResult barfoo_rr(int a, int b) {
        return self.barfoo_rr(a, b);
    }

    public double futzi(TripleDash a) {
        return self.futzi(a);
    }

    public rResult futzi_rr(TripleDash a) {
        return self.futzi_rr(a);
    }

    public String last(LinkedList<String> a) {
        return self.last(a);
    }

    public rResult last_rr(LinkedList<String> a) {
        return self.last_rr(a);
    }

    public TripleDash send(TripleDash a) {
        return self.send(a);
    }

    public rResult send_rr(TripleDash a) {
        return self.send_rr(a);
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
            // A name ending in 'C' gives 67 (0x43) and picks the constructor branch. An empty name
            // throws StringIndexOutOfBoundsException at charAt(-1).
            env.log.msg(Logger.DBG2, new Integer(kind).toString());

            env.log.msg(Logger.DBG2, fid.toString());

            switch (kind) {
                case 'C':
                    /* Case 0x43: 'C' = Constructor
                     * Format: rptr | tag |
                     */
                    switch(fid.ID()) {
                        case 0:
                            // In-Param List: EvCalc()
                            Object[] ctorArgs = null;

                            rp = in.serialRead(rPointer.class);
                            env.log.msg(Logger.DBG, rp+"");

                            tag = in.readInt();
                            // A null type array with null arguments selects EvCalc's no-argument
                            // constructor.
                            ctorParamTypes = null;
                            Constructor c = EvCalc.class.getDeclaredConstructor(
                                ctorParamTypes
                            );
                            // The new object's ID travels back inside the rPointer and comes back
                            // later as objID.
                            ID = env.map.createObj(c, ctorArgs);

                            // Send the pointer to the created object back
                            args = new IStream2();
                            args.write(new rPointer(ID, env.grp.myInfo()));
                            head = new Header(0L, tag, env.grp.myInfo());
                            // The reply is addressed to the caller's rPointer and carries the
                            // request tag.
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

            switch(fid.ID()) {
                // Each case has its own braces because target, result and input are declared again
                // in several cases; without them the repeated declarations would not compile.
                case 0: {
                    // RI.putRefCount(): the value is only logged
                    int val = 0;

                    val = in.readInt();
                    env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + val + ")");
                    break; // end of case 0
                }

                case 1: {
                    /* case FID barfoo
                     * Format: param1 | param2 | rptr | tag |
                     */
                    // In-Param List: int barfoo(int, int)
                    int a = 0;
            int b = 0;
                    
                    // a is read before b, so the sender must write them in parameter order, ahead
                    // of rptr and tag.
                    a = in.readInt();
                           
                    b = in.readInt();

int result;
                    
                    rp = in.serialRead(rPointer.class);

                    tag = in.readInt();
                    
                    // Only the low 32 bits of objID select the object; for example, 0x100000002
                    // looks up 2. A non-EvCalc entry throws ClassCastException.
                    EvCalc target = (EvCalc)env.map.getObj((int)objID);
                    result = target.barfoo(
                        
                        a
                        , b
                                    );

                    env.log.msg(Logger.DBG, "Method barfoo was called with arguments " +
                            "arg0 = " + a +","
                            + " arg1 = " + b +","
                            + " and result " + result + ".");
               
                    // Send arguments and result back
                    args = new IStream2();
                    // The reply holds a, b, then result; for a call with 2 and 3 the caller reads
                    // 2, 3 and then barfoo's return value.
                    args.write(a);
                    args.write(b);
                    args.write(result);
                
                    head = new Header(0L, tag, env.grp.myInfo());
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break; // end of case 1: barfoo
                }

                case 2: {
                    /* case FID futzi
                     * Format: param1 | rptr | tag |
                     */
                    // In-Param List: double futzi(TripleDash)
                    TripleDash input = null;
                    
                    // The argument is deserialised by class, then rptr and tag follow.
                    input = (TripleDash)in.serialRead(TripleDash.class);

double result;
                    
                    rp = in.serialRead(rPointer.class);

                    tag = in.readInt();
                    
                    EvCalc target = (EvCalc)env.map.getObj((int)objID);
                    result = target.futzi(
                        input
                                    );

                    env.log.msg(Logger.DBG, "Method futzi was called with arguments " +
                            "arg0 = " + input +","
                            + " and result " + result + ".");
               
                    // Send arguments and result back
                    args = new IStream2();
                    // The input object goes back first and the double result second.
                    args.write(input);
                    args.write(Double.valueOf(result));
                
                    head = new Header(0L, tag, env.grp.myInfo());
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break; // end of case 2: futzi
                }

                case 3: {
                    /* case FID last
                     * Format: param1 | rptr | tag |
                     */
                    // In-Param List: String last(LinkedList<String>)
                    LinkedList<String > items = null;
                    
                    // Generic parameter types are read through a TypeTree
                    items = (LinkedList<String >)in.serialRead(
                    new TypeTree("java.util.LinkedList<java.lang.String>"));

String result;
                    
                    rp = in.serialRead(rPointer.class);

                    tag = in.readInt();
                    
                    // The list was read through a TypeTree naming LinkedList<String>, since a
                    // Class literal cannot carry the element type.
                    EvCalc target = (EvCalc)env.map.getObj((int)objID);
                    result = target.last(
                        items
                                    );

                    env.log.msg(Logger.DBG, "Method last was called with arguments " +
                            "arg0 = " + items +","
                            + " and result " + result + ".");
               
                    // Send arguments and result back
                    args = new IStream2();
                    // The list argument is echoed before the String result.
                    args.write(items);
                    args.write(result);
                
                    head = new Header(0L, tag, env.grp.myInfo());
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break; // end of case 3: last
                }

                case 4: {
                    /* case FID send
                     * Format: param1 | rptr | tag |
                     */
                    // In-Param List: TripleDash send(TripleDash)
                    TripleDash input = null;
                    
                    // Same TripleDash read as in futzi, followed by rptr and tag.
                    input = (TripleDash)in.serialRead(TripleDash.class);

TripleDash result;
                    
                    rp = in.serialRead(rPointer.class);

                    tag = in.readInt();
                    
                    EvCalc target = (EvCalc)env.map.getObj((int)objID);
                    result = target.send(
                        input
                                    );

                    env.log.msg(Logger.DBG, "Method send was called with arguments " +
                            "arg0 = " + input +","
                            + " and result " + result + ".");
               
                    // Send arguments and result back
                    args = new IStream2();
                    // Two TripleDash values go back: the argument first, then what send returned.
                    args.write(input);
                    args.write(result);
                
                    head = new Header(0L, tag, env.grp.myInfo());
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break; // end of case 4: send
                }
            }
        }

        // Logs the tag of the handled request, or 0 when no case matched.
        env.log.msg(Logger.DBG2, "Message Tag: " + tag);
    }

    /**
     * Checks proc2, then the static proc, then runs a lookup that stores its result in proc. proc2
     * is left unchanged.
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
                loc = new Location(CTL_LOC);
                // This process reaches the locator, which is then asked, by this class's name, for
                // a matching location.
                CTL.Process lproc = new CTL.Process(loc);
            
                CTL_Locator.use(lproc);
            
                CTL_Locator obj = new CTL_Locator();

                ClassInfo cinfo = new ClassInfo(EvCalcCI.class);
                loc = obj.get(cinfo.fqcncs(),
                    new AnyObj(0));
                if(loc != null) {
                    proc = new CTL.Process(loc);
                }

            // else, use default location from configs
            } else {
                // Without CTL_LOC the first location listed in locs.txt is used. An empty list
                // throws IndexOutOfBoundsException.
                LinkedList<Location> locs= Location.parseFile("locs.txt");
                proc = new CTL.Process(locs.get(0));
            }
            // A null proc here means the locator returned no location. The JVM exits with status
            // 4.
            if(proc == null) {
                System.out.println("No matching resource found.");
                System.exit(4);
            }

        } // else
        return proc;
    }

    @Override
    public PeerID peerID() {
        // With no delegate, as in EvCalcLocal, this returns RI.home.
        if(self != null) {
            return self.peerID();
        } else {
            return RI.home;
        }
    }

    public static void use(CTL.Process prc) {
        // A dead process is refused before proc2 is touched.
        if(!prc.isAlive()) {
            throw new RuntimeException("Process " + prc + " not running.");
        }
        // Unconditionally replaces the shared process, unlike the constructor, which fills it only
        // once.
        proc2 = prc;
    }

    @Override
    public String toString() {
        // Prefers proc2 over proc and returns null when neither is set.
        if(proc2 != null) {
            return proc2.toString();
        } else if(proc != null) {
            return proc.toString();
        }
        return null;
    }

}
