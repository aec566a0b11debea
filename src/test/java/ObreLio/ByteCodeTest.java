package ObreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CTL.Child;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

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

    /** A component whose only method has a high fixed slot: the free lower slots take Object's methods. */
    public static class HighSlot { @sFID(10) public void a() {} }

    @Test public void methodsFillTheSlotsBelowAFixedOne() {
        ClassInfo ci = new ClassInfo(HighSlot.class);
        assertEquals("[public void a ()]", ci.methodList().toString());
        assertEquals("a", ci.meth_here()[0].getName());
    }

    @Test public void typeTreeParsesTwoLevelsOfNesting() throws Exception {
        String type = "java.util.LinkedList<java.util.HashMap<java.lang.String,java.util.LinkedList<java.lang.Integer>>,java.lang.Double>";
        assertEquals(type, new TypeTree(type).toString());
    }

    public static class Ret<T> {
        public LinkedList<String> names() { return null; }
        public int count(int[] a) { return 0; }
        public T get() { return null; }
        public int first(LinkedList<String> l, int n) { return 0; }
    }

    /** count is not found among BCEL's methods: it keeps its own return type, not names'. */
    @Test public void returnTypeOfAMethodWithoutIdIsItsOwn() throws Exception {
        assertEquals("int", new MethodInfo(Ret.class.getMethod("count", int[].class)).returnsT());
    }

    @Test public void methodReturningATypeVariableIsDescribed() throws Exception {
        assertEquals("public Object get ()", new MethodInfo(Ret.class.getMethod("get")).toString());
    }

    /** BCEL's signature describes only the generic parameter: the reflected names stand for both. */
    @Test public void genericParameterBeforeAPlainOneIsDescribed() throws Exception {
        assertEquals("public int first (java.util.LinkedList<java.lang.String> arg0, int arg1)",
            new MethodInfo(Ret.class.getMethod("first", LinkedList.class, int.class)).toString());
    }

    @Test public void packageKeepsItsDots() {
        assertEquals("java.util", new ClassInfo(LinkedList.class)._package());
    }

    @Test public void constructorFromANameIsDescribed() {
        assertEquals("Hello ()", new ConstructInfo("Hello").toString());
    }
}
