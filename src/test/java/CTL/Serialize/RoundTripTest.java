/*
 * Writes values through a BuffyOut and reads them back through a BuffyIn, checking that each type
 * survives the trip. The helper write puts several values into one buffer, so reads must follow
 * the write order. The helper back writes one value, reads it as a Class or a TypeTree, and
 * asserts that no byte is left over, which catches a reader that takes too few bytes. The tests
 * cover primitives and wrappers, arrays, generic lists, addresses, the framing types, references
 * and the compatibility containers.
 */
package CTL.Serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import CTL.CCompat.AnyObj;
import CTL.CCompat.CArray;
import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Env;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Function;
import CTL.Types.GroupInfo;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.Node;
import CTL.Types.PeerID;
import CTL.Types.Reference;
import CTL.Types.Tupel;
import CTL.Types.rPointer;

import Impl.Types.DoubleDash;

import ObreLio.Refl;
import ObreLio.TypeTree;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

/** Values the proxies send, written through OOStream (BuffyOut) and read back through OIStream (BuffyIn). */
public class RoundTripTest {
    @BeforeClass public static void log() {
        Env.newLogger("/tmp/ctl-test");
    }

    private static BuffyIn write(Object... values) throws Exception {
        BuffyOut out = new BuffyOut();
        // All values go into one buffer in order; flush() must come before getBytes() so that
        // every byte is in the buffer.
        for (Object v : values) out.o.serialWrite(v);
        out.o.flush();
        return new BuffyIn(out.getBytes());
    }

    /** Writes v, reads it back as type (a Class or a TypeTree) and checks that nothing is left over. */
    private static Object back(Object v, Object type) throws Exception {
        BuffyIn in = write(v);
        // A TypeTree carries generic parameters such as LinkedList<String>, which a plain Class
        // cannot.
        Object r = (type instanceof TypeTree) ? in.i.serialRead((TypeTree) type) : in.i.serialRead((Class) type);
        assertEquals("bytes left after " + v, 0, in.i.available());
        return r;
    }

    @Test public void primitivesWrappersAndStrings() throws Exception {
        // The values are chosen to exceed the next smaller width: 300 does not fit a byte, 70000
        // not a short, and 1L << 40 not an int.
        BuffyIn in = write(true, (byte) -3, 'x', (short) 300, 70000, 1L << 40, 1.5f, -2.25, "text");
        assertEquals(Arrays.<Object>asList(true, (byte) -3, 'x', (short) 300, 70000, 1L << 40, 1.5f, -2.25, "text"),
            Arrays.<Object>asList(in.i.serialRead(boolean.class), in.i.serialRead(Byte.class), in.i.serialRead(char.class),
                in.i.serialRead(Short.class), in.i.serialRead(int.class), in.i.serialRead(Long.class),
                in.i.serialRead(float.class), in.i.serialRead(Double.class), in.i.serialRead(String.class)));
    }

    /** Arrays come back typed by their element (wrapper) class, as the generated servers convert them. */
    @Test public void arrays() throws Exception {
        Object ints = back(new int[] {1, -2, 3}, int[].class);
        // An int[] comes back as Integer[], so Refl.intArray turns it into primitives before the
        // comparison.
        assertEquals(Integer[].class, ints.getClass());
        assertArrayEquals(new int[] {1, -2, 3}, Refl.intArray(ints));
        DoubleDash dd = new DoubleDash();
        dd.setDouble(4);
        DoubleDash[] dds = (DoubleDash[]) back(new DoubleDash[] {dd}, DoubleDash[].class);
        assertEquals(4.0, dds[0].getDouble(), 0);
    }

    @Test public void lists() throws Exception {
        LinkedList<String> l = new LinkedList<String>(Arrays.asList("a", "b"));
        assertEquals(l, back(l, new TypeTree("java.util.LinkedList<java.lang.String>")));
    }

    /** Read back through the constructor with the fewest parameters: no password prompt, no NPE. */
    @Test public void addresses() throws Exception {
        for (String loc : new String[] {"localhost:4711 dmn", "lib", "bob:secret@node1:/opt/ctl/bin/server tcp",
                                          "./cpp/libunix/libunix.so lib"})
            assertEquals(new Location(loc).toString(), back(new Location(loc), Location.class).toString());
        assertEquals("127.0.0.1:99", back(new PeerID("127.0.0.1", 99), PeerID.class).toString());
        assertEquals("10.1.2.3", back(new IPaddr("10.1.2.3"), IPaddr.class).toString());
    }

    @Test public void framing() throws Exception {
        FID fid = (FID) back(new FID((short) 3, "galroVan::MatheRI:0C"), FID.class);
        assertEquals(3, fid.ID());
        assertEquals("galroVan::MatheRI:0C", fid.name());
        Header h = (Header) back(new Header(12, 3, new PeerID("127.0.0.1", 5), 7), Header.class);
        // Tag 3 prints as RMI, so the header reads as size 12, tag, then 7@ and the PeerID.
        assertEquals("12 RMI 7@127.0.0.1:5", h.toString());
        rPointer rp = new rPointer(new PeerID("127.0.0.1", 5), 42);
        assertEquals(rp, back(rp, rPointer.class));
        assertEquals("Class not found", ((Except) back(new Except("Class not found"), Except.class)).name());
    }

    /** A name that starts with its number names no class. */
    @Test public void fidWithNumberFirst() throws Exception {
        // A name that begins with a digit gives an empty class name rather than an error.
        assertEquals("", ((FID) back(new FID((short) 1, "1S"), FID.class))._class());
    }

    /** A pointer made before its Group has an info prints and compares. */
    @Test public void rPointerWithoutGroupInfo() throws Exception {
        // Two pointers with the same id and a null GroupInfo must compare equal without throwing.
        assertEquals(new rPointer(42, (GroupInfo) null), new rPointer(42, (GroupInfo) null));
    }

    /** Two nodes with one name (so one hashCode) are both sent. */
    @Test public void referencesWithEqualHashCodes() throws Exception {
        Reference.cleanup();
        // Both nodes are named "n" but carry different costs; if the second were taken for the
        // first, the read below would show cost 1.
        BuffyIn in = write(new Reference(new Node("n", 1)), new Reference(new Node("n", 2)));
        // The first reference is read only to move past it; only the second is checked.
        in.i.serialRead(Reference.class, Node.class);
        Reference r = (Reference) in.i.serialRead(Reference.class, Node.class);
        assertEquals(2, ((Node) r.obj()).cost());
    }

    @Test public void anyObjFunctionTupelCArray() throws Exception {
        assertEquals("java.lang.String: bar", back(new AnyObj("bar"), AnyObj.class).toString());
        assertEquals("int sub (int, int);",
            back(new Function(Impl.Mathe.class.getMethod("sub", int.class, int.class)), Function.class).toString());
        CArray<Double> ca = new CArray<Double>(2);
        ca.set(0, 1.0);
        ca.set(1, 2.5);
        TypeTree caType = new TypeTree("CTL.CCompat.CArray<java.lang.Double>");
        assertEquals("[1.0, 2.5]", back(ca, caType).toString());
        // The Tupel is built with one TypeTree per item, and it is read back through the matching
        // generic TypeTree string.
        Tupel<Long, CArray<Double>> t = new Tupel<Long, CArray<Double>>(new TypeTree[] {new TypeTree(Long.class), caType});
        t.setItem(0, 7L);
        t.setItem(1, ca);
        Tupel r = (Tupel) back(t, new TypeTree("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));
        assertEquals(7L, r.item(0));
        assertEquals(2.5, ((CArray) r.item(1)).get(1));
    }
}
