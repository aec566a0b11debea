/*
 * Holds an exception name that is sent wrapped in an AnyObj; receiving reads one AnyObj and takes
 * the name it holds ("" for none).
 */
package CTL.Types;

import CTL.CCompat.AnyObj;
import CTL.Measure;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** A named exception type; its name is written and read as an {@link AnyObj}.
 */
public class Except extends Measure implements Writable {
private String name;
	
	public Except() {
		this("");
	}
	
	public Except(String name) {
		// A null name becomes the empty string, so name never holds null and write can safely call
		// equals on it.
		this.name = (name == null) ? "":name;
	}

	public String toString() {
		return name;
	}
	
	public String name() {
		return name;
	}
	
	public void read(SerialIn in) throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		AnyObj data = new AnyObj();
		data.read(in);
		name = (data.getData() == null) ? "" : data.getData().toString();
	}
	
	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		// An empty name is sent as an AnyObj built without an argument rather than one holding an
		// empty string.
		AnyObj data = (name.equals("")) ? new AnyObj():new AnyObj(name);
		data.write(out);
	}
}
