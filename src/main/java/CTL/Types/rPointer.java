/*
 * Points at an object held by a remote peer through the peer's PeerID, the object's id there and a
 * reference count. It serializes PeerID, id and count in that order, and read restores the same
 * three fields.
 */
package CTL.Types;

import CTL.Measure;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class rPointer extends Measure implements Writable {
    
    private PeerID pid;
    private long   objID;
    private int    refC;
    
    /**
     * Compares printed forms, so the reference counts must also match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof rPointer)) return false;
        if (toString().equals(obj.toString())) return true;
        return false;
    }
    public rPointer(PeerID pid, long objID) {
        this.pid = pid;
        this.objID = objID;
        // The count starts at zero, and in this class only read changes it.
        refC = 0;
    }
    public rPointer(long objID, GroupInfo info) {
        // A null GroupInfo gives a null PeerID.
        this((info==null ? null : info.pid()), objID);
    }
    public String toString() {
        return objID+"@"+pid+", refCount: "+refC;
    }
    public long objID() {
        return objID;
    }
    public void setObjID(long objID) {
        this.objID = objID;
    }
    public PeerID peerID() {
        return pid;
    }
    /**
     * read
     *
     * @param in SerialIn
     */
    public void read(SerialIn in) throws IOException, ClassNotFoundException,
    InstantiationException, IllegalAccessException,
    InvocationTargetException {
        pid = in.serialRead(PeerID.class);
        objID = in.readLong();
        refC = in.readInt();
    }
    public void write(SerialOut out) throws IOException, IllegalAccessException,
    InvocationTargetException, CTLException {
        out.serialWrite(pid);
        out.writeLong(objID);
        out.writeInt(refC);
    }
}
