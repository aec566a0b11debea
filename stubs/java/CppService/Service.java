/*
 * Stands in for the C++ service of this framework that implements the components the Java
 * clients only declare: _default.Add (Example.Client4), Foo (_default.FooCI, Example.Client16),
 * the MATLAB library (_default.Matlab, Example.Client19) and Impl.Linalg (galroVan.LinalgCI).
 * It is a daemon like Example.Server, prints its port, and answers their calls in this project's
 * wire format through the project's runtime (CTL.Group, ConnectHandler, Remote). Add and Foo
 * add; Linalg solves with Apache Commons Math (Solver); a failed solve is answered with the
 * solver's message as the call's exception. Matlab.fun2 is a plain stand-in: MATLAB is a host
 * program that cannot be had here, so fun2(a, b) returns a + b.
 */
package CppService;

import CTL.CCompat.CArray;
import CTL.Env;
import CTL.Group;
import CTL.ObjectMap;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Tupel;
import CTL.Types.rPointer;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Service {

    public static void main(String[] args) {
        // ConnectHandler looks an accept up by the FID's class name, then in Env.TypeDefs (the
        // table classdef.txt fills): the names the C++ components are called by, and "" for
        // calls on objects, whose FID carries no name.
        for (String name : new String[] {"AddRI", "FooCI", "Matlab.1int4,int4,int4", ""})
            Env.TypeDefs.put(name, Service.class);
        // galroVan::LinalgRI names the generated class, whose accept builds an Impl.Linalg:
        // build the solver in its place.
        Env.map = new ObjectMap() {
            @Override
            public long createObj(Constructor c, Object[] args)
                    throws InstantiationException, IllegalAccessException, InvocationTargetException {
                if (c.getDeclaringClass() == Impl.Linalg.class)
                    return regObj(new Solver());
                return super.createObj(c, args);
            }
        };
        try {
            new Group("localhost", 0, 0, 2, 6, null).run();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /** Answers a constructor of Add or Foo, Matlab.fun2, add on an Add or Foo, or a Linalg solve. */
    @SuppressWarnings("unchecked")
    public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException,
                   InvocationTargetException, CTLException {
        Object obj = Env.map.getObj((int) objID);
        IStream2 resp = new IStream2();
        Except ex = new Except();
        rPointer rp;
        if (obj instanceof Solver) {
            Tupel<Long, CArray<Double>> m = (Tupel<Long, CArray<Double>>) in.serialRead(
                new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
            TypeTree vector = new TypeTree("CTL.CCompat.CArray<java.lang.Double>");
            CArray<Double> b = (CArray<Double>) in.serialRead(vector);
            // solve_QR_ls (3) also takes the residual, which goes back before the result
            CArray<Double> residual = fid.ID() == 3 ? (CArray<Double>) in.serialRead(vector) : null;
            rp = in.serialRead(rPointer.class);
            try {
                CArray<Double> x = ((Solver) obj).solve(fid.ID(), m, b, residual);
                if (residual != null)
                    resp.write(residual);
                resp.write(x);
            } catch (RuntimeException e) {
                ex = new Except(e.getMessage());
                resp = null;
            }
        } else if (objID > 0 || fid.name().startsWith("Matlab")) {
            int a = in.readInt(), b = in.readInt();
            rp = in.serialRead(rPointer.class);
            resp.write(a + b);
        } else {
            // a new Add or Foo, which holds no state
            rp = in.serialRead(rPointer.class);
            resp.write(new rPointer(Env.map.regObj(new Object()), env.grp.myInfo()));
        }
        int tag = in.readInt();
        Remote.answer(env.comm[id], new Header(0, tag, env.grp.myInfo()), rp.objID(), ex, resp);
    }
}
