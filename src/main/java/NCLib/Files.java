package NCLib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/** File helpers.
 */
public class Files {
	/** @return the whole content of a file, or "" if it cannot be read.
	 */
	public static String readAll(String fname) {
		try {
			return new String(java.nio.file.Files.readAllBytes(Paths.get(fname)), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			return "";
		}
	}
}
