package NCLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Runs external commands.
 */
public class Process {
	/** Runs a command line (split at blanks; a shell runs it if it redirects) and waits for it.
	 * @return what it printed.
	 */
	public static String exec(String cmd) throws IOException, InterruptedException {
		ProcessBuilder pb = (cmd.indexOf('<') >= 0 || cmd.indexOf('>') >= 0)
			? new ProcessBuilder("sh", "-c", cmd) : new ProcessBuilder(cmd.trim().split("\\s+"));
		pb.redirectErrorStream(true);
		java.lang.Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		p.waitFor();
		return out.toString();
	}
}
