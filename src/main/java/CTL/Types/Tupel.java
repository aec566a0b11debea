/*
 * Holds a fixed number of values, each with a declared type, in parallel arrays type and data of
 * equal length. setItem requires a non-null value's ClassInfo to match the declared type. read
 * decodes each slot by its declared type with its type arguments, and write encodes each value by
 * its runtime type through IStream. Equality compares values slot by slot.
 */
package CTL.Types;

import CTL.Env;
import CTL.Logger;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;
import CTL.Streams.IStream;

import ObreLio.ClassInfo;
import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Tupel<A,B> implements Writable, TemplHack {
    
    protected TypeTree[] type;
    protected Object[]   data;
    
    /**
     * Sets one slot in place and returns the same array, so Class arrays can be built inline.
     */
    protected static Class[] insert(Class[] array, int idx, Class klass) {
        array[idx] = klass;
        return array;
    }
    /**
     * setTypes
     *
     * @param types TypeTree[]
     */
    public void setTypes(TypeTree[] types) {
        // Replaces only the type array; read makes a data array of the same length.
        type = types;
    }
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Tupel (ID #"+hashCode()+"):\n");
        for (int i=0; i<type.length; i++) {
            buf.append("\t"+type[i]+": "+data[i]+(i!=type.length-1 ? "\n": ""));
        }
        return buf.toString();
    }
    /**
     * Leaves both arrays null for subclasses, or for setTypes and read, to fill.
     */
    public Tupel() { }
    public Tupel(Class[] type) throws CTLException, ClassNotFoundException {
        if (type == null) throw new CTLException("Invalid Tupel.");
        this.type = new TypeTree[type.length];
        data = new Object[type.length];
        for (int i=0; i<type.length; i++) {
            this.type[i] = new TypeTree(type[i]);
        }
    }
    public Tupel(TypeTree[] tree) throws CTLException, ClassNotFoundException {
        if (tree == null) throw new CTLException("Invalid Tupel.");
        // Copies the array but not the TypeTree objects in it. All value slots start null.
        this.type = (TypeTree[])tree.clone();
        data = new Object[tree.length];
    }
    public int length() {
        return data.length;
    }
    public Class type(int i) throws CTLException {
        if (i<0 || i>=type.length) throw new CTLException(i+" is out of bounds.");
        return type[i].getType();
    }
    public Object item(int i) throws CTLException {
        if (i<0 || i>=data.length) throw new CTLException(i+"is out of bounds.");
        return data[i];
    }
    public void setItem(int i, Object data) throws CTLException {
        // Null can always be stored and skips the bounds and type checks. A non-null value must
        // match the declared type's ClassInfo.
        if (data != null) {
            if (i<0 || i>=type.length) throw new CTLException(i+" is out of bounds.");
            ClassInfo c1 = new ClassInfo(type[i].getType());
            ClassInfo c2 = new ClassInfo(data.getClass());
            if (!c1.equals(c2)) throw new CTLException("Type mismatch: "+c1.name()+" != "+c2.name());
        }
        this.data[i] = data;
    }
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        data = new Object[type.length];
        for (int i=0; i<type.length; i++) {
            data[i] = in.serialRead(type[i]);
        }
    }
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException {
        for (int i=0; i<data.length; i++) {
            IStream.writeType(out, data[i]);
        }
    }
    public boolean equals(Object t) {
        // Two null slots count as equal; a null on only one side does not.
        if (!(t instanceof Tupel) || (t==null)) return false;
        try {
            if (length() != ((Tupel)t).length()) return false;
            for (int i = 0; i<length(); i++) {
                if (item(i)==null && ((Tupel)t).item(i)==null) continue;
                if (item(i)==null ||
                     !item(i).equals(((Tupel)t).item(i))) return false;
            }
            return true;
        } catch (CTLException e) {
            Env.log.msg(Logger.ERR, "Tupel.equals(): " + e);
            return false;
        }
    }
    
}
