/*
 * Three DoubleDash values created when the object is built. read fills the existing objects in
 * place, and write sends them in index order, each as a float then a double.
 */
package Impl.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;

/** Three DoubleDash values, sent as a value.
 */
public class TripleDash implements Writable {
	private DoubleDash[] dd = {new DoubleDash(), new DoubleDash(), new DoubleDash()};

	public TripleDash() {}

	/**
	 * Valid indexes are 0 to 2, and the object returned is the live element, not a copy.
	 */
	public DoubleDash getDD(int i) { return dd[i]; }

	public String toString() {
		return dd[0] + " " + dd[1] + " " + dd[2];
	}

	public void read(SerialIn in) throws IOException {
		for (DoubleDash d : dd) d.read(in);
	}

	public void write(SerialOut out) throws IOException {
		for (DoubleDash d : dd) d.write(out);
	}
}
