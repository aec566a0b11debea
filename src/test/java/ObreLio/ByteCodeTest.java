package ObreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteCodeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** ByteCode.main prints each method of the caller's common.Add with its own return type. */
    @Test public void mainPairsMethodsWithTheirReturnTypes() throws Exception {
        File src = new File(tmp.newFolder("common"), "Add.java");
        Files.write(src.toPath(), ("package common; import java.util.*; public class Add {"
            + " public LinkedList<String> names(HashMap<String,Integer> m) { return null; }"
            + " public int add(int a, int b) { return a + b; }"
            + " public LinkedList<Integer> nums(LinkedList<String> l, int n) { return null; } }").getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        ProcessBuilder pb = Child.builder(tmp.getRoot(), "ObreLio.ByteCode");
        pb.command().set(2, System.getProperty("java.class.path") + File.pathSeparator + tmp.getRoot());
        Child c = Child.finish(pb.start());
        assertEquals(c.out, 0, c.exit);
        String pairs = c.out.substring(c.out.lastIndexOf("\n\n") + 2).replaceAll(" \\[Signature.*", "");
        assertEquals("public java.util.LinkedList names(java.util.HashMap arg1)\njava.util.LinkedList<java.lang.String>\n"
            + "public int add(int arg1, int arg2)\nnull\n"
            + "public java.util.LinkedList nums(java.util.LinkedList arg1, int arg2)\njava.util.LinkedList<java.lang.Integer>\n", pairs);
    }
}
