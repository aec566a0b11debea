/*
 * String helpers: makeList copies an array into a new LinkedList, and join builds one string from
 * the elements' string forms.
 */
package NCLib;

import java.util.Arrays;
import java.util.LinkedList;

/** String helpers.
 */
public class Strings {
	public static LinkedList<String> makeList(String[] arr) {
		return new LinkedList<String>(Arrays.asList(arr));
	}

	/** @return the elements' string forms, separated by sep.
	 */
	public static String join(String sep, Iterable<?> list) {
		StringBuilder buf = new StringBuilder();
		for (Object o : list) {
			// The separator is added before each element once the buffer holds text, so join("-",
			// [1, 2, 3]) gives "1-2-3".
			if (buf.length() > 0) buf.append(sep);
			buf.append(o);
		}
		return buf.toString();
	}

	public static String join(String sep, String[] arr) {
		return join(sep, Arrays.asList(arr));
	}
}
