/*
 * Serializes java.util collections for the CTL SerialIn and SerialOut streams, each as an int
 * count followed by its entries. The list, set, stack and vector readers share readAll, which
 * reads every element with the given TypeTree, and their writers share writeAll, which writes each
 * element with serialWrite. Hash maps write key and value with writeObject and read them with
 * readObject, so their entries carry their own types. A TypeTree travels as its string form.
 */
package CTL;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Types.CTLException;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/** Reads and writes the java.util types: an int count, then the elements.
 */
public class Java {

    private static <C extends Collection> C readAll(SerialIn in, TypeTree elem, C ret)
            throws IOException, ClassNotFoundException, InstantiationException,
                   IllegalAccessException, InvocationTargetException {
        int len = in.readInt();
        // A negative count is rejected before any element is read; a count of 0 gives an empty
        // collection.
        if (len < 0) throw new IOException("Invalid length: " + len);
        // Elements are added in stream order; into a HashSet duplicates collapse, so the set read
        // back can hold fewer than len elements.
        for (int i = 0; i < len; i++)
            ret.add(in.serialRead(elem));
        return ret;
    }

    private static void writeAll(SerialOut out, Collection c)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        // The count comes first, then the elements in iteration order; for a Stack that is bottom
        // to top, so add on the reading side rebuilds the same stack.
        out.writeInt(c.size());
        for (Object o : c)
            out.serialWrite(o);
    }

    public static Object readLinkedList(SerialIn in, TypeTree elem) throws Exception {
        return readAll(in, elem, new LinkedList());
    }

    public static Object readHashSet(SerialIn in, TypeTree elem) throws Exception {
        return readAll(in, elem, new HashSet());
    }

    public static Object readStack(SerialIn in, TypeTree elem) throws Exception {
        return readAll(in, elem, new Stack());
    }

    public static Object readVector(SerialIn in, TypeTree elem) throws Exception {
        return readAll(in, elem, new Vector());
    }

    /** Entries are self-describing: key and value are read with readObject. */
    public static Object readHashMap(SerialIn in, TypeTree key) throws Exception {
        int len = in.readInt();
        if (len < 0) throw new IOException("Invalid length: " + len);
        HashMap ret = new HashMap();
        for (int i = 0; i < len; i++)
            ret.put(in.readObject(), in.readObject());
        return ret;
    }

    public static Object readTypeTree(SerialIn in) throws Exception {
        // Inverse of writeTypeTree: the tree is rebuilt from the string that toString produced.
        return new TypeTree(in.readString());
    }

    public static void writeLinkedList(SerialOut out, LinkedList l)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        writeAll(out, l);
    }

    public static void writeHashSet(SerialOut out, HashSet s)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        writeAll(out, s);
    }

    public static void writeStack(SerialOut out, Stack s)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        writeAll(out, s);
    }

    public static void writeVector(SerialOut out, Vector v)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        writeAll(out, v);
    }

    public static void writeHashMap(SerialOut out, HashMap m)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        out.writeInt(m.size());
        for (Object o : m.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            out.writeObject(e.getKey());
            out.writeObject(e.getValue());
        }
    }

    public static void writeTypeTree(SerialOut out, TypeTree t) throws IOException {
        out.writeString(t.toString());
    }
}
