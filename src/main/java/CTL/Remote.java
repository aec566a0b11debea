package CTL;

import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Comm.Communicator;
import CTL.Streams.IStream2;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.GroupInfo;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.PeerID;
import CTL.Types.rPointer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Sends and receives CTL messages. Every message but the version string is
 * a Header followed by a body of Header.size bytes.
 */
public class Remote {
    public static final int TERM = -1;
    public static final int DAT = 1;
    public static final int OPER = 2;
    public static final int RMI = 3;
    public static final int CTRL = 4;
    /** The tag of an answer: any tag but 1 to 4. */
    public static final int ANS = 5;
    public static final int DBG = 20;

    /** The byte length of a serialized Header. */
    public static final int headerSize = 38;

    public static String parseMType(int tag) {
        switch (tag) {
            case TERM: return "TERM";
            case DAT: return "DAT";
            case OPER: return "OPER";
            case RMI: return "RMI";
            case CTRL: return "CTRL";
            case DBG: return "DBG";
            default: return "ANS(" + tag + ")";
        }
    }

    /** Sends the header, with its size set to the body's length, and the body. */
    private static void send(Communicator comm, Header head, byte[] body)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        head.setSize(body.length);
        BuffyOut out = new BuffyOut();
        out.o.serialWrite(head);
        out.o.write(body);
        out.o.flush();
        synchronized (comm) {
            comm.send(out.getBytes());
        }
    }

    /** Calls a remote method: objID (0 for constructors and static methods), FID,
     * the arguments, the rPointer the answer goes to and the answer's tag. */
    public static void call(Communicator comm, Header head, long objID, FID fid,
                            IStream2 args, rPointer replyTo)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        BuffyOut body = new BuffyOut();
        body.o.writeLong(objID);
        body.o.serialWrite(fid);
        if (args != null) body.o.write(args.toByteArray());
        body.o.serialWrite(replyTo);
        body.o.writeInt(ANS);
        body.o.flush();
        send(comm, head, body.getBytes());
    }

    /** Answers a call: the caller's rResult id, the exception and the values. */
    public static void answer(Communicator comm, Header head, long objID, Except ex, IStream2 args)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        BuffyOut body = new BuffyOut();
        body.o.writeLong(objID);
        body.o.serialWrite(ex);
        if (args != null) body.o.write(args.toByteArray());
        body.o.flush();
        send(comm, head, body.getBytes());
    }

    /** Reads one message, header and body, from a stream without reading ahead.
     * @return the message, or null if the stream ended before it. */
    public static byte[] readMessage(InputStream in) throws IOException, CTLException {
        byte[] head = new byte[headerSize];
        int off = 0;
        while (off < headerSize) {
            int n = in.read(head, off, headerSize - off);
            if (n < 0) {
                if (off == 0) return null;
                throw new EOFException("Message header incomplete.");
            }
            off += n;
        }
        boolean little = ((head[0] & 0xff) << 8 | (head[1] & 0xff)) > 1;
        long size = 0;
        for (int i = 0; i < 8; i++)
            size |= (long) (head[little ? 9 - i : 2 + i] & 0xff) << (8 * (7 - i));
        if (size < 0 || size > Integer.MAX_VALUE - headerSize)
            throw new CTLException("Invalid message size: " + size);
        byte[] msg = new byte[headerSize + (int) size];
        System.arraycopy(head, 0, msg, 0, headerSize);
        off = headerSize;
        while (off < msg.length) {
            int n = in.read(msg, off, msg.length - off);
            if (n < 0) throw new EOFException("Message body incomplete.");
            off += n;
        }
        return msg;
    }

    /** Sends a DAT message with the given data (none if null). */
    public static void writeDAT(Communicator comm, Object data, IPaddr host, int port)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        BuffyOut body = new BuffyOut();
        if (data != null) body.o.serialWrite(data);
        body.o.flush();
        send(comm, new Header(0, DAT, new PeerID(host, port), -1), body.getBytes());
    }

    /** Reads a DAT message: its Header for "HEAD", else its data of the named type. */
    public static Object readDAT(Communicator comm, String what)
            throws IOException, CTLException, ClassNotFoundException, InstantiationException,
                   IllegalAccessException, InvocationTargetException {
        BuffyIn in = new BuffyIn(comm.recv());
        Header head = in.i.serialRead(Header.class);
        if (what.equals("HEAD")) return head;
        return in.i.serialRead(Env.AnyObjIdent.get(what));
    }

    /** Sends the handshake: a GroupInfo. */
    public static void writeHS(GroupInfo gi, Communicator comm)
            throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
        BuffyOut body = new BuffyOut();
        body.o.serialWrite(gi);
        body.o.flush();
        send(comm, new Header(0, DAT, gi.pid(), -1), body.getBytes());
    }

    /** Reads the handshake: a GroupInfo. */
    public static GroupInfo readHS(Communicator comm)
            throws IOException, CTLException, ClassNotFoundException, InstantiationException,
                   IllegalAccessException, InvocationTargetException {
        BuffyIn in = new BuffyIn(comm.recv());
        in.i.serialRead(Header.class);
        return in.i.serialRead(GroupInfo.class);
    }

    /** Sends an already framed message to the debugger, if there is one. */
    public static void writeDBG(Communicator comm, byte[] msg) throws IOException {
        if (Env.debugger == null) return;
        comm.sendDebug(msg);
    }
}
