/*
 * Writes primitive values to a wrapped output stream in big-endian order, or in little-endian
 * order after changeEndianess(ByteOrder.LITTLE_ENDIAN): the output counterpart of DataInputStream2.
 */
package CTL.Streams;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**Writes the primitive types, similar to {@link DataOutputStream}, but with the possibility
 * to use as well Little Endian as the default (big endian) form.
 */
public class DataOutputStream2 {
	private DataOutputStream stream;
	/** True means little endian. */
	private boolean swapBytes = false;

	public DataOutputStream2(OutputStream stream) {
		this.stream = new DataOutputStream(stream);
	}

	public void changeEndianess(ByteOrder order) {
		swapBytes = (order == ByteOrder.LITTLE_ENDIAN);
	}

	public void write(int b) throws IOException {
		stream.write(b);
	}

	public void write(byte[] b) throws IOException {
		stream.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		stream.write(b, off, len);
	}

	public void writeBoolean(boolean v) throws IOException {
		stream.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		stream.writeByte(v);
	}

	public void writeByte(byte v) throws IOException {
		stream.writeByte(v);
	}

	public void writeShort(int v) throws IOException {
		writeShort((short) v);
	}

	public void writeShort(short v) throws IOException {
		stream.writeShort(swapBytes ? Short.reverseBytes(v) : v);
	}

	public void writeChar(int v) throws IOException {
		writeChar((char) v);
	}

	public void writeChar(char v) throws IOException {
		stream.writeChar(swapBytes ? Character.reverseBytes(v) : v);
	}

	public void writeInt(int v) throws IOException {
		stream.writeInt(swapBytes ? Integer.reverseBytes(v) : v);
	}

	public void writeLong(long v) throws IOException {
		stream.writeLong(swapBytes ? Long.reverseBytes(v) : v);
	}

	public void writeFloat(float v) throws IOException {
		// reversed through the raw bits: writeFloat would fold a reversed value that reads as NaN
		if (swapBytes) stream.writeInt(Integer.reverseBytes(Float.floatToRawIntBits(v))); else stream.writeFloat(v);
	}

	public void writeDouble(double v) throws IOException {
		if (swapBytes) stream.writeLong(Long.reverseBytes(Double.doubleToRawLongBits(v))); else stream.writeDouble(v);
	}

	public void writeBytes(String s) throws IOException {
		stream.writeBytes(s);
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}

	public void flush() throws IOException {
		stream.flush();
	}
}
