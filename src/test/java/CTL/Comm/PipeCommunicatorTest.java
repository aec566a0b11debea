package CTL.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The pipe linkage (locs.txt `user@host:/dir/cmd pipe`) and the native library behind it. */
public class PipeCommunicatorTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static SshStandIn ssh;

    @BeforeClass
    public static void startSsh() throws Exception {
        ssh = new SshStandIn(tmp.newFolder());
    }

    @AfterClass
    public static void stopSsh() throws Exception {
        if (ssh != null) ssh.stop();
    }

    /** A working folder with ./cpp/libunix/libunix.so of the project. */
    private static File withLib() throws Exception {
        File lib = new File("cpp/libunix/libunix.so").getAbsoluteFile();
        assertTrue(lib + " is not built (stubs/libunix/build.sh)", lib.exists());
        File dir = tmp.newFolder();
        Files.createSymbolicLink(new File(dir, "cpp").toPath(), lib.getParentFile().getParentFile().toPath());
        return dir;
    }

    /** Client17 reaches each of two services through two FIFOs and the ssh client; stopping them prints no trace. */
    @Test
    public void client17() throws Exception {
        ssh.assumeSshClient();
        String line = System.getProperty("user.name") + "@localhost:" + ssh.launcher + " pipe";
        Child c = ssh.run(withLib(), ssh.home, "Example.Client17", line + "\n" + line);
        assertEquals(c.out, 0, c.exit);
        assertEquals(c.out, 3, c.out.split("5 \\+ 4 = 9\n5 - 4 = 1").length);
        assertFalse(c.out, c.out.contains("Exception"));
        assertFalse("service still running", ssh.serviceLeft());
    }

    /** A location without a user logs in as the local account, as over TCP. */
    @Test
    public void client17WithoutUser() throws Exception {
        ssh.assumeSshClient();
        Child c = ssh.run(withLib(), ssh.home, "Example.Client17", "localhost:" + ssh.launcher + " pipe");
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("5 + 4 = 9\n5 - 4 = 1"));
    }

    /** The version string arrives in two writes of the peer; recv(n) returns all of it. */
    @Test
    public void recvInChunks() throws Exception {
        InputStream stdin = System.in;
        System.setIn(new SequenceInputStream(new ByteArrayInputStream("CTL v0.9 ".getBytes()),
                                             new ByteArrayInputStream("Java      ".getBytes())));
        try {
            PipeCommunicator comm = new PipeCommunicator(PipeCommunicator.Type.SRV);
            assertEquals("CTL v0.9 Java      ", new String(comm.recv(0x13)));
        } finally {
            System.setIn(stdin);
        }
    }

    /** A service that cannot start ends the client as over TCP, and leaves no FIFO behind. */
    @Test
    public void missingCommand() throws Exception {
        ssh.assumeSshClient();
        List<String> before = fifos();
        Child c = ssh.run(withLib(), ssh.home, "Example.Client17",
                          System.getProperty("user.name") + "@localhost:/no/such/cmd pipe");
        assertEquals(c.out, 10, c.exit);
        assertTrue(c.out, c.out.contains("Unexpected termination of remote service."));
        assertEquals(before, fifos());
    }

    private static List<String> fifos() {
        return Arrays.asList(new File("/tmp").list((d, n) -> n.startsWith("fifo")));
    }

    /** Test.LibUnix makes a FIFO per entry and deletes it. */
    @Test
    public void libUnix() throws Exception {
        Child c = ssh.run(withLib(), ssh.home, "Test.LibUnix", "./cpp/libunix/libunix.so lib");
        assertEquals(c.out, 0, c.exit);
        File fifo = new File(c.out.trim());
        assertTrue(c.out, fifo.isAbsolute());
        assertFalse(fifo.exists());
    }

    @Test
    public void missingLibrary() throws Exception {
        Child c = ssh.run(tmp.newFolder(), ssh.home, "Test.LibUnix", "./cpp/libunix/libunix.so lib");
        assertEquals(c.out, 1, c.exit);
        assertTrue(c.out, c.out.startsWith("Could not load native library."));
    }
}
