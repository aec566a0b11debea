package ObreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

public class ByteCodeTest {
    /** BCEL 5.1 reads the class files this build makes, string concatenation included. */
    @Test public void byteCodeReadsProjectClasses() throws Exception {
        LinkedList<String> m = ByteCode.getMethods("Impl.Mathe");
        assertEquals(m.toString(), 11, m.size());
        assertTrue(m.toString(), m.stream().anyMatch(s -> s.startsWith("public int sub (int")));
        assertTrue(ByteCode.getMethods("Tools.HexDumper").stream().anyMatch(s -> s.startsWith("public String convert (")));
    }
}
