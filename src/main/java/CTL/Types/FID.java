/*
 * Pairs a short ID with a colon-separated name, prints them, derives a dotted class name from the
 * name, and serializes the ID before the name.
 */
package CTL.Types;

import CTL.Measure;
import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import ObreLio.ByteCode;

import java.io.IOException;
import java.util.StringTokenizer;

public class FID extends Measure implements Writable {
	private short ID;
	private String name;
	
	public FID(short ID, String name) {
		this.ID = ID;
		this.name = name;
	}
	
	public String toString() {
		if(name.equals("")) {
			return "ID: " + ID;
		} else {
			return name + " - " + ID;
		}
	}
	
	public short ID() { return ID;}
	
	public String name() { return name;}
	
	/**
	 * Joins the colon-separated tokens with dots until it reaches the first token whose text,
	 * minus its last character, parses as an integer; that token and all later ones are left out.
	 * For example, the name A:B:12x gives A.B, and 12x:A gives an empty name.
	 */
	public String _class() {
		StringBuffer buf = new StringBuffer();
		StringTokenizer tokens = new StringTokenizer(name,":");
		if(!tokens.hasMoreTokens())
			return "";
		String tok;
		while(tokens.hasMoreTokens()) {
			tok = tokens.nextToken();
			try {
				Integer.parseInt(tok.substring(0,tok.length()-1));
				break;
			} catch(NumberFormatException e) {
				buf.append(tok + ".");
			}
		}
		if(buf.length() == 0)
			return "";
		return buf.toString().substring(0,buf.toString().length()-1);
	}
	
	/** use sed-like templates to return class name
	 * 
	 * @param suffix should return the name when the suffix given is used
	 * @return the postprocessed string
	 */
	public String _class(String suffix) {
		String res = _class();
		// The two sed passes run in order, with the second applied to the output of the first.
		res = ByteCode.sed(res, "CI", suffix);
		res = ByteCode.sed(res, "RI", suffix);
		return res;
	}
	
	public void write(SerialOut out) throws IOException {
		out.writeShort(ID);
		out.writeString(name);
	}

	public void read(SerialIn in) throws IOException, ClassNotFoundException {
		ID = in.readShort();
		name = in.readString();
	}
}
