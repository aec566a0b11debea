package Example;

import static org.junit.Assert.assertEquals;

import CTL.Child;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The HTTP linkage: Example.WebServer on localhost:8080 and Example.Client6. */
public class WebServerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the web server and waits until port 8080 listens (a probe connection would be its one client). */
    private java.lang.Process webServer() throws Exception {
        java.lang.Process srv = Child.start(tmp.getRoot(), "Example.WebServer");
        for (int i = 0; i < 200 && !listening(8080); i++) Thread.sleep(50);
        return srv;
    }

    private static boolean listening(int port) throws Exception {
        String hex = String.format(":%04X ", port);
        for (String f : new String[] {"/proc/net/tcp", "/proc/net/tcp6"})
            for (String line : Files.readAllLines(Paths.get(f)))
                if (line.contains(hex) && line.trim().split("\\s+")[3].equals("0A")) return true;
        return false;
    }

    @Test(timeout = 60000) public void client6CallsTheWebServerAndStopsIt() throws Exception {
        java.lang.Process srv = webServer();
        Child c = Child.run(tmp.getRoot(), "Example.Client6");
        assertEquals(c.out, "Test: true\n3 + 4 = 8\n", c.out);
        assertEquals(0, c.exit);
        assertEquals(0, Child.finish(srv).exit);
    }
}
