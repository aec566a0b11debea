package CTL.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.File;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Services started over SSH (locs.txt `user@host:/dir/cmd tcp`) through the project's launcher. */
public class SSHv2Test {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once before the first test and stopped after the last; each test only reads it.
     */
    private static SshStandIn ssh;
    private static String user = System.getProperty("user.name");

    @BeforeClass
    public static void startSsh() throws Exception {
        ssh = new SshStandIn(tmp.newFolder());
    }

    @AfterClass
    public static void stopSsh() throws Exception {
        // If port 22 is taken, the constructor skips the class through an assumption, so ssh stays
        // null and there is nothing to stop.
        if (ssh != null) ssh.stop();
    }

    /** Client17 spawns its service over SSH, gets both results and stops it. */
    @Test
    public void client17() throws Exception {
        Child c = ssh.run(tmp.newFolder(), ssh.home, "Example.Client17",
                          user + "@localhost:" + ssh.launcher + " tcp");
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("5 + 4 = 9\n5 - 4 = 1"));
        assertFalse("service still running", ssh.serviceLeft());
    }

    /** Without a key and a password in locs.txt, the client asks for the password. */
    @Test
    public void passwordPrompt() throws Exception {
        // The nokey home holds known_hosts but no key pair, so only the password can log the
        // client in.
        Process p = ssh.start(tmp.newFolder(), ssh.nokey, "Example.Client17",
                              user + "@localhost:" + ssh.launcher + " tcp");
        // Closing the stream right after the line gives the client's prompt one line followed by
        // end of input, so the read cannot hang.
        try (OutputStream in = p.getOutputStream()) {
            in.write((SshStandIn.PASSWORD + "\n").getBytes());
        }
        Child c = Child.finish(p);
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.startsWith("Password: "));
        assertTrue(c.out, c.out.contains("5 + 4 = 9\n5 - 4 = 1"));
    }

    @Test
    public void missingCommand() throws Exception {
        Child c = ssh.run(tmp.newFolder(), ssh.home, "Example.Client17",
                          user + "@localhost:" + new File(ssh.launcher).getParent() + "/nope tcp");
        assertNotEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("Unexpected termination of remote service."));
    }
}
