package ObreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.File;

import org.junit.Test;

public class SelfTestMainsTest {
    /** CTL.Logger, CTL.RUtil and (with assertions on) ObreLio.TypeTree run their self-tests. */
    @Test public void selfTestMainsRun() throws Exception {
        Child c = Child.run(new File("."), "CTL.Logger");
        assertEquals(0, c.exit);
        assertTrue(c.out, c.out.matches("\\d+\n"));
        c = Child.run(new File("."), "CTL.RUtil");
        assertEquals(0, c.exit);
        assertTrue(c.out, c.out.matches("(?s).*:347784\n.*:0\n.*:0\n737834\n-1\n"));
        c = Child.run(new File("."), "-ea", "ObreLio.TypeTree"); // -ea goes before the class name
        assertEquals(c.out, 0, c.exit);
    }
}
