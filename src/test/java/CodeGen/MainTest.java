package CodeGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs CodeGen.Main as a user would and checks its rules: method numbers, const arguments, names, packages. */
public class MainTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** runs the generator in a child JVM, as a user would; @return what it prints */
	private String codeGen(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "CodeGen.Main", "-o" + tmp.getRoot()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath())).replaceAll("\\s+", " ");
	}

	/** "method=FID" for each call the proxy sends, S marking a static one */
	private static List<String> fids(String ri) {
		List<String> ret = new ArrayList<String>();
		Matcher m = Pattern.compile("public (?:static )?\\S+ (\\w+) \\((?:CTL.Process proc)?[^)]*\\).*?new FID\\(\\(short\\)(\\d+), \"([^\"]*)\"").matcher(ri);
		while (m.find())
			if (!m.group(3).endsWith("C"))
				ret.add(m.group(1) + "=" + m.group(2) + (m.group(3).endsWith("S") ? "S" : ""));
		return ret;
	}

	@Test public void writesCompilableProxiesNumberedLikeTheDispatcher() throws Exception {
		String dir = tmp.getRoot().getPath();
		assertEquals("", codeGen("CodeGen.Sample", "Zennotra.CTL_LocatorCTLI", "_default.Add"));

		// void and static methods each take their own number, in the order the dispatcher counts them
		String ri = read("galroVan/SampleRI.java");
		assertEquals(Arrays.asList("set=1", "get=2", "get_rr=2", "reset=1S", "count=2S", "count_rr=2S",
			"add=3", "add_rr=3", "log=4"), fids(ri));
		String ci = read("galroVan/SampleCI.java");
		String inst = ci.substring(ci.indexOf("STUB: RI.putRefCount()"));
		assertTrue(ci, ci.matches(".*case 'S': switch \\(fid.ID\\(\\)\\) \\{ case 1: tag = in.readInt\\(\\); CodeGen.Sample.reset\\(\\);"
			+ ".* case 2: rp = .*CodeGen.Sample.count\\(\\);.*"));
		assertTrue(inst, inst.matches(".* case 1: int arg00 = .*foo0.set\\(arg00\\);.* case 2: .*foo1.get\\(\\);"
			+ ".* case 3: .*foo4.add\\(arg04, arg14\\);.* case 4: .*foo5.log\\(arg05\\);.*"));

		// const arguments are not sent back: add answers b and the result, log reads no reply pointer
		assertTrue(ri, ri.contains("TypeTree[] argz = new TypeTree[2]; argz[0] = new TypeTree(Integer.TYPE); argz[1] = new TypeTree(Integer.TYPE);"));
		assertTrue(ri, ri.contains("\"non-const arg 1 is \"+foo.intValue(0)"));
		assertTrue(inst, inst.contains("args = new IStream2(); args.write(arg14); args.write(res4);"));
		assertTrue(inst, inst.contains("case 4: java.lang.String arg05 = in.readString(); tag = in.readInt();"));

		// XCTLI becomes X, with no CI or Local; _default sources stay in _default without the galroVan:: prefix
		String loc = read("galroVan/CTL_Locator.java");
		assertTrue(loc, loc.contains("public class CTL_Locator extends RI") && loc.contains("\"galroVan::CTL_Locator:0C\""));
		assertFalse(new File(dir, "galroVan/CTL_LocatorCI.java").exists());
		assertFalse(new File(dir, "galroVan/CTL_LocatorLocal.java").exists());
		assertTrue(read("_default/AddRI.java").contains("package _default; "));
		assertTrue(read("_default/AddRI.java").contains("\"AddRI:0C\""));

		// and it all compiles against the tree
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-d", tmp.newFolder().getPath(),
			"-cp", System.getProperty("java.class.path")));
		for (String sub : new String[] {"galroVan", "_default"})
			for (File f : new File(dir, sub).listFiles())
				args.add(f.getPath());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		assertEquals(err.toString(), 0, javac.run(null, null, err, args.toArray(new String[0])));
	}

	@Test public void aWrapperGivenAProcessSendsOverItsLink() throws Exception {
		codeGen("CodeGen.Sample");
		String ri = read("galroVan/SampleRI.java");
		assertTrue(ri, ri.matches(".*public static int count \\(CTL.Process proc\\) \\{.*?Communicator comm = env.comm\\[proc.ID\\(\\)\\];.*"));
		assertFalse(ri, ri.contains("proc().ID()"));
	}

	@Test public void unknownClassGivesTheGeneratorsMessage() throws Exception {
		assertEquals("CodeGen: main():\n\tjava.lang.ClassNotFoundException: Impl.NoSuchComponent\n",
			codeGen("Impl.NoSuchComponent"));
		assertEquals(0, tmp.getRoot().list().length);
	}
}
