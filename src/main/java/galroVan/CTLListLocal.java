/*
 * Runs CTLList in the current process. Each method calls its own CTLList directly and rewraps any
 * exception as a RuntimeException, while the *_rr variants, which need a remote result holder,
 * print a notice and return null.
 */
package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.CTLList;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class CTLListLocal extends CTLListCI {
    public String getBase() { return "Impl.CTLList"; }
    private CTLList self = null;

    public CTLListLocal() {
        // The Object-argument superclass constructor does nothing, so building this object does
        // not look up a process or create a further delegate.
        super((Object)null);
        try {
        self = new CTLList();
        } catch(Exception e) { throw new RuntimeException(e); }
    }

    public LinkedList CTL_List() {
        try {
            return self.CTL_List();
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers must check for null, since no rResult exists for a local call.
     */
    public rResult CTL_List_rr() {
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }
    public int add(int arg0, int arg1) {
        try {
            return self.add(arg0, arg1);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public rResult add_rr(int arg0, int arg1) {
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }

    /**
     * Incoming messages are handled by CTLListCI.accept unchanged.
     */
    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException, CTLException {
        CTLListCI.accept(in, ohead, objID, fid, id, env);
    }
}
