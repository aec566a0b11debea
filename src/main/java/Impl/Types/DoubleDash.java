/*
 * A float and a double sent as one value. read and write both use the order float then double, so
 * the two methods must change together.
 */
package Impl.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;

/** A float and a double, sent as a value.
 */
public class DoubleDash implements Writable {
	private float f;
	private double d;

	public DoubleDash() {}

	public float getFloat() { return f; }
	public void setFloat(float f) { this.f = f; }
	public double getDouble() { return d; }
	public void setDouble(double d) { this.d = d; }

	/**
	 * For example, 1.5 and 2.0 print as "1.5/2.0".
	 */
	public String toString() {
		return f + "/" + d;
	}

	public void read(SerialIn in) throws IOException {
		f = in.readFloat();
		d = in.readDouble();
	}

	public void write(SerialOut out) throws IOException {
		out.writeFloat(f);
		out.writeDouble(d);
	}
}
