package Example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import CTL.Child;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The clients of the C++ components against the stand-in service CppService.Service. */
public class CppClientsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the stand-in service and writes locs.txt for it. */
    private java.lang.Process service() throws Exception {
        java.lang.Process srv = Child.start(tmp.getRoot(), "CppService.Service");
        int port = Integer.parseInt(Child.readLine(srv));
        Files.write(new File(tmp.getRoot(), "locs.txt").toPath(), ("localhost:" + port + " dmn\n").getBytes());
        return srv;
    }

    private String client(String main, String... args) throws Exception {
        java.lang.Process srv = service();
        Child c = Child.run(tmp.getRoot(), main, args);
        assertEquals(c.out, 0, c.exit);
        assertEquals(0, Child.finish(srv).exit);
        return c.out;
    }

    @Test(timeout = 60000) public void client4Adds() throws Exception {
        assertEquals("3 + 4 = 7\n", client("Example.Client4"));
    }

    @Test(timeout = 60000) public void client16AddsWithFoo() throws Exception {
        assertEquals("4 + 5 = 9\n", client("Example.Client16"));
    }

    @Test(timeout = 60000) public void client19CallsMatlabFun2() throws Exception {
        assertEquals("4\n", client("Example.Client19"));
    }

    @Test(timeout = 60000) public void linalgSolvesByLUAndCholesky() throws Exception {
        String[] x = client("Example.LinalgClient", "2", "4", "2", "2", "3", "8", "8").split("\n");
        assertEquals(2, x.length);
        for (String v : x)
            assertArrayEquals(new double[] {1, 2},
                Arrays.stream(v.replaceAll("[\\[\\] ]", "").split(",")).mapToDouble(Double::parseDouble).toArray(), 1e-12);
    }

    @Test(timeout = 60000) public void singularMatrixEndsTheClientWithTheServicesError() throws Exception {
        java.lang.Process srv = service();
        Child c = Child.run(tmp.getRoot(), "Example.LinalgClient", "2", "1", "2", "2", "4", "1", "2");
        srv.destroy();
        assertEquals(c.out, 10, c.exit);
        assertEquals("Exception: matrix is singular\n", c.out);
    }
}
