/*
 * Runs EvCalc inside this JVM as the delegate EvCalcCI picks for LIB linkage. The constructor
 * builds an EvCalc directly; each plain method calls it and rethrows any exception wrapped in a
 * RuntimeException. The _rr variants print a notice and return null, and accept hands requests to
 * EvCalcCI.accept.
 */
package galroVan;

import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.EvCalc;
import Impl.Types.TripleDash;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class EvCalcLocal extends EvCalcCI {
    @Override
    public String getBase() {
        return "Impl.EvCalc";
    }

    // Instance config variables
    private EvCalc self = null;

    public EvCalcLocal() {
        // The cast picks the Object constructor; an uncast null would pick the CTL.Process one as
        // the more specific overload. Calling EvCalcCI() instead would run proc() and, under LIB
        // linkage, construct another EvCalcLocal, recursing without end.
        super((Object)null);
        try {
            self = new EvCalc();
        } catch (Exception e) {
            // Any failure while building EvCalc surfaces as an unchecked exception, so the
            // constructor declares nothing.
            throw new RuntimeException(e);
        }
    }

    // Methods delegating to the local object
    @Override
    public int barfoo(int a, int b) {
        try {
            // Exceptions from EvCalc are wrapped in RuntimeException so they pass through a
            // signature that declares none.
            return self.barfoo(a, b);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public rResult barfoo_rr(int a, int b) {
        // Callers get null, not an rResult, and must check for it.
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }

    @Override
    public double futzi(TripleDash a) {
        try {
            return self.futzi(a);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public rResult futzi_rr(TripleDash a) {
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }

    @Override
    public String last(LinkedList<String> a) {
        try {
            return self.last(a);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public rResult last_rr(LinkedList<String> a) {
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }

    @Override
    public TripleDash send(TripleDash a) {
        try {
            return self.send(a);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public rResult send_rr(TripleDash a) {
        System.out.println("*_rr() methods are not available for local objects.");
        return null;
    }

    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException, CTLException {
        // Static methods are hidden rather than overridden, so this forwards explicitly and
        // behaves exactly like EvCalcCI.accept.
        EvCalcCI.accept(in, ohead, objID, fid, id, env);
    }

}
