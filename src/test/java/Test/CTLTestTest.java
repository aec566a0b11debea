package Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.File;

import org.junit.Test;

public class CTLTestTest {
    /** Run from the project's root, it finds TIPaddr and TReflArray in src/main/java/Test. */
    @Test public void runsTheProjectsTestCases() throws Exception {
        Child c = Child.run(new File("."), "Test.CTLTest");
        assertEquals("3 tests were run sucessfully.\n", c.out);
        assertEquals(0, c.exit);
    }

    /** Elsewhere it finds no folder; the error handler reports that on stderr before any Group has a log. */
    @Test public void errorBeforeAnyGroupIsReported() throws Exception {
        Child c = Child.run(new File("/"), "Test.CTLTest");
        assertEquals(c.out, 0, c.exit);
        assertTrue(c.out, c.out.contains("NullPointerException") && c.out.contains("Test.CTLTest.main("));
    }
}
