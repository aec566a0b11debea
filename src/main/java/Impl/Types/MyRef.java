package Impl.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;

/** A value that a call changes and sends back.
 */
public class MyRef implements Writable {
	public int i;
	public String str;

	public MyRef() {}

	public void read(SerialIn in) throws IOException {
		i = in.readInt();
		str = in.readString();
	}

	public void write(SerialOut out) throws IOException {
		out.writeInt(i);
		out.writeString(str);
	}
}
