/*
 * Runs clients in child JVMs through an SshStandIn and checks that calls which themselves call
 * further services print the expected result. The tests also check that no service process is left
 * behind, both when the service is reached over tcp and when it is reached through a daemon.
 */
package CTL.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CTL.Child;
import CTL.Types.Location;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galroVan.ApplicationCI;
import galroVan.ChainCI;

/** Components that call other services from inside a service: each hop starts one over SSH. */
public class NestedCallsTest {
    /**
     * Created before the first test and deleted after the last, so the folders the tests make live
     * as long as ssh.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static SshStandIn ssh;
    /**
     * The location line user@localhost:<ssh.launcher> tcp, which the services read through
     * locs.txt and each client receives.
     */
    private static String tcp;

    /** A client: `chain <i>` prints calcPI(i), `app` prints Application.run(). */
    public static class Client {
        public static void main(String[] args) {
            // The first entry of locs.txt, resolved against the working directory, picks the
            // remote process for both branches.
            CTL.Process proc = new CTL.Process(Location.parseFile("locs.txt").get(0));
            // Any first argument other than chain runs the application branch; chain needs args[1]
            // to be an integer.
            if (args[0].equals("chain")) {
                ChainCI.use(proc);
                System.out.println("pi = " + new ChainCI().calcPI(Integer.parseInt(args[1])));
            } else {
                ApplicationCI.use(proc);
                System.out.println(ApplicationCI.run());
            }
        }
    }

    @BeforeClass
    public static void startSsh() throws Exception {
        ssh = new SshStandIn(tmp.newFolder());
        tcp = System.getProperty("user.name") + "@localhost:" + ssh.launcher + " tcp";
        // the services read this locs.txt
        Files.write(new File(ssh.home, "locs.txt").toPath(), (tcp + "\n").getBytes());
    }

    @AfterClass
    public static void stopSsh() throws Exception {
        // ssh stays null if startSsh failed before assigning it.
        if (ssh != null) ssh.stop();
    }

    private static Child client(String line, String... args) throws Exception {
        // Each client gets a fresh folder, and line and args are handed to ssh.run with the Client
        // class name.
        return ssh.run(tmp.newFolder(), ssh.home, Client.class.getName(), line, args);
    }

    @Test
    public void application() throws Exception {
        Child c = client(tcp, "app");
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("3 + 4 = 8"));
        // Checked after a successful exit, so a leftover service fails the test even when the
        // output was right.
        assertFalse("service still running", ssh.serviceLeft());
    }

    @Test
    public void chain() throws Exception {
        Child c = client(tcp, "chain", "2");
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("pi = " + Math.PI));
        assertFalse("service still running", ssh.serviceLeft());
    }

    /** A daemon's nested client gets its own link, not the daemon's accept. */
    @Test
    public void chainInDaemon() throws Exception {
        // The daemon's first output line is the port it listens on, read before the client starts.
        Process dmn = ssh.start(ssh.home, ssh.home, "Example.Server", tcp);
        try {
            String port = Child.readLine(dmn);
            Child c = client("localhost:" + port + " dmn", "chain", "1");
            assertEquals(c.out, 0, c.exit);
            assertTrue(c.out, c.out.contains("pi = " + Math.PI));
            // The daemon must exit by itself within 30 s once the client is done; otherwise
            // waitFor returns false.
            assertTrue("daemon still running", dmn.waitFor(30, TimeUnit.SECONDS));
            assertFalse("service still running", ssh.serviceLeft());
        } finally {
            // Runs even when an assertion fails, so no daemon outlives the test.
            dmn.destroyForcibly();
        }
    }
}
