/*
 * Serves as both the client handle and the receiving-side dispatcher for Hello objects. A handle
 * holds a delegate chosen by the process linkage: HelloLocal for in-process library linkage,
 * HelloRI otherwise. sayHello and sayHello_rr only forward to that delegate. On the receiving
 * side, accept decodes an incoming call from its object ID and FID. It then creates a Hello or
 * calls a method on one stored in Env.map, and answers with an rPointer or the result. proc()
 * finds the target process in this order: first the shared proc2, then a locator named by CTL_LOC,
 * then the first entry of locs.txt.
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

import Impl.Hello;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

// A HelloCI represents an object of the distributed class {@code Hello}.

public class HelloCI extends RI {

    @Override
    public String getBase() {
        // This is the class name used to look up a resource, so subclasses that inherit it resolve
        // to the same resource.
        return "Impl.Hello";
    }

    //----------- static class variables -----------------
    private static CTL.Process proc2 = null;

    //----------- instance variables -----------------

    private HelloCI self = null;

    //---------------- constructors-----------------------

    public HelloCI() {
        // proc() may end the JVM with status 4 if it finds no resource.
        this(proc());
    }

    public HelloCI(CTL.Process proc) {
        // A null process creates no delegate.
        if (proc == null) {
            return;
        }
        // The first process passed in becomes the shared default that proc() returns from then on.
        if (proc2 == null) {
            proc2 = proc;
        }
        // LIB linkage runs Hello in this JVM; every other linkage goes through a remote proxy.
        switch (proc.loc().linkage()) {
            case Location.LIB:
                self = new HelloLocal();
                break;
            default:
                self = new HelloRI(proc);
                break;
        }
    }

    // Used by subclasses to create a HelloCI without creating
    // an actual instance on a resource.
    public HelloCI(Object dummy) {
    }

    //---------------------- services-----------------------
    public String sayHello() {
        return self.sayHello();
    }

public rResult sayHello_rr() {
    return self.sayHello_rr();
}


    // Dispatches an incoming remote call to the constructor, a static method
    // or an instance method of Hello, as selected by objID and fid.
    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
        Class[] cargs = null;
        Header head = null;
        long ID = 0;
        int tag = 0;
        IStream2 args = null;
        rPointer rp = null;
        OOStream out = null;
        String host = env.comm[0].pid().host().toString();
        int port = env.comm[0].pid().port();

        Env.log.msg(Logger.DBG2, ohead + " " + objID);

        // Object ID 0 marks a constructor or static call; a nonzero ID addresses an existing
        // object in Env.map.
        if (objID == 0) {
            // For example, the name galroVan::GroupRI:0C ends in 'C' and selects the constructor
            // branch.
            char c = fid.name().charAt(fid.name().length() - 1);
            Env.log.msg(Logger.DBG2, (new Integer(c)).toString());
            Env.log.msg(Logger.DBG2, fid.toString());

            // switch based on the last character of the method name

            switch (c) {
                // constructor
                case 'C':
                    switch (fid.ID()) {
                        // 0 - HelloCI()
                        case 0:
                        {
                            Object[] cargs1;
                            cargs1 = null;
                            // The read order, caller's result pointer then tag, must match the
                            // order the sender wrote them.
                            rp = in.serialRead(rPointer.class);

                            Env.log.msg(Logger.DBG, rp + "");
                            tag = in.readInt();

                            cargs = null;
                            // Null parameter types select Hello's no-argument constructor.
                            Constructor m1 = Hello.class.getDeclaredConstructor(cargs);
                            // Registers the new Hello in Env.map; the returned ID is what later
                            // instance calls use as objID.
                            ID = Env.map.createObj(m1, cargs1);

                            args = new IStream2();
                            args.write(new rPointer(ID, env.grp.myInfo()));

                            head = new Header(0, tag, env.grp.myInfo());

                            // Replies to the caller's holder rp.objID(), reusing its tag so the
                            // answer is matched to the request.
                            Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                            break;
                        }

                    }
                    break;

                // static methods
                case 'S':
                    // Hello has no static cases, so every 'S' call falls through unanswered.
                    switch (fid.ID()) {
                    }
                    break;
            }
        } else {
            Env.log.msg(Logger.DBG2, fid.toString());


            switch (fid.ID()) {
                // STUB (only signature is generated)

                case 0: {

                    // The int is read so the stream stays aligned; apart from that, this case only
                    // logs.
                    int _arg0 = in.readInt();

                    Env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + _arg0 + ")");
                }
                break;


                // method - 1 - java.lang.String sayHello()
                case 1: {
                    rp = in.serialRead(rPointer.class);
                    tag = in.readInt();

                    // The long objID is cast to int for the map lookup.
                    Hello obj = (Hello) Env.map.getObj((int) objID);
                    String _ret = obj.sayHello();

                    Env.log.msg(Logger.DBG, "Method sayHello was called with arguments and result " + _ret + ".");
                    args = new IStream2();
                    args.write(_ret);

                    head = new Header(0, tag, env.grp.myInfo());
                    // Sends the string back to the caller's result holder.
                    Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
                    break;
                }

            }
        }

        Env.log.msg(Logger.DBG2, "Message Tag: " + tag);

    }/*close of accept*/

    protected static CTL.Process proc() {
        if (proc2 != null) {
            return proc2;
        }

        // Inside this block a local proc shadows the field, which is why the locator result is
        // stored as HelloCI.proc.
        if (proc == null) {
            // Check for CTL_LOC enviroment variable
            String CTL_LOC = System.getenv("CTL_LOC");
            if (CTL_LOC != null) {

                Location loc = null;
                loc = new Location(CTL_LOC);
                // Connect to the CTL_Locator server
                CTL.Process proc = new CTL.Process(loc);
                CTL_Locator.use(proc);
                // Access the CTL_Locator remote service
                CTL_Locator obj = new CTL_Locator();
                // Get the information about the resource
                ClassInfo cinfo = new ClassInfo(HelloCI.class);
                // Look up a suitable resource
                loc = obj.get(cinfo.fqcncs(), new AnyObj(Integer.valueOf(0)));
                // If the locator finds no match, the field stays null and the check below ends the
                // JVM.
                if (loc != null) {
                    HelloCI.proc = new CTL.Process(loc);
                }
            } else {
                // Only the first location in the file is used.
                LinkedList<Location> locs = Location.parseFile("locs.txt");
                proc = new CTL.Process(locs.get(0));
            }
            if (proc == null) {
                System.out.println("No matching resource found.");
                System.exit(4);
            }
        }
        return proc;
    }

    @Override
    public PeerID peerID() {
        // A handle with a delegate reports the delegate's peer; otherwise it falls back to home.
        if (self != null) {
            return self.peerID();
        }
        return home;
    }

    /**
     * Swaps in a new shared default process, but only one that is running.
     */
    public static void use(CTL.Process prc) {
        if (!prc.isAlive()) {
            throw new RuntimeException("Process " + prc + " not running.");
        }
        proc2 = prc;
    }

    @Override
    public String toString() {
        // Prefers the shared proc2, then the static proc, and returns null when neither is set.
        if (proc2 != null) {
            return proc2.toString();
        } else if (proc != null) {
            return proc.toString();
        } else {
            return null;
        }
    }
    //---------------------------------------------------------------
}
