/*
 * Carries an error message in its own field, returned by the overridden getMessage, and sends or
 * receives that message as a single string through the serializer.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** Indicate an error within CTL.
 */

public class CTLException extends Exception {
	public static final long serialVersionUID = 1337L;
	
	/**
	 * Not passed to the Exception constructor; only getMessage and write use it, and read replaces
	 * it.
	 */
	String msg;
	public CTLException(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return msg;
	}
	
	public void read(SerialIn in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		msg = in.readString();
	}
	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		out.writeString(msg);
	}
}
