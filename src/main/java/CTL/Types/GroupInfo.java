/*
 * Identifies a remote object by the peer holding it, its numeric ID and a flag asking for
 * termination notice. These three are serialized as a PeerID, a boxed Long and a boxed Boolean,
 * and read expects them in that order.
 */
package CTL.Types;

import CTL.Env;
import CTL.Logger;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Identifies a remote object by its peer and object ID.
 */

public class GroupInfo implements Writable {
	private PeerID pid; /**< the pid of the peer holding the object */
	private long objID; /**< the ID of the object */
	/**
	 * Starts true and is changed only by read, which takes the sender's value.
	 */
	private boolean wantTerm = true; /**< termination notification is wanted? */
	
	public GroupInfo(PeerID pid, long objID) {
		this.pid = pid;
		this.objID = objID;
		// Logs at level 7 only when a peer is given, since the port comes from that peer.
		if(pid != null)
			Env.log.msg(Logger.DBG2, "GroupInfo port set to " + pid.port() + ".");
	}
	
	public String toString() {
		return String.valueOf(pid);
	}

	public void read(SerialIn in) throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		pid = in.serialRead(PeerID.class);
		objID = in.serialRead(Long.class);
		wantTerm = in.serialRead(Boolean.class);
	}

	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		out.serialWrite(pid);
		out.serialWrite(Long.valueOf(objID));
		out.serialWrite(Boolean.valueOf(wantTerm));
	}

	public IPaddr host() {return pid.host();}
	public int port() {return pid.port();}
	public PeerID pid() {return pid;}
	public long id() { return objID; }
}
