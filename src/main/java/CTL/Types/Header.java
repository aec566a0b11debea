/*
 * Frames each remote call: it is written before the call data and carries a byte-order marker, the
 * data size, a message tag, the originating peer and a log ID. read uses the marker to detect a
 * little-endian sender and switches the input's byte order before it reads the remaining fields.
 */
package CTL.Types;

import CTL.Measure;
import CTL.Remote;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;

/** sent before the data of a remote call
 */

public class Header extends Measure implements Writable {
	private long size; /**< the size of the following data. */
	private int tag; /**< A tag used to identify the message type. */
	private PeerID pid; /**< The {@link PeerID} which represents the client from which this remote call originated from. */
	private int logID; /** The log identification number to track the logging */
	private boolean needSwap = false;
	
	public Header(long size, int tag, PeerID pid, int logID) {
		this.size = size;
		this.tag = tag;
		this.pid = pid;
		this.logID = logID;
	}
	
	public Header(long size, int tag, IPaddr host, int port, int logID) {
		this(size,tag,new PeerID(host,port),logID);
	}
	
	/**
	 * A null group leaves pid null, and this constructor always sets the log ID to -1.
	 */
	public Header(long size, int tag, GroupInfo grp) {
		this(size,tag,
			(grp == null)? null:grp.pid(),
			-1
		);
	}
	
	public Header () {
		this(0,0,new PeerID(new IPaddr(),0),-1);
	}
	
	public String toString() {
		return	size + " " +
				Remote.parseMType(tag) + " " +
				logID + "@" + pid;
	}

	public void setSize(long size) {
		this.size = size;
	}
	public long getSize() {
		return size;
	}
	
	public PeerID pid() {
		return pid;
	}
	public int tag() {
		return tag;
	}
	
	public void read(SerialIn in) throws IOException, InvocationTargetException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// The marker is read as big endian first. A little-endian sender's 1 arrives as bytes 01
		// 00, which reads as 256, so any value above 1 selects little endian for the fields that
		// follow and sets needSwap.
		in.changeEndianess(ByteOrder.BIG_ENDIAN);
		short order = in.readShort();
		// a byte order marker other than 1 means the sender wrote little endian
		if(order > 1) {
			in.changeEndianess(ByteOrder.LITTLE_ENDIAN);
			needSwap = true;
		}
		size = in.readLong();
		tag = in.readInt();
		pid = in.serialRead(PeerID.class);
		logID = in.readInt();
	}
	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		out.writeShort((short)1);
		out.writeLong(size);
		out.writeInt(tag);
		out.serialWrite(pid);
		out.writeInt(logID);
	}
	public boolean needSwap() {
		return needSwap;
	}
}
