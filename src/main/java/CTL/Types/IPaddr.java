/*
 * Stores an IPv4 address as eight shorts, of which the conversion code fills only the last two,
 * holding the high and low 16 bits. setUint32 turns a number into dotted text and resolves it with
 * InetAddress, and getUint32 combines an address's first four bytes in big-endian order. toString,
 * equality and toInetAddress all go back through setShortArray, and serialization sends the whole
 * eight-entry array.
 */
package CTL.Types;

import CTL.Serialize.SerialIn;
import CTL.Serialize.SerialOut;
import CTL.Serialize.Writable;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/** Represents an internet/IP address.
 * Something like e.g 127.0.0.1
 */
public class IPaddr implements Writable {
	private short IP[] = new short[8]; /**< the integer array representing the IP */
	
	/**
	 * 
	 * @return The raw short array used in the implementation of this class
	 */
	public short[] rawIP() { return IP; }
	
	public void read(SerialIn in) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		Object tmp[] = in.__readArray(short.class, null, 8);
		for(int i=0;i<tmp.length;i++)
			IP[i] = (Short) tmp[i];
	}


	public void write(SerialOut out) throws IOException, IllegalAccessException, InvocationTargetException {
		out.__writeArray(IP);
	}
	
	
	
	/** Handle the internet address
	 * 
	 * @param in a socket internet address
	 * @see {@link java.net.InetAddress}
	 */
	public IPaddr(InetAddress in) {
		IP = getShortArray(in);
	}
	
	/** Get an IPv4 Address from a given 32 bit uint
	 * 
	 * @param ip the 32 bit uint
	 * @throws UnknownHostException 
	 */
	public IPaddr(long ip) throws UnknownHostException {
		this(setUint32(ip));
	}
	
	/** Use a hex representation of an Address
	 * 
	 * @param addr the hex representation
	 * @param i dummy argument 
	 */
	public IPaddr(String addr, int i) {
		// Each colon-separated part is read as four hex digits, most significant first, using
		// uppercase letters: 7F00 gives 7*4096 + 15*256 = 32512. Parts fill the array from index
		// 0, and a null string leaves all entries zero.
		int m=0;
		if(addr==null) return;
		StringTokenizer token = new StringTokenizer(addr,":");
		int c,n;
		while(token.hasMoreTokens()) {
			String part = token.nextToken();
			IP[m] = 0;
			for(n=0;n<part.length();n++) {
				c = part.charAt(n);
				c -= 48;
				if(c>9) c -= 7;
				IP[m] += c*Math.pow(16,3-n);
			}
			m++;
		}
	}

	/** Get an internet address from a host name.
	 * 
	 * @param host a host name or address
	 * @throws UnknownHostException
	 *           if address lookup fails
	 */
	public IPaddr(String host) throws UnknownHostException {
		this(InetAddress.getByName(host));
	}

	public IPaddr() {
		//Resolve localhost
		try {
			IP = getShortArray(InetAddress.getLocalHost());	
		} catch (UnknownHostException e) {
			//Something wrong, assume we have 127.0.0.1 as local host
			try {
				IP = getShortArray(InetAddress.getByName("127.0.0.1"));	
			} catch (UnknownHostException ex) {
				//Should never happen
			}
		}
	}
	
	/** Compare to another IP address.
	 * 
	 * @return true on equality
	 */
	public boolean equals(IPaddr ip) {
		// A null argument counts as equal only when this address has no text form, that is, when
		// toString caught a lookup failure.
		if(ip == null)
			return toString().equals("");
		if(toString().equals(ip.toString()))
			return true;
		else
			return false;
	}
	
	/**
	 * Compare the Object to another InetAddress
	 * @param ip the IP to compare with
	 * @return true on equality
	 */
	public boolean equals(InetAddress ip) {
		// Compares all eight entries; getShortArray always leaves the first six zero.
		short test[] = getShortArray(ip);
		for(int i=0;i<8;i++) {
			if(test[i]!=IP[i]) return false;
		}
		return true;
	}
	
	
	/** Get numerical reresentation as a 32 bit uint.
	 * 
	 * @return numerical representation.
	 * @throws UnknownHostException if address lookup fails
	 */
	public long getUint32() throws UnknownHostException {
		return getUint32(setShortArray(IP));
	}
	
	/** Get a 32 bit uint unsigned int represzntation from an {@link InetAddress} method.
	 * 
	 * @param ip the {@link InetAddress} to be converted
	 * @return the long 32 bit uint representation
	 */
	public static long getUint32(InetAddress ip) {
		if(ip==null) return -1;
		byte[] adr = ip.getAddress();
		long[] i = new long[4];
		
		for (int io=0;io<4;io++) {
			i[io]= (adr[io]<0) ? 256+adr[io]:(int)adr[io];
		}
		
		return i[3] + (i[2] <<8)
		            + (i[1] <<16)
		            + (i[0] <<24);
	}
	
	/** Set the {@link InetAddress} from a given 32 bit uint.
	 * @param ip The 32 bit uint
	 * @throws UnknownHostException If the address is not existing
	 */
	public static InetAddress setUint32(long ip) throws UnknownHostException {
		StringBuffer buf = new StringBuffer();
		for(int i=32;i<=56;i+=8) {
			long t = ip << i;
			t >>= 56;
			t = ((t<0)? 256+t:t);
			buf.append(t + (i==56 ? "":"."));
		}
		return InetAddress.getByName(buf.toString());
	}
	
	
	/** Get a nicely formatted string representation.
	 * e.g. 127.0.0.1
	 * @return formated IP
	 */
	public String toString() {
		try {
			byte[] adr = setShortArray(IP).getAddress();
			short[] i = new short[4];
			for(int j=0;j<4;j++) {
				i[j] = (short) ((adr[j]<0) ? 256+adr[j]:adr[j]);
			}
			return i[0] + "."
			        + i[1] + "."
			        + i[2] + "."
			        + i[3];
		} catch (UnknownHostException e) {
			return "";			
		}
	}

	/** Get an InetAddress java socket address.
	 * @return an InetAddress.
	 * @throws UnknownHostException if the address is invalid
	 */
	public InetAddress toInetAddress() throws UnknownHostException {
		return setShortArray(IP);
	}
	
	
	/** Set the {@link InetAddress} from a given 32 bit representation
	 * 
	 * @param ip an 8-element short array holding the 32 bit unsigned integer in its last two entries
	 * @return the {@link InetAddress}
	 * @throws UnknownHostException if the integer cannot be converted
	 */
	public static InetAddress setShortArray(short ip[]) throws UnknownHostException {
		if(ip.length!=8) return null;
		return setUint32( (ip[6]<<16)+ ((ip[7]<0) ? 65536 + ip[7]:ip[7]) );
	}
	
	/** Get the 32 bit representation of an {@link InetAddress}
	 * 
	 * @param ip the {@link InetAddress}
	 * @return the 32 bit integer as an 8-element short array
	 */
	public static short[] getShortArray(InetAddress ip) {
		long ip2 = getUint32(ip);
		short retval[] = new short[8];
		// The high 16 bits go to index 6 and the low 16 bits to index 7, both cast to signed
		// shorts. A null address gives -1 from getUint32, so both entries become -1.
		retval[6] = (short) (ip2>>16);
		retval[7] = (short) ((ip2<<16)>>16);
		return retval;
	}
	
	
}
