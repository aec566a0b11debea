/*
 * Starts Example.Server as a child process, or talks to it directly, and checks the remote-call
 * protocol end to end. The daemon helper launches the server and writes a locs.txt entry from the
 * port it prints, which Child.run clients then read from the same folder. Some tests drive the
 * wire by hand with a TCPCommunicator: they read the 19-byte version string, send the framing
 * messages and calls, and decode the answer's Header, pointer id and Except. Others check the
 * framing, how the service starts with different options, and how a client and a daemon stop each
 * other.
 */
package CTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CTL.Comm.BuffyIn;
import CTL.Comm.BuffyOut;
import CTL.Comm.Communicator;
import CTL.Comm.TCPCommunicator;
import CTL.Streams.IStream2;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.GroupInfo;
import CTL.Types.Header;
import CTL.Types.IPaddr;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;

import Impl.Types.TripleDash;

import galroVan.EvCalcCI;
import galroVan.GroupCI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Remote calls to a daemon Example.Server, and in-process through lib. */
public class RemoteTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass public static void log() {
        Env.newLogger("/tmp/ctl-test");
    }

    /** Starts a daemon in dir and writes dir/locs.txt for it. */
    private java.lang.Process daemon(File dir) throws Exception {
        // The server's first line of output is the port it listens on, which the test reads before
        // anything else.
        java.lang.Process srv = Child.start(dir, "Example.Server");
        int port = Integer.parseInt(Child.readLine(srv));
        // Written as "localhost:<port> dmn", the same form Client17 and the Location constructor
        // read back.
        Files.write(new File(dir, "locs.txt").toPath(), ("localhost:" + port + " dmn\n").getBytes());
        return srv;
    }

    @Test(timeout = 60000) public void client17CallsDaemonAndBothEndCleanly() throws Exception {
        File dir = tmp.getRoot();
        java.lang.Process srv = daemon(dir);
        Child cli = Child.run(dir, "Example.Client17");
        assertEquals(cli.out, "5 + 4 = 9\n5 - 4 = 1\n", cli.out);
        assertEquals(0, cli.exit);
        // The daemon is expected to exit with 0 once the client has stopped it, so finishing it
        // here also checks the shutdown.
        Child s = Child.finish(srv);
        assertEquals(s.out, 0, s.exit);
    }

    @Test(timeout = 60000) public void client12SendsAnyObjsTheServicePrints() throws Exception {
        File dir = tmp.getRoot();
        java.lang.Process srv = daemon(dir);
        assertEquals(0, Child.run(dir, "Example.Client12").exit);
        Child s = Child.finish(srv);
        assertTrue(s.out, s.out.endsWith("java.lang.String: bar\njava.lang.Integer: 12\n"
            + "java.lang.Float: 3.0\nImpl.Types.DoubleDash: 0.0/0.0\n"));
    }

    @Test(timeout = 60000) public void libRunsInProcess() throws Exception {
        File dir = tmp.getRoot();
        // A locs.txt holding only "lib" makes both clients run their service in their own process,
        // with no server started.
        Files.write(new File(dir, "locs.txt").toPath(), "lib\n".getBytes());
        assertEquals("5 + 4 = 9\n5 - 4 = 1\n", Child.run(dir, "Example.Client17").out);
        assertTrue(Child.run(dir, "Example.Client12").out.contains("Impl.Types.DoubleDash: 0.0/0.0"));
    }

    @Test(timeout = 60000) public void evCalcAndGroupOverTheWire() throws Exception {
        java.lang.Process srv = daemon(tmp.getRoot());
        // The whole locs.txt line, trimmed, is passed as is to Location, so it carries the "dmn"
        // protocol as well as host and port.
        String port = new String(Files.readAllBytes(new File(tmp.getRoot(), "locs.txt").toPath())).trim();
        CTL.Process proc = new CTL.Process(new Location(port));
        EvCalcCI.use(proc);
        EvCalcCI ev = new EvCalcCI();
        assertEquals(3, ev.barfoo(1, 1));
        TripleDash t = new TripleDash();
        t.getDD(1).setDouble(1.5);
        t.getDD(2).setDouble(2.0);
        assertEquals(3.5, ev.futzi(t), 0);
        assertEquals(2.0, ev.send(t).getDD(2).getDouble(), 0);
        assertEquals("c", ev.last(new LinkedList<String>(Arrays.asList("a", "b", "c"))));
        // answers are routed to the rResult they belong to
        rResult r1 = ev.barfoo_rr(2, 3), r2 = ev.barfoo_rr(1, 1);
        int last = r1.results() - 1;
        while (!r1.received(last) || !r2.received(last)) Thread.sleep(10);
        assertEquals(8, r1.intValue(last));
        assertEquals(3, r2.intValue(last));
        // the Group component's termination call ends the service
        GroupCI.use(proc);
        GroupCI grp = new GroupCI();
        // The group link is ended first; recvTermination then sends the termination, after which
        // the daemon should exit with 0.
        proc.getEnv().grp.terminate(); // the link ends with the service
        grp.recvTermination(proc.getEnv().grp.myInfo().pid(), "EOF.");
        assertEquals(0, Child.finish(srv).exit);
    }

    @Test(timeout = 60000) public void missingLocsOrServiceEndWithAMessage() throws Exception {
        Child c = Child.run(tmp.getRoot(), "Example.Client17");
        // With no locs.txt the client exits with 4 and prints the system's file error instead of a
        // stack trace.
        assertEquals(c.out, 4, c.exit);
        assertTrue(c.out, c.out.contains("locs.txt: No such file or directory"));
        // Port 1 is expected to refuse the connection, so the second run checks the message for a
        // service that cannot be reached.
        Files.write(tmp.newFile("locs.txt").toPath(), "localhost:1 dmn\n".getBytes());
        c = Child.run(tmp.getRoot(), "Example.Client17");
        assertTrue(c.out, c.out.startsWith("Connection error: Connection refused"));
        assertFalse(c.out, c.out.contains("Exception"));
    }

    @Test public void littleEndianMessageIsFramedByItsMarker() throws Exception {
        // Builds a message by hand: the short, the size 3 and the tag go out little-endian, then
        // the rest big-endian, followed by four payload bytes.
        BuffyOut out = new BuffyOut();
        out.o.changeEndianess(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.o.writeShort((short) 1);
        out.o.writeLong(3);
        out.o.writeInt(Remote.RMI);
        out.o.changeEndianess(java.nio.ByteOrder.BIG_ENDIAN);
        out.o.serialWrite(new PeerID(new IPaddr(), 0));
        out.o.writeInt(-1);
        out.o.write(new byte[] {7, 8, 9, 10});
        out.o.flush();
        // readMessage must read the size in swapped order to take headerSize + 3 bytes; the fourth
        // payload byte is left in the stream.
        byte[] msg = Remote.readMessage(new ByteArrayInputStream(out.getBytes()));
        assertEquals(Remote.headerSize + 3, msg.length);
        Header h = new BuffyIn(msg).i.serialRead(Header.class);
        // The short written little-endian makes the read Header report needSwap(), and getSize()
        // returns 3 after the swap.
        assertTrue(h.needSwap());
        assertEquals(3, h.getSize());
        assertEquals(Remote.RMI, h.tag());
    }

    @Test(timeout = 60000) public void unknownClassIsAnsweredWithAnException() throws Exception {
        java.lang.Process srv = daemon(tmp.getRoot());
        String loc = new String(Files.readAllBytes(new File(tmp.getRoot(), "locs.txt").toPath()));
        int port = Integer.parseInt(loc.substring(loc.indexOf(':') + 1, loc.indexOf(' ')));
        TCPCommunicator comm = new TCPCommunicator();
        comm.connect(new PeerID("localhost", port));
        // 0x13 is 19 bytes: "CTL v0.9 " (9) plus "Java      " (10), the version string the daemon
        // sends first.
        assertEquals("CTL v0.9 Java      ", new String(comm.recv(0x13)));
        Remote.writeDAT(comm, null, new IPaddr("1F3E:A28E:2CF0:9378:AA01:0744:5D31:710A", 0), 0);
        GroupInfo me = new GroupInfo(comm.pid(), 0);
        IStream2 args = new IStream2();
        args.write(42);
        // The FID names a class the server cannot load; the rPointer id 77 is what the answer must
        // echo back.
        Remote.call(comm, new Header(0, Remote.RMI, me), 0, new FID((short) 0, "galroVan::NoSuchRI:0C"),
                    args, new rPointer(77, me));
        BuffyIn in = new BuffyIn(comm.recv());
        Header h = in.i.serialRead(Header.class);
        assertEquals(Remote.ANS, h.tag());
        // The answer carries the Header, then the pointer id 77 from the call, then an Except
        // naming the missing class.
        assertEquals(77, in.i.readLong());
        assertEquals("Class \"galroVan.NoSuchRI\" not found.", in.i.serialRead(Except.class).name());
        // a client that leaves without stopping the daemon ends it too
        comm.close();
        assertEquals(0, Child.finish(srv).exit);
    }

    @Test(timeout = 60000) public void clientListensOnTheCallbackPortItAdvertises() throws Exception {
        java.lang.Process srv = daemon(tmp.getRoot());
        String loc = new String(Files.readAllBytes(new File(tmp.getRoot(), "locs.txt").toPath())).trim();
        CTL.Process proc = new CTL.Process(new Location(loc));
        // Connecting to the port in the client's own GroupInfo proves it listens where it
        // advertises; the socket is closed at once.
        new Socket("localhost", proc.getEnv().grp.myInfo().pid().port()).close();
        proc.stopService();
        assertEquals(0, Child.finish(srv).exit);
    }

    @Test(timeout = 60000) public void answerTaggedCallIsAnsweredOnItsConnection() throws Exception {
        // Port 0 lets the system pick a free port for peer; mine connects to it, and accept()
        // completes the pair.
        TCPCommunicator peer = new TCPCommunicator(0), mine = new TCPCommunicator();
        peer.listen();
        mine.connect(new PeerID("localhost", peer.pid().port()));
        peer.accept();
        Env env = Env.newEnv();
        // accept(0) below handles the connection at index 0 of env.comm, which is mine.
        env.comm = new Communicator[] {mine, new TCPCommunicator()};
        new Group(env).grp = new GroupInfo[] {new GroupInfo(mine.pid(), 0)};
        GroupInfo me = new GroupInfo(peer.pid(), 0);
        IStream2 args = new IStream2();
        args.write(42);
        // The call carries the ANS tag and a freshly registered object's id; the check is that the
        // answer still goes back on peer's connection with pointer id 77.
        Remote.call(peer, new Header(0, Remote.ANS, me), Env.map.regObj(new Object()),
                    new FID((short) 0, "galroVan::NoSuchRI:0C"), args, new rPointer(77, me));
        new ConnectHandler(env).accept(0);
        BuffyIn in = new BuffyIn(peer.recv());
        assertEquals(Remote.ANS, in.i.serialRead(Header.class).tag());
        assertEquals(77, in.i.readLong());
        mine.close();
        peer.close();
    }

    /** Starts Example.Server as a spawned service with opts, linked to this side, and handshakes. */
    private void service(String... opts) throws Exception {
        TCPCommunicator comm = new TCPCommunicator(0);
        comm.listen();
        // copyOf pads opts with six nulls, which arraycopy then fills, so the caller's options
        // come first; for {"-l", "tcp"} the result has 8 entries.
        String[] args = Arrays.copyOf(opts, opts.length + 6);
        System.arraycopy(new String[] {"-h", "127.0.0.1", "-L", "" + comm.pid().port(), "-p", "1"}, 0,
                         args, opts.length, 6);
        java.lang.Process srv = Child.start(tmp.getRoot(), "Example.Server", args);
        // The service connects back to the -L port, so accept returns only once it has started.
        comm.accept();
        // This side sends its version string and reads the service's before the HS exchange; the
        // order matters to the handshake.
        comm.send("CTL v0.9 Java      ".getBytes(), false);
        comm.recv();
        Remote.writeHS(new GroupInfo(comm.pid(), 0), comm);
        assertTrue(Remote.readHS(comm).pid().port() > 0);
        BuffyOut out = new BuffyOut();
        // A TERM header with no body asks the service to stop; exit 0 shows it started and stopped
        // cleanly with these options.
        out.o.serialWrite(new Header(0L, Remote.TERM, new GroupInfo(comm.pid(), 0)));
        out.o.flush();
        comm.send(out.getBytes());
        Child s = Child.finish(srv);
        assertEquals(s.out, 0, s.exit);
        comm.close();
    }

    @Test(timeout = 20000) public void serviceStartsWithoutGroupSize() throws Exception {
        service("-l", "tcp");
    }

    @Test(timeout = 20000) public void serviceStartsWithoutProtocol() throws Exception {
        service("-S", "2");
    }

    @Test(timeout = 60000) public void daemonListensOnTheGivenPort() throws Exception {
        // Binding port 0 and closing it gives a port that was free a moment before, which the
        // daemon is then told to use.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        java.lang.Process srv = Child.start(tmp.getRoot(), "Example.Server", "" + port);
        try {
            assertEquals(port, Integer.parseInt(Child.readLine(srv)));
        } finally {
            srv.destroy();
        }
    }

    /** A thread's own stack has fewer than the five frames stackTrace() shows. */
    @Test public void stackTraceOfAShallowStack() throws Exception {
        // A one-element array lets the anonymous thread hand back its result; join() ensures it is
        // written before the assertion reads it.
        final String[] trace = new String[1];
        Thread t = new Thread() {
            public void run() { trace[0] = RUtil.stackTrace(); }
        };
        t.start();
        t.join();
        assertTrue(trace[0], trace[0] != null && trace[0].contains("RUtil.stackTrace"));
    }
}
