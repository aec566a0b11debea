/*
 * Front object for the send methods of Impl.Send, one plain and one _rr overload per primitive
 * array type, and the server-side decoder for requests to them. Constructors pick a delegate from
 * the process's linkage: a SendLocal for library linkage, otherwise a SendRI. Each instance method
 * forwards to that delegate unchanged. The process comes from proc() and is shared in proc2, which
 * use() and the first constructor set. accept() creates Impl.Send objects on request and
 * dispatches instance calls by function ID to the object stored under objID, replying with
 * argument and result.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Streams.OOStream;
import CTL.Types.CTLException;
import CTL.Types.Except;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.PeerID;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Send;

import ObreLio.ClassInfo;
import ObreLio.Refl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class SendCI extends RI {
	@Override
	public String getBase() {
		return "Impl.Send";
	}

	/**
	 * Shared process for all SendCI instances; the first non-null process given to a constructor
	 * sets it, and use() overwrites it.
	 */
	private static CTL.Process proc2=null;
	
		/******************************************************************
		 * Instance Methods
		 ******************************************************************/
	
		
		
		// Select the appropriate implementation for the actual call
		private SendCI self=null;

		public SendCI() {
			this(proc());
		}
		
		public SendCI(CTL.Process proc) {
			// Returns before touching proc2, so a null argument changes no shared state.
			if (proc == null) return;
			if (proc2 == null) proc2 = proc;
			// Select the appropriate implementation for the call
			switch(proc.loc().linkage()){
			// Local Linkage
			case Location.LIB:
				// Library linkage runs Impl.Send in this JVM through SendLocal.
				self = new SendLocal();
				break;
			// Default to remote calls
			default:
				// Any other linkage value sends the calls to proc through SendRI.
				self = new SendRI(proc);
				break;
			}
		}	
		
		// Creates an instance without a delegate.
		public SendCI(Object MUST_BE_NULL) {
			// Empty Body
		}

	
		/******************************************************************
		 * Local Wrapper Methods
		 * The following methods distribute the function calls to the pre-
		 * configured self object.
		 ******************************************************************/
	
		
		
		public boolean[] send(boolean[] arg0) {
			// The overload is chosen at compile time by array type; each _rr variant returns the
			// delegate's rResult instead of the array.
			return self.send(arg0);
		}

		
		public rResult send_rr(boolean[] arg0) {
			return self.send_rr(arg0);
		}

		
		public byte[] send(byte[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(byte[] arg0) {
			return self.send_rr(arg0);
		}

		
		public char[] send(char[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(char[] arg0) {
			return self.send_rr(arg0);
		}

		
		public double[] send(double[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(double[] arg0) {
			return self.send_rr(arg0);
		}

		
		public float[] send(float[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(float[] arg0) {
			return self.send_rr(arg0);
		}

		
		public int[] send(int[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(int[] arg0) {
			return self.send_rr(arg0);
		}

		
		public long[] send(long[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(long[] arg0) {
			return self.send_rr(arg0);
		}

		
		public short[] send(short[] arg0) {
			return self.send(arg0);
		}

		
		public rResult send_rr(short[] arg0) {
			return self.send_rr(arg0);
		}

		/**
		 * objID 0 addresses class-level functions chosen by the last character of the function
		 * name; any other objID names an object created earlier through the 'C' branch, and the
		 * function ID selects which send overload runs on it.
		 */
		public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, CTLException {
			Constructor ctor=null;
			Class[] ctorParamTypes = null;
			Object[] ctorArgs = null;
			Header head=null;
			long newID=0;
			int tag=0;
			IStream2 args=null;
			rPointer rp=null;
			OOStream out=null;
			env.comm[0].pid().host();
			env.comm[0].pid().port();
			Env.log.msg(Logger.DBG2, ohead+" "+objID);
			if ( objID == 0 ) {
				char type = fid.name().charAt(fid.name().length()-1);
				Env.log.msg(Logger.DBG2, new Integer(type).toString());
				Env.log.msg(Logger.DBG2, fid.toString());
				switch(type) {
				// ****** SINGLETON LOGIC ****** //
				case 'S':
					// No static functions exist, so 'S' requests are read no further and get no
					// reply.
					switch (fid.ID()) {
					}
					break;
				// ****** CONSTRUCTOR LOGIC ****** //
				case 'C':
					switch (fid.ID()) {
					case 0:
						rp = (rPointer)in.serialRead( rPointer.class);
						Env.log.msg(Logger.DBG, rp+"");
						tag = in.readInt( );
						// Null parameter types pick Impl.Send's no-argument constructor.
						ctor = Impl.Send.class.getDeclaredConstructor(ctorParamTypes);
						// The new object is kept in env.map, and the reply's remote pointer pairs
						// its ID with this peer's info, so later calls reach it as objID.
						newID = env.map.createObj(ctor, ctorArgs);
						args = new IStream2();
						args.write( new rPointer( newID, env.grp.myInfo() ) );
						head = new Header(0,tag,env.grp.myInfo());
						Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
						break;
					}
					break;
				}
			} else {
				// Special methods for instance objects:
				Env.log.msg(Logger.DBG2, fid.toString());
				// IDs 1 to 8 select send for boolean, byte, char, double, float, int, long and
				// short arrays in that order; the handlers differ only in element type.
				switch(fid.ID()) {
				case 0: {
					int cVal = in.readInt();
					// A reference count is only logged; no reply follows.
					Env.log.msg(Logger.ERR,"STUB: RI.putRefCount() (Value: " +cVal+")");
					break;
				}
				case 1: {
					// ReadIn arguments:
					boolean[] arg0 = (boolean[])Refl.booleanArray(in.serialRead(boolean[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					// Stream order is argument, reply pointer, tag; reading out of that order
					// would misparse the rest.
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					boolean[] retval_a = obj.send(arg0);
					// Arrays print as type and identity hash here, not as their contents.
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					// The reply carries the original argument followed by the result.
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					// Sent on channel id, tagged with the request's tag, to the object named by
					// the caller's pointer.
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 2: {
					// ReadIn arguments:
					byte[] arg0 = (byte[])Refl.byteArray(in.serialRead(byte[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					byte[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 3: {
					// ReadIn arguments:
					char[] arg0 = (char[])Refl.charArray(in.serialRead(char[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					char[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 4: {
					// ReadIn arguments:
					double[] arg0 = (double[])Refl.doubleArray(in.serialRead(double[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					double[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 5: {
					// ReadIn arguments:
					float[] arg0 = (float[])Refl.floatArray(in.serialRead(float[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					float[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 6: {
					// ReadIn arguments:
					int[] arg0 = (int[])Refl.intArray(in.serialRead(int[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					int[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 7: {
					// ReadIn arguments:
					long[] arg0 = (long[])Refl.longArray(in.serialRead(long[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					long[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				case 8: {
					// ReadIn arguments:
					short[] arg0 = (short[])Refl.shortArray(in.serialRead(short[].class));
					// Read remote pointer and tag:
					rp = (rPointer)in.serialRead( rPointer.class);
					tag = in.readInt( );
					//Call Method:
					Send obj = (Send)env.map.getObj((int)objID);
					short[] retval_a = obj.send(arg0);
					Env.log.msg(Logger.DBG, "Method send was called with arguments arg0 = "+arg0+"," + " and result "+retval_a+".");
					// Create return value:
					args = new IStream2();
					args.write(arg0);
					args.write(retval_a);
					head = new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
				}
				}
			}  
			// tag stays 0 when no case read one, as for reference-count messages.
			Env.log.msg(Logger.DBG2,"Message Tag: "+tag);
		}
		


		protected static CTL.Process proc() {
			// A shared process from use() or an earlier constructor wins over the lookup below.
			if (proc2 != null) return proc2;
			if (proc==null) {
				// With CTL_LOC set, a locator is consulted; a null location from it leaves proc
				// null and leads to exit status 4.
				String sloc = System.getenv("CTL_LOC");
				if (sloc != null) {
					Location loc=null;
					loc = new Location(sloc);
					CTL.Process lproc = new CTL.Process(loc);
					// Ask the locator for a more specific Location.
					CTL_Locator.use(lproc);
					CTL_Locator l1 = new CTL_Locator();
					ClassInfo cinfo = new ClassInfo(SendCI.class);
					loc=l1.get(cinfo.fqcncs(),new AnyObj(Integer.valueOf(0)));
					// Did we get something better?
					if (loc != null) proc= new CTL.Process(loc);
				} else { 
					// Fall back to the first location listed in locs.txt.
					LinkedList<Location> lst = Location.parseFile("locs.txt");
					// An empty locs.txt makes get(0) throw IndexOutOfBoundsException.
					proc=new CTL.Process(lst.get(0));
				}
				if (proc==null) {
					System.out.println("No matching resource found.");
					System.exit(4);
				}

			}
			return proc;

		}
		
		// Forward it:
		@Override
		public PeerID peerID() {
			// Reports the delegate's peer when there is one, otherwise the inherited home.
			if (self!=null) return self.peerID();
			return home;
		}
		
		public static void use(CTL.Process prc) {
			// Refuses a process that is not alive; a null argument throws NullPointerException.
			if (!prc.isAlive()) throw new RuntimeException("Process "+prc+" not running.");
			proc2=prc;
		}
		
		@Override
		public String toString() {
			// Prefers the shared process, then the resolved one, and yields null if neither is
			// set.
			if (proc2!=null) return proc2.toString();
			if (proc!=null) return proc.toString();
			return null;
		}



}
