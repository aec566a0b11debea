package Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import CTL.Child;

import java.io.File;

import org.junit.Test;

public class HexDumperTest {
    /** Rows are numbered in binary; bytes 7..13 (here the newline) print as '.'. */
    @Test public void mainPrintsItsDump() throws Exception {
        Child c = Child.run(new File("."), "Tools.HexDumper");
        assertEquals(0, c.exit);
        assertEquals("00000001 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41 41  AAAAAAAAAAAAAAAA\n"
                   + "00000010 46 47 48 20 0A                                   FGH .\n", c.out);
    }

    /** A control byte prints as '.' but stays in the caller's array, so a second dump is the same. */
    @Test public void convertLeavesTheCallersBytes() {
        byte[] b = {'A', '\n'};
        HexDumper d = new HexDumper(b);
        String first = d.convert();
        assertEquals(first, d.convert());
        assertArrayEquals(new byte[] {'A', '\n'}, b);
    }
}
