package Zennotra;

import static org.junit.Assert.assertEquals;

import CTL.Child;

import galroVan.HelloCI;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Java locator served by Example.Server, asked by Example.ResMan and through CTL_LOC. */
public class LocatorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A client that names no process: its proxy asks the locator in CTL_LOC. */
    public static class Client {
        public static void main(String[] args) {
            System.out.println(new HelloCI().sayHello());
        }
    }

    /** Starts a daemon whose own locs.txt holds locs; returns its Location. */
    private String daemon(String name, String locs) throws Exception {
        File dir = tmp.newFolder(name);
        Files.write(new File(dir, "locs.txt").toPath(), locs.getBytes());
        return "localhost:" + Integer.parseInt(Child.readLine(Child.start(dir, "Example.Server"))) + " dmn";
    }

    @Test(timeout = 60000) public void resManPrintsWhatTheLocatorKnows() throws Exception {
        String locator = daemon("locator", "localhost:4711 dmn\n");
        File dir = tmp.newFolder("client");
        Files.write(new File(dir, "locs.txt").toPath(), (locator + "\n").getBytes());
        Child c = Child.run(dir, "Example.ResMan");
        assertEquals(c.out, "undef\nundef\nlocalhost:4711 dmn\n", c.out);
    }

    @Test(timeout = 60000) public void aProxyWithoutUseReachesTheServiceTheLocatorNames() throws Exception {
        String service = daemon("service", "lib\n");
        String locator = daemon("locator", service + "\n");
        ProcessBuilder pb = Child.builder(tmp.newFolder("client"), Client.class.getName());
        pb.environment().put("CTL_LOC", locator);
        Child c = Child.finish(pb.start());
        assertEquals(c.out, "Hello World!\n", c.out);
    }
}
