package NCLib;

/** Class helpers.
 */
public class Classes {
	/** @return true if klass is one of the given classes.
	 */
	public static boolean isIn(Class[] classes, Class klass) {
		for (Class c : classes)
			if (c.equals(klass)) return true;
		return false;
	}
}
