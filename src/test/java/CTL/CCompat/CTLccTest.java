/*
 * Runs the tool in a child JVM and checks its exit code and printed output, both for known classes
 * and for argument errors.
 */
package CTL.CCompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Child;

import java.io.File;

import org.junit.Test;

/** CTLcc prints the C++ header of a class; it ends with System.exit, so it runs in a child JVM. */
public class CTLccTest {
    /** A constructor with a const argument. */
    public static class Ctor {
        public @cexport Ctor(@const_ int a) {}
    }

    private static Child ctlcc(String... args) throws Exception {
        return Child.run(new File("."), "CTL.CCompat.CTLcc", args);
    }

    @Test public void headerOfMathe() throws Exception {
        Child c = ctlcc("Impl.Mathe");
        // c.out is the failure message, so a nonzero exit shows what the tool printed.
        assertEquals(c.out, 0, c.exit);
        for (String line : new String[] {"#ifndef __Impl_Mathe_", "#define CTL_Class Mathe",
                " (std::string, bool), 2", "    #define CTL_Method1 ctl::int4, add, (const ctl::int4, const ctl::int4), 2",
                " std::string, foobar, (), 0", " void, setFoo, (std::string), 1", " ctl::int4, add_a, (array<ctl::int4>), 1",
                "#endif //__Impl_Mathe_"})
            assertTrue(line, c.out.contains(line));
        // getName yields the binary name with $, the form in which the nested class is passed to
        // the tool.
        c = ctlcc(Ctor.class.getName());
        assertTrue(c.out, c.out.contains("#define CTL_Constructor0 (const ctl::int4), 1"));
    }

    @Test public void noClassExits1UnknownClassExits2() throws Exception {
        Child c = ctlcc();
        assertEquals(1, c.exit);
        // assertEquals compares the whole output, so the message and its trailing newline must
        // match exactly.
        assertEquals("No class specified.\n", c.out);
        c = ctlcc("Impl.NoSuch");
        assertEquals(2, c.exit);
        assertEquals("Class Impl.NoSuch not found.\n", c.out);
    }
}
