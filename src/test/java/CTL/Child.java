package CTL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a main class of the project in a child JVM, as a user would. */
public class Child {
    public final int exit;
    public final String out;

    private Child(int exit, String out) {
        this.exit = exit;
        this.out = out;
    }

    /** Starts main in dir with the test class path; stderr goes to stdout. */
    public static java.lang.Process start(File dir, String main, String... args) throws IOException {
        return builder(dir, main, args).start();
    }

    /** The command that start runs, for a caller that sets its environment. */
    public static ProcessBuilder builder(File dir, String main, String... args) {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
    }

    /** Runs main in dir and waits at most 60 s for it. */
    public static Child run(File dir, String main, String... args) throws Exception {
        return finish(start(dir, main, args));
    }

    /** Waits at most 60 s for a started child and collects its output. */
    public static Child finish(java.lang.Process p) throws Exception {
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("timed out: " + read(p.getInputStream()));
        }
        return new Child(p.exitValue(), read(p.getInputStream()));
    }

    /** Reads one line of a running child's output. */
    public static String readLine(java.lang.Process p) throws IOException {
        StringBuilder buf = new StringBuilder();
        InputStream in = p.getInputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) buf.append((char) c);
        return buf.toString().trim();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString();
    }
}
