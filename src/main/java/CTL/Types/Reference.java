/*
 * Lets an object be sent once and then referred to by number. All References share one static
 * ObjectMap keyed by the object's hashCode, or by the next id not held by another object. Only
 * the Reference that first registers an object is marked first, and only that one writes the
 * object itself; later ones send just the flag and id.
 * The receiving side registers the decoded object under the same id, so obj() finds it there.
 */
package CTL.Types;

import CTL.ObjectMap;
import CTL.RUtil;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import ObreLio.TemplHack;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Reference<T> implements Writable, TemplHack {
    
    private static ObjectMap map = new ObjectMap();
    private boolean   first = false;
    private long      typeID = 0;
    private TypeTree  type = null;
    
    /**
     * setTypes
     *
     * @param types TypeTree[]
     */
    public void setTypes(TypeTree[] types) {
        if (types!=null) type = types[0];
    }
    public boolean first() {
        return first;
    }
    /**
     * Equal when the ids match, whatever first says.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Reference)) return false;
        if (typeID == ((Reference)obj).typeID()) return true;
        return false;
    }
    public String toString() {
        return "Reference["+typeID+"] --> "+obj()+" ("+first+")";
    }
    /**
     * Replaces the shared map. Existing References keep their ids, but those ids have no entries
     * in the new map.
     */
    public static void cleanup() {
        map = new ObjectMap();
    }
    public static void debug() {
        map.dump();
    }
    public long typeID() {
        return typeID;
    }
    public T obj() {
        return (T)map.getObj((int)typeID);
    }
    public static int unique() {
        return map.getCounter();
    }
    /**
     * A null object leaves typeID 0, which write encodes as false and -1.
     */
    public Reference(Object obj) {
        if (obj == null) return;
        typeID = obj.hashCode();
        while (map.getObj((int)typeID) != null && map.getObj((int)typeID) != obj) typeID++;
        if (map.getObj((int)typeID) == null) {
            map.regObj(obj, (int)typeID);
            first = true;
        }
    }
    /**
     * read
     *
     * @param in SerialIn
     */
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        first = in.readBoolean();
        typeID = in.readLong();
        // Skips the size that write stored. The object is decoded with the TypeTree given to
        // setTypes, so setTypes must run before read.
        if (first) {
            // object size, not needed for reading
            in.readInt();
            T obj = (T)in.serialRead(type);
            if (obj == null) throw new IOException("Reference to a null Object.");
            map.regObj(obj, (int)typeID);
        }
    }
    /**
     * write
     *
     * @param out SerialOut
     */
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException, CTLException {
        int rc;
        if (typeID == 0) {
            out.writeBoolean(false);
            out.writeLong(-1);
            return;
        }
        out.writeBoolean(first);
        out.writeLong(typeID);
        if (!first) return;
        Object obj = map.getObj((int)typeID);
        rc = RUtil.objSize(obj);
        out.writeInt(rc);
        out.serialWrite(obj);
    }
}
