/*
 * A node of a Tree: its data and its children. The data travels with its type name (writeObject).
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class Sibling implements Writable {
	private Object data;
	private LinkedList<Sibling> children = new LinkedList<Sibling>();

	public Sibling(Object data) {
		this.data = data;
	}

	/** @return this node or the first below it that holds data.
	 * @throws CTLException if there is none.
	 */
	public Sibling search(Object data) throws CTLException {
		Sibling s = find(data);
		if(s == null) throw new CTLException("No node holds " + data + ".");
		return s;
	}

	private Sibling find(Object data) {
		if(String.valueOf(this.data).equals(String.valueOf(data))) return this;
		for(Sibling c : children) {
			Sibling s = c.find(data);
			if(s != null) return s;
		}
		return null;
	}

	public String toString() {
		if(children.isEmpty()) return String.valueOf(data);
		return data + children.toString();
	}

	public void read(SerialIn in) throws IOException, ClassNotFoundException,
	InstantiationException, IllegalAccessException, InvocationTargetException {
		data = in.readObject();
		int len = in.readInt();
		children = new LinkedList<Sibling>();
		for(int i=0;i<len;i++) children.add(in.serialRead(Sibling.class));
	}

	public void write(SerialOut out) throws IOException, IllegalAccessException,
	InvocationTargetException, CTLException {
		out.writeObject(data);
		out.writeInt(children.size());
		for(Sibling c : children) out.serialWrite(c);
	}
}
