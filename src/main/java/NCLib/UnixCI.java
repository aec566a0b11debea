package NCLib;

import CTL.RI;

import java.io.File;

/**
 * Proxy of the native unix library (a Location "path lib"): its calls run
 * in-process through JNI.
 */
public class UnixCI extends RI {
	private static CTL.Process proc2 = null;

	/** Loads the library of the process's Location.
	 */
	public static void use(CTL.Process prc) {
		if (!prc.isAlive()) throw new RuntimeException("Process " + prc + " not running.");
		System.load(new File(prc.loc().path()).getAbsolutePath());
		proc2 = prc;
	}

	public UnixCI() {}

	public String getBase() {
		return "NCLib.Unix";
	}

	/** Creates a named pipe.
	 * @return its path, or null.
	 */
	public native String mkfifo();
}
