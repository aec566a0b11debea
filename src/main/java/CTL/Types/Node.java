/*
 * A named node of a Graph with a cost.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;

/**
 * Two nodes are equal only when both their names and their costs match. The name is compared
 * through toString(), so a null name compares as the text "null".
 */
public class Node implements Writable {
	private String name;
	private int cost;

	public Node(String name, int cost) {
		this.name = name;
		this.cost = cost;
	}

	public int cost() {
		return cost;
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof Node)) return false;
		return toString().equals(obj.toString()) && cost == ((Node)obj).cost;
	}

	/**
	 * Only the name is hashed, so two nodes that differ only in cost share a hash code without
	 * being equal, which still agrees with equals.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return String.valueOf(name);
	}

	/**
	 * The fields are read in the order write() sends them, name and then cost, so the two methods
	 * must change together.
	 */
	public void read(SerialIn in) throws IOException {
		name = in.readString();
		cost = in.readInt();
	}

	public void write(SerialOut out) throws IOException {
		out.writeString(name);
		out.writeInt(cost);
	}
}
