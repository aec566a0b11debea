/*
 * Sets up and runs one side of a two-ended CTL link, using comm[0] for the outgoing side and
 * comm[1] for the listening side. The constructors that take link arguments first call Group(Env)
 * to bind to an Env and register the group in Env.map. They then pick communicator classes by link
 * type, call listen() on comm[1] before any connect, size grp through updateGroup and fill this
 * side's GroupInfo entry. Sides that connect out read the peer's 19-byte version banner, then
 * announce themselves with a DAT message or the HS_send handshake. run() then serves incoming
 * messages through ConnectHandler until terminate() is called.
 */
package CTL;

import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Comm.Communicator;
import CTL.Comm.HTTPCommunicator;
import CTL.Comm.PipeCommunicator;
import CTL.Comm.TCPCommunicator;
import CTL.Types.CTLException;
import CTL.Types.GroupInfo;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.PeerID;

import ObreLio.sFID;

import gnu.getopt.Getopt;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/** This class manages a CTL Group.
 * 
 */
public class Group implements Runnable {

    /** The group member ID of this object.
     */
    private int myID;

    /** The size of the group.
     */
    private int members;

    /** The local object ID.
     */
    private long objID;
    
    /** The list of GroupInfo objects for this client.
     */
    protected GroupInfo[] grp;

    /** Should the Group terminate.
     */
    private volatile boolean terminated = true;

    /** Is this the Group of a daemon, which accepts its client in run().
     */
    private boolean daemon = false;
    
    /** The environment of the Group.
     */
    private Env env = null;
    
    /** Default constructor.
     */
    public Group() {}
    
    /** Receive TERM message.
     */
    @export @sFID(3)
    public void recvTermination(@const_ PeerID pid, @const_ String msg) {
        // Logs the sender and the message, then ends the whole JVM with status 0, so every
        // environment and group in the process stops with it.
        Env.log.msg(Logger.INFO, "recv TERM: " + pid + " - " + msg);
        System.exit(0);
    }
    
    /** Receive an exception message and rethrow it.
     */
    @export @sFID(4)
    public static void recvException(@const_ String msg) {
        // Rethrows the received text as an unchecked RuntimeException, so it can pass out of this
        // handler without a throws clause.
        throw new RuntimeException(msg);
    }
    
    /** Create a group in the given environment, or in a new one if none is given.
     * @param myEnv
     */
    public Group(Env myEnv) {
        // A null argument creates a fresh Env through Env.newEnv(), which also records it in Env's
        // list. Either way env.grp points back at this group, and that is how ConnectHandler
        // reaches running(), terminate() and myInfo().
        this.env = (myEnv == null) ? Env.newEnv() : myEnv;
        this.env.grp = this;
        String fe = System.getProperty("file.encoding");
        if (!fe.equals("ISO-8859-1"))
            System.setProperty("file.encoding", "ISO-8859-1");
        // Lowers the priority of the calling thread, not of a thread owned by the group;
        // ConnectHandler.run() does the same on the thread it runs on.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    }
    
    /** the non-static constructor for objects from MCTL
     */
    public Group(String host, int port, int myID, int members, int link, int myPort, 
            Env myEnv) throws IOException, CTLException {
        this(myEnv);
        // Logs to a per-member file such as /tmp/client-1. Env.newLogger keeps the first logger it
        // creates, so a later group in the same process writes to that same file.
        Env.newLogger("/tmp/client-" + myID);
        // The ID returned by Env.map is kept in objID and published in this side's GroupInfo
        // entry.
        this.objID = Env.map.regObj(this);
        Env.log.msg(Logger.DBG1, "Registered as " + this.objID + ".");
        // The array is sized by members, but slots 0 and 1 are written unconditionally, so members
        // must be at least 2.
        env.comm = new Communicator[members];
        switch (link) {
            case Location.TCP:
                env.comm[0] = new TCPCommunicator();
                env.comm[1] = new TCPCommunicator(host, port, myPort);
                break;
            // A pipe link uses one PipeCommunicator in the client role for both directions, so
            // comm[0] and comm[1] are the same object.
            case Location.PIPE:
                env.comm[0] = new PipeCommunicator(PipeCommunicator.Type.CLI);
                env.comm[1] = env.comm[0];
                break;
            default:
                throw new CTLException("Linkage not implemented.");
        }
        env.comm[1].listen();
        // updateGroup must come before the grp[myID] store because it allocates grp. With members
        // of 0 or less, grp stays null and the store fails.
        updateGroup(myID, members);
        grp[myID] = new GroupInfo(env.comm[1].pid(), this.objID);
    }

    /** For MCTL.
     * @param host
     * @param port
     * @param myID
     * @param members
     * @param link
     * @throws ClassNotFoundException 
     * @throws InvocationTargetException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws IOException 
     */
    public Group(String host, int port, int myID, int members, int link, 
            Env myEnv) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException, CTLException {
        // A null Env makes this side a daemon that listens on the given port; a supplied Env makes
        // it a client that connects to host:port.
        this(myEnv);
        if (myEnv == null) {
            Env.newLogger("/tmp/service");
            this.objID = Env.map.regObj(this);
            Env.log.msg(Logger.DBG1, "Registered as " + this.objID + ".");
            env.comm = new Communicator[members];
            switch (link) {
                case Location.TCP:
                    env.comm[0] = new TCPCommunicator(port);
                    env.comm[1] = new TCPCommunicator(port);
                    break;
                case Location.HTTP:
                    env.comm[0] = new HTTPCommunicator();
                    env.comm[1] = new HTTPCommunicator();
                    ((HTTPCommunicator) env.comm[1]).setPort(port);
                    break;
                default:
                    throw new CTLException("Linkage not implemented.");
            }
                    env.comm[1].listen();
                    updateGroup(myID, members);
                    // For TCP, the host recorded in comm[1] is replaced by the given host, and the
                    // listening port is printed alone on standard output.
                    if (link == Location.TCP) {
                ((TCPCommunicator) env.comm[1]).setHost(new IPaddr(host));
                System.out.println(env.comm[1].pid().port());
            }
            grp[myID] = new GroupInfo(env.comm[1].pid(), this.objID);
            // Env.daemon makes ConnectHandler terminate the group once the link delivers no more
            // data. The daemon field makes run() accept and check the client before serving.
            Env.daemon = true;
            daemon = true;
        } else {
            Env.newLogger("/tmp/client-" + myID);
            this.objID = Env.map.regObj(this);
            Env.log.msg(Logger.DBG1, "Registered as " + this.objID + ".");
            env.comm = new Communicator[members];
            switch (link) {
                case Location.TCP:
                // DMN links fall through to the TCP case and use the same TCP communicators.
                case Location.DMN:
                    env.comm[0] = new TCPCommunicator();
                    env.comm[1] = new TCPCommunicator();
                    break;
                case Location.HTTP:
                    env.comm[0] = new HTTPCommunicator();
                    env.comm[1] = new HTTPCommunicator();
                    break;
                default:
                    throw new CTLException("Linkage not implemented.");
            }
            env.comm[1].listen();
            // Connects only after comm[1] is listening, then reads the 19-byte banner that
            // writeVersion sends from a daemon's run().
            env.comm[0].connect(new PeerID(host, port));
            readVersion(env.comm[0]);
            updateGroup(myID, members);
            // Slot 0 describes the daemon at host:port with object ID 0. ConnectHandler.procRMI
            // resolves an object ID of 0 or less by class name rather than through Env.map.
            grp[0] = new GroupInfo(new PeerID(host, port), 0);
            grp[1] = new GroupInfo(env.comm[1].pid(), this.objID);
            // Announces this client with a DAT message. It carries the address constant that run()
            // on a daemon compares against the header it reads, plus the port comm[1] listens on.
            Remote.writeDAT(env.comm[0], null, new IPaddr("1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A", 0), env.comm[1].pid().port());
        }
    }

    /**
     * @param args
     * @throws ClassNotFoundException 
     * @throws InvocationTargetException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws CTLException 
     * @throws IOException 
     */
    public Group(String args[]) throws IOException, CTLException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, InstantiationException {
        // Always uses a new Env and logs to /tmp/service, like the daemon branch above, but then
        // connects out instead of waiting for a client.
        this((Env) null);
        Env.newLogger("/tmp/service");
        this.objID = Env.map.regObj(this);
        Env.log.msg(Logger.DBG1, "Registered as " + this.objID + ".");
        
        // These defaults apply when an option is absent: TCP, port 0, member ID 0 and two members.
        String proto = "tcp";
        IPaddr host = new IPaddr();
        int port = 0;
        int myID = 0;
        int members = 2;
        
        int c;
        Env.log.msg(Logger.DBG2, "Called with arguments: " + Arrays.toString(args));
        // A colon after a letter means that option takes an argument. The flags f, v, C, c, x and
        // g are accepted and ignored. L sets the peer port, h the peer host, p this member's ID, S
        // the group size, l the protocol name, P Env.debugID and D Env.debugger.
        Getopt g = new Getopt("Example.Server", args, "D:C:vL:S:f:h:l:cp:P:g:x:");
        while ((c = g.getopt()) != -1) {
            switch (c) {
                case 'f':
                case 'v':
                case 'C':
                case 'd':
                case 'R':
                case 'c':
                case 'x':
                case 'g':
                case 's':
                    continue;
                case 'L':
                    port = RUtil.optInt(g);
                    continue;
                case 'h':
                    host = new IPaddr(RUtil.optString(g));
                    continue;
                case 'p':
                    myID = RUtil.optInt(g);
                    continue;
                case 'S':
                    members = RUtil.optInt(g);
                    continue;
                case 'l':
                    proto = RUtil.optString(g);
                    continue;
                case 'P':
                    Env.debugID = RUtil.optInt(g);
                    continue;
                case 'D':
                    Env.debugger = RUtil.optPeerID(g);
                    continue;
                // Getopt reports an option missing from the option string as '?'; it is logged and
                // parsing continues.
                case '?':
                    Env.log.msg(Logger.ERR, "Unknown option " + ((char) g.getOptopt()) + " specified.");
                    continue;
                default:
                    Env.log.msg(Logger.ERR, "getopt returned " + c);
            }
            
        }

        Env.log.msg(Logger.DBG, proto + "://" + host + ":" + port + " - " + myID + "/" + members);
        env.comm = new Communicator[members];
        // Only the exact names tcp and pipe select communicators; pipe runs in the server role
        // with one object in both slots.
        if (proto.equals("tcp")) {
            env.comm[0] = new TCPCommunicator();
            env.comm[1] = new TCPCommunicator();
        }
        if (proto.equals("pipe")) {
            env.comm[0] = new PipeCommunicator(PipeCommunicator.Type.SRV);
            env.comm[1] = env.comm[0];
        }

        env.comm[1].listen();
        env.comm[0].connect(new PeerID(host, port));
        // For TCP, the listening side's host is set to the local address of the outgoing
        // connection, so the PeerID read next carries that address.
        if (env.comm[1] instanceof TCPCommunicator) {
            IPaddr localAddr = env.comm[0].pid().host();
            ((TCPCommunicator) env.comm[1]).setHost(localAddr);
        }
        PeerID myPID = env.comm[1].pid();
        Env.log.msg(Logger.DBG2, "My PID: " + myPID);
        readVersion(env.comm[0]);
        updateGroup(myID, members);
        // This side always fills slot 1 whatever -p says; HS_send fills slot 0 from the peer's
        // handshake.
        grp[1] = new GroupInfo(myPID, this.objID);
        Env.log.msg(Logger.DBG1, "Sending handshake to " + host + ":" + port);
        HS_send();
    }

    /**
     * Allocates a fresh, empty GroupInfo array only for a positive size. With members of 0 or
     * less, the previous array is kept, and on a new group that array is null.
     */
    private void updateGroup(int myID, int members) {
        this.myID = myID;
        this.members = members;
        if (members > 0)
            grp = new GroupInfo[members];
    }
    
    /**
     * Needs grp[myID] to be filled already, otherwise toString() is called on null.
     */
    public void printInfo() {
        Env.log.msg(Logger.DBG1, "I am " + this.toString() + " on " + grp[myID].toString());
    }
    
    /**
     * Reads exactly 0x13 = 19 bytes, the length of the banner writeVersion sends, and logs them as
     * text.
     */
    public void readVersion(Communicator comm) throws IOException, CTLException {
        byte[] buf = comm.recv(0x13);
        Env.log.msg(Logger.INFO, new String(buf));
    }
    
    public void writeVersion(Communicator comm) throws IOException {
        // Nineteen characters: "CTL v0.9 Java" padded with six spaces to the fixed length
        // readVersion expects.
        String str = "CTL v0.9 Java      ";
        comm.send(str.getBytes(), false);
    }

    /** Accept requests and handle them.
     */
    public void run() {
        if (daemon) {
            try {
                env.comm[1].accept();
                writeVersion(env.comm[1]);
                // The client's announcement is read as a header whose host must equal the constant
                // the client sent. A mismatch, like any failure in this block, goes to
                // RUtil.except, and recv() still runs afterwards.
                Header head = (Header) Remote.readDAT(env.comm[1], "HEAD");
                IPaddr magic = new IPaddr("1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A", 0);
                if (!head.pid().host().equals(magic)) {
                    Env.log.msg(Logger.ERR, "Magic numbers do not match.");
                    throw new RuntimeException("Magic numbers do not match.");
                }
            } catch (Exception e) {
                RUtil.except(e);
            }
        }
        recv();
    }
    
    protected void recv() {
        // terminated starts as true, so running() reports false until recv() begins. It is
        // volatile, so a terminate() from another thread is seen at the next loop check.
        terminated = false;
        while (!terminated) {
            // run() is called directly, not start(), so each ConnectHandler handles one message on
            // this thread. A TERM message, or an ended link on a daemon, calls terminate() and
            // ends the loop.
            new ConnectHandler(env).run();
        }
    }
    
    protected void HS_recv() throws IOException,
                             ClassNotFoundException, 
                             InstantiationException,
                             InvocationTargetException, 
                             IllegalAccessException,
                             CTLException {
        // Listening-side counterpart of HS_send: the incoming header is read and discarded. This
        // side then writes grp[0] before reading the peer's GroupInfo into grp[1], the reverse of
        // HS_send's order, so each read meets a write.
        BuffyIn in = new BuffyIn(env.comm[1].recv());
        in.i.serialRead(Header.class);
        Env.log.msg(Logger.INFO, "Sending handshake.");
        Remote.writeHS(grp[0], env.comm[1]);
        grp[1] = Remote.readHS(env.comm[1]);
        Env.log.msg(Logger.INFO, "Handshake received.");
    }
    
    
    protected void HS_send() throws IOException, 
                                    IllegalAccessException, 
                                    InvocationTargetException, 
                                    ClassNotFoundException, 
                                    InstantiationException,
                                    CTLException {
        // The header carries tag DAT, the shared address constant, the listening port and this
        // member's ID. It is serialized into a buffer and sent in one piece over comm[0].
        Header head = new Header(0, Remote.DAT,  new IPaddr("1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A", 0), 
                env.comm[1].pid().port(), myID());
        Env.log.msg(Logger.DBG2, "HS_send(): " + head);
        BuffyOut out = new BuffyOut();
        out.o.serialWrite(head);
        out.o.flush();
        env.comm[0].send(out.getBytes());
        Env.log.msg(Logger.INFO, "Reading handshake.");
        // Reads the peer's GroupInfo into slot 0 before sending slot 1, the opposite order to
        // HS_recv, so the two sides do not both wait to read.
        grp[0] = Remote.readHS(env.comm[0]);
        Env.log.msg(Logger.DBG2, "Client's GroupInfo: " + grp[0]);
        Remote.writeHS(grp[1], env.comm[0]);
        Env.log.msg(Logger.DBG2, "My GroupInfo: " + grp[1]);
        Env.log.msg(Logger.INFO, "Handshake sent.");
    }
    
    public boolean running() {
        return !terminated;
    }
    
    public void terminate() {
        terminated = true;
    }
    
    public int myID() {
        return myID;
    }
    
    public int members() {
        return members;
    }
    
    /**
     * Renders as myID/members, for example 1/2 for member 1 of a two-member group.
     */
    public String toString() {
        return myID + "/" + members;
    }
    
    /**
     * There is no bounds check: an id outside 0 to members-1 throws
     * ArrayIndexOutOfBoundsException, and a slot not yet filled returns null.
     */
    public GroupInfo groupInfo(int id) {
        return grp[id];
    }
    
    /**
     * ConnectHandler.CTL_Throw uses this entry as the sender information in the error answers it
     * sends back.
     */
    public GroupInfo myInfo() {
        return grp[myID];
    }
    
}
