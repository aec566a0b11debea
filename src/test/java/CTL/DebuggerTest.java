package CTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Comm.SshStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A client run with CTL_DEBUGGER set mirrors its traffic to the debugger stand-in. */
public class DebuggerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs Client17 through pb with CTL_DEBUGGER set to a running stand-in, checks its results and
     * returns what the stand-in printed, one line per message. The stand-in prints each line
     * before it answers, so its output is complete once the client ends.
     */
    private String client17(ProcessBuilder pb) throws Exception {
        File log = tmp.newFile();
        java.lang.Process dbg = Child.builder(tmp.getRoot(), "Debug.Debugger.DebuggerMain").redirectOutput(log).start();
        try {
            while (!new String(Files.readAllBytes(log.toPath())).contains("\n")) Thread.sleep(50);
            pb.environment().put("CTL_DEBUGGER", "localhost:" + Files.readAllLines(log.toPath()).get(0));
            Child cli = Child.finish(pb.start());
            assertTrue(cli.out, cli.out.endsWith("5 + 4 = 9\n5 - 4 = 1\n"));
            assertEquals(0, cli.exit);
            String seen = new String(Files.readAllBytes(log.toPath()));
            return seen.substring(seen.indexOf('\n') + 1);
        } finally {
            dbg.destroy();
        }
    }

    @Test(timeout = 60000) public void daemon() throws Exception {
        File dir = tmp.newFolder();
        java.lang.Process srv = Child.start(dir, "Example.Server");
        try {
            Files.write(new File(dir, "locs.txt").toPath(), ("localhost:" + Child.readLine(srv) + " dmn\n").getBytes());
            String seen = client17(Child.builder(dir, "Example.Client17"));
            // the DAT after the version, five calls and the stop
            String[] lines = seen.split("\n");
            assertEquals(seen, 7, lines.length);
            assertTrue(seen, lines[0].contains(" DAT "));
            assertEquals(seen, 5, seen.split(" RMI ").length - 1);
            assertTrue(seen, lines[6].contains(" TERM "));
            assertEquals(0, Child.finish(srv).exit);
        } finally {
            srv.destroy();
        }
    }

    @Test(timeout = 60000) public void spawnedService() throws Exception {
        SshStandIn ssh = new SshStandIn(tmp.newFolder());
        try {
            String seen = client17(ssh.builder(tmp.newFolder(), ssh.home, "Example.Client17",
                System.getProperty("user.name") + "@localhost:" + ssh.launcher + " tcp"));
            // the client's notice of the SSH target first; then the calls, the stop call, and the
            // answers, which only the service sends, so the service was told of the debugger too
            String first = seen.substring(0, seen.indexOf('\n'));
            assertTrue(seen, first.contains(" DBG ") && first.endsWith(" -> 127.0.0.1:22"));
            assertEquals(seen, 6, seen.split(" RMI ").length - 1);
            assertEquals(seen, 5, seen.split(" ANS\\(").length - 1);
        } finally {
            ssh.stop();
        }
    }
}
