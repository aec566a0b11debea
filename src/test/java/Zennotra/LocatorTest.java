package Zennotra;

import static org.junit.Assert.assertEquals;

import CTL.CCompat.AnyObj;
import CTL.Child;
import CTL.Types.Location;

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

    /** The C++-style locator proxy: given the locator's process while the default one is lib. */
    public static class GivenProcessClient {
        public static void main(String[] args) {
            CTL.Process locator = new CTL.Process(Location.parseFile("locs.txt").get(0));
            _default.CTL_Locator.use(new CTL.Process(new Location("lib")));
            System.out.println(new _default.CTL_Locator(locator).objID() != -1);
        }
    }

    /** The C++-style locator proxy: moo, then get. */
    public static class MooClient {
        public static void main(String[] args) {
            _default.CTL_Locator obj = new _default.CTL_Locator();
            obj.moo(5);
            System.out.println(obj.get("galroVan::HelloCI", new AnyObj(0)));
        }
    }

    /** Starts a daemon whose own locs.txt holds locs, with the shipped classdef.txt; returns its Location. */
    private String daemon(String name, String locs) throws Exception {
        File dir = tmp.newFolder(name);
        Files.write(new File(dir, "locs.txt").toPath(), locs.getBytes());
        Files.copy(new File("classdef.txt").toPath(), new File(dir, "classdef.txt").toPath());
        return "localhost:" + Integer.parseInt(Child.readLine(Child.start(dir, "Example.Server"))) + " dmn";
    }

    @Test(timeout = 60000) public void resManPrintsWhatTheLocatorKnows() throws Exception {
        Child c = Child.run(locatorClient(), "Example.ResMan");
        assertEquals(c.out, "undef\nundef\nlocalhost:4711 dmn\n", c.out);
    }

    /** A locator daemon and a client folder whose locs.txt names it. */
    private File locatorClient() throws Exception {
        String locator = daemon("locator", "localhost:4711 dmn\n");
        File dir = tmp.newFolder("client");
        Files.write(new File(dir, "locs.txt").toPath(), (locator + "\n").getBytes());
        return dir;
    }

    @Test(timeout = 60000) public void theDefaultLocatorProxyCallsThroughTheProcessItIsGiven() throws Exception {
        Child c = Child.run(locatorClient(), GivenProcessClient.class.getName());
        assertEquals(c.out, "true\n", c.out);
    }

    @Test(timeout = 60000) public void mooIsNotTakenForGet() throws Exception {
        Child c = Child.run(locatorClient(), MooClient.class.getName());
        assertEquals(c.out, "localhost:4711 dmn\n", c.out);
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
