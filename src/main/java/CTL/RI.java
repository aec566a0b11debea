package CTL;

import CTL.Types.PeerID;

/** Base class of every proxy (XCI, XRI, XLocal).
 */
public class RI {
    /** The process used by proxies that were given none. */
    protected static CTL.Process proc = null;
    /** The peer of the newest remote object. */
    protected static PeerID home = null;
    /** The id of the remote object, -1 while it is not created. */
    private long objID = -1;

    public RI() {}

    /** @return the class this proxy stands for. */
    public String getBase() {
        return null;
    }

    public PeerID peerID() {
        return home;
    }

    public long objID() {
        return objID;
    }

    public void setObjID(long objID) {
        this.objID = objID;
    }

    public void setPeerID(PeerID pid) {
        home = pid;
    }

    /** Specifies which process to use. */
    public static void use(CTL.Process prc) {
        if (!prc.isAlive()) throw new RuntimeException("Process " + prc + " not running.");
        proc = prc;
    }
}
