package CTL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A client run with CTL_DEBUGGER set mirrors its traffic to the debugger stand-in. */
public class DebuggerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static ProcessBuilder java(File dir, String main) {
        return new ProcessBuilder(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), main)).directory(dir);
    }

    @Test(timeout = 60000) public void client17ReportsItsCallsToTheDebugger() throws Exception {
        File dir = tmp.getRoot(), log = new File(dir, "debugger.out");
        // the stand-in prints each line before it answers, so the file is complete once the client ends
        java.lang.Process dbg = java(dir, "Debug.Debugger.DebuggerMain").redirectErrorStream(true)
            .redirectOutput(log).start();
        java.lang.Process srv = Child.start(dir, "Example.Server");
        try {
            String sport = Child.readLine(srv);
            Files.write(new File(dir, "locs.txt").toPath(), ("localhost:" + sport + " dmn\n").getBytes());
            while (!new String(Files.readAllBytes(log.toPath())).contains("\n")) Thread.sleep(50);
            String dport = Files.readAllLines(log.toPath()).get(0);
            ProcessBuilder pb = java(dir, "Example.Client17").redirectErrorStream(true);
            pb.environment().put("CTL_DEBUGGER", "localhost:" + dport);
            Child cli = Child.finish(pb.start());
            assertEquals(cli.out, "5 + 4 = 9\n5 - 4 = 1\n", cli.out);
            assertEquals(0, cli.exit);
            assertEquals(0, Child.finish(srv).exit);
            // one line per message the client sent: the DAT after the version, five calls, the stop
            String seen = new String(Files.readAllBytes(log.toPath()));
            String[] lines = seen.split("\n");
            assertEquals(seen, 8, lines.length);
            assertTrue(seen, lines[1].contains(" DAT "));
            assertEquals(seen, 5, seen.split(" RMI ").length - 1);
            assertTrue(seen, lines[7].contains(" TERM "));
        } finally {
            srv.destroy();
            dbg.destroy();
        }
    }
}
