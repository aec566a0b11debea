/*
 * Reads primitive values from a wrapped input stream that delivers them in big-endian order, and
 * can reverse the bytes of each multi-byte value so that little-endian data comes out right.
 * changeEndianess sets one flag that every later multi-byte read checks, so the order can be
 * switched between fields in the middle of a stream. Single bytes, booleans, raw byte arrays,
 * lines and UTF strings always pass straight through, whatever the flag says.
 */
package CTL.Streams;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**Reads in the primitive types, similar to {@link DataInputStream}, but with the possibility
 * to use as well Little Endian as the default (big endian) form.
 */

public class DataInputStream2 implements DataInput {
	private DataInputStream stream;
	/**
	 * True means little endian; it is checked after each read of a char, short, unsigned short,
	 * int, long, float or double.
	 */
	private boolean swapBytes = false;
	
	public DataInputStream2(InputStream stream) {
		this.stream = new DataInputStream(stream);
	}
	
	/**
	 * Any order other than LITTLE_ENDIAN, null included, selects big endian, which is the wrapped
	 * stream's own order.
	 */
	public void changeEndianess(ByteOrder order) {
		if(order == ByteOrder.LITTLE_ENDIAN) {
			swapBytes = true;
		} else {
			swapBytes = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.DataInput#readBoolean()
	 */
	public boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readByte()
	 */
	public byte readByte() throws IOException {
		return stream.readByte();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readChar()
	 */
	public char readChar() throws IOException {
		char read = stream.readChar();
		if(swapBytes) read = Character.reverseBytes(read);
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readDouble()
	 */
	public double readDouble() throws IOException {
		double read = stream.readDouble();
		if(swapBytes) read = LittleEndian.doubleReverseBytes(read);
		return read;
	}

	public float readFloat() throws IOException  {
		float read = stream.readFloat();
		if(swapBytes) read = LittleEndian.floatReverseBytes(read);
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[])
	 */
	public void readFully(byte[] b) throws IOException {
		stream.readFully(b);
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[], int, int)
	 */
	public void readFully(byte[] b, int off, int len) throws IOException {
		stream.readFully(b, off, len);
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readInt()
	 */
	public int readInt() throws IOException {
		int read = stream.readInt();
		if(swapBytes) read = Integer.reverseBytes(read);
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLine()
	 */
	public String readLine() throws IOException {
		return stream.readLine();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readLong()
	 */
	public long readLong() throws IOException  {
		long read = stream.readLong();
		if(swapBytes) read = Long.reverseBytes(read);
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readShort()
	 */
	public short readShort() throws IOException {
		short read = stream.readShort();
		if(swapBytes) read = Short.reverseBytes(read);
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedByte()
	 */
	public int readUnsignedByte() throws IOException {
		// a single byte has no byte order
		int read = stream.readUnsignedByte();
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedShort()
	 */
	public int readUnsignedShort() throws IOException {
		int read = stream.readUnsignedShort();
		// The unsigned value is cast to short before reversal, which can make it negative, so the
		// mask restores the 0 to 65535 range: bytes 00 FF read as 255, reverse to -256 and mask to
		// 65280.
		if(swapBytes) read = Short.reverseBytes((short) read) & 0xFFFF;
		return read;
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#readUTF()
	 */
	public String readUTF() throws IOException {
		// The two-byte length prefix of the string is always read big endian, even when swapBytes
		// is set.
		return stream.readUTF();
	}

	/* (non-Javadoc)
	 * @see java.io.DataInput#skipBytes(int)
	 */
	public int skipBytes(int n) throws IOException {
		return stream.skipBytes(n);
	}

	public int available() throws IOException {
		return stream.available();
	}

	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}

}
