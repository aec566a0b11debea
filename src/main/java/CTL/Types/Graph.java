/*
 * Keeps nodes in an array and directed edges in a square boolean adjacency matrix of the same
 * size, with a running count of the edges that are not self-loops. Adding a node rebuilds both
 * arrays one size larger and replays the old edges, so existing node indices never change.
 * Serialization sends the edge count, then each edge as a pair of node References, and reading
 * rebuilds nodes and edges from those pairs.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/** An implementation of a graph over {@link Node}s.
 */

public class Graph implements Writable {
	private Node []nodes = null;
	/**
	 * adjM[i][j] true means an edge from node i to node j; resize sets the diagonal true, and
	 * addEdge treats that as already present, so self-loops are never counted.
	 */
	private boolean [][]adjM = null;
	private int edges = 0;
	

	public Graph(int size) {
		// A size of zero or less leaves both arrays null; size then reports 0, and the first
		// addNode creates them.
		if(size<=0) return;
		resize(size);
	}
	
	/** the current size of the {@link Node}s in this graph
	 * 
	 * @return the current size of the {@link Node}s in this graph
	 */
	public int size() {
		if(nodes == null) return 0;
		return nodes.length;
	}
	
	public boolean equals(Object obj) {
		if((obj instanceof Graph) &&
		   this.toString().equals(obj.toString()))
			return true;
		return false;
	}
	
	
	private void resize(int size) {
		nodes = new Node[size];
		adjM = new boolean[size][size];
		for(int i=0;i<size;i++)
			for(int j=0;j<size;j++)
				adjM[i][j] = (i==j);
	}
	
	public boolean addNode(Node data) {
		if(nodes == null) {
			resize(1);
			setNode(0,data);
			return true;
		}
		if(findNode(data)>-1) return false;
		Node old_nodes[] = nodes;
		boolean old_adjM[][] = adjM;
		// The count restarts at zero because replaying the old edges through addEdge counts each
		// one again, while diagonal entries hit the already-present check and add nothing. Each
		// insertion therefore takes time proportional to the square of the node count.
		edges = 0;
		resize(old_nodes.length+1);
		for(int i=0;i<old_nodes.length;i++) {
			setNode(i,old_nodes[i]);
			for(int j=0;j<old_nodes.length;j++) {
				if(old_adjM[i][j]) addEdge(i,j);
			}
		}
		setNode(old_nodes.length,data);
		return true;
	}
	
	public int findNode(Node data) {
		if(data == null) return -1;
		if(nodes == null) return -1;
		for(int i=0;i<nodes.length;i++) {
			if(data.equals(nodes[i])) return i;
		}
		return -1;
	}
	
	public boolean isEdge(int i, int j) {
		return adjM[i][j];
	}
	
	/** A general method to determine the cost of an edge of this graph, given the
	 * indices in the Node-list.
	 * 
	 * @param i index of node from which the edge originates
	 * @param j index of node to which the edge goes
	 * @return the cost of the edge
	 */
	public int cost(int i, int j) {
		// Adds the costs of the two end nodes without checking that the edge exists: nodes costing
		// 2 and 3 give 5.
		return nodes[i].cost() + nodes[j].cost();
	}
	
	/** add an edge from the node with index i to the node with index j in the arrays
	 * 
	 * @param i index of the source node
	 * @param j index of the target node
	 * @return true if the edge was added
	 */
	public boolean addEdge(int i, int j) {
		if(i<0||j<0) return false;
		if(i>=adjM.length) return false;
		if(j>=adjM[i].length) return false;
		if(adjM[i][j]) return false;
		if(i == j) return false;
		adjM[i][j] = true;
		edges++;
		return true;
	}
	
	/** add a double edge from i->j->i
	 * 
	 * @param i index of the first node
	 * @param j index of the second node
	 * @return true if both edges were added
	 */
	public boolean addEdge2(int i, int j) {
		// Evaluation stops early: if the edge from i to j is rejected, for example because it
		// already exists, the edge from j to i is not tried.
		return addEdge(i,j) && addEdge(j,i);
	}
	
	public void setNode(int i, Node data) {
		nodes[i] = data;
	}
	
	/** return the node in this graph with the index i
	 * 
	 * @param i the index of the returned node
	 * @return the node ith array position i
	 */
	public Node node(int i) {
		return nodes[i];
	}
	
	/** A String representing this graph
	 * 
	 */
	public String toString() {
		if(nodes == null) return "";
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<nodes.length;i++) {
			if(nodes[i] == null) continue;
			buf.append(nodes[i] + " ("+nodes[i].cost()+") --> ");
			for(int j=0;j<nodes.length;j++) {
				if(i==j) continue;
				if(!adjM[i][j]) continue;
				buf.append(nodes[j] + "  ");
			}
			buf.append("\n");
		}
		return buf.toString();
	}
	
	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException, CTLException {
		out.writeInt(edges);
		if(nodes == null) return;
		for(int i=0;i<nodes.length;i++) {
			for(int j=0;j<nodes.length;j++) {
				if(i==j) continue;
				if(!adjM[i][j]) continue;
				out.serialWrite(new Reference(nodes[i]));
				out.serialWrite(new Reference(nodes[j]));
			}
		}
	}

	public void read(SerialIn in) throws IOException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		int len;
		len = in.readInt();
		Reference ref,ref2;
		for(int i=0;i<len;i++) {
			ref = (Reference) in.serialRead(Reference.class,Node.class);
			ref2 = (Reference) in.serialRead(Reference.class,Node.class);
			Node n1 = ((Node)ref.obj());
			Node n2 = ((Node)ref2.obj());
			// A node is added only through the reference marked first; later references are
			// resolved with findNode, and a node that is not found gives index -1, which addEdge
			// rejects.
			if(ref.first()) addNode(n1);
			if(ref2.first()) addNode(n2);
			addEdge(findNode(n1), findNode(n2));
		}
	}

}
