/*
 * Routes calls of Impl.PiSimple either to an implementation in this JVM or to a remote process,
 * and serves incoming requests for it. proc() finds the process in one of three places: one set by
 * use(), a location from a locator reached through the environment variable CTL_LOC, or the first
 * entry of locs.txt. The first process a constructor receives is kept in proc2 and is preferred
 * from then on. Constructors and static wrappers pick the local or remote variant from that
 * process's linkage. accept() decodes a request, runs the static calc or builds a new object, and
 * answers under the request's tag.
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

import Impl.PiSimple;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class PiSimpleCI extends RI {
	@Override
	public String getBase() {
		return "Impl.PiSimple";
	}

	/**
	 * Process shared by all instances and static calls; use() sets it, as does the first
	 * constructor given a non-null process, and proc() and toString() check it first.
	 */
	private static CTL.Process proc2=null;
	
		/******************************************************************
		 * Instance Methods
		 ******************************************************************/
	
		
		
		// Select the appropriate implementation for the actual call
		private PiSimpleCI self=null;

		public PiSimpleCI() {
			// proc() may end the JVM with status 4 when it finds no process.
			this(proc());
		}
		
		public PiSimpleCI(CTL.Process proc) {
			if (proc == null) return;
			// Only the first non-null process is kept, so later constructors with other processes
			// do not change where static calls go; use() replaces it.
			if (proc2 == null) proc2 = proc;
			// Select the appropriate implementation for the call
			switch(proc.loc().linkage()){
			// Local Linkage
			case Location.LIB:
				// Library linkage runs the implementation in this JVM; any other linkage value
				// gets a remote delegate bound to proc.
				self = new PiSimpleLocal();
				break;
			// Default to remote calls
			default:
				self = new PiSimpleRI(proc);
				break;
			}
		}	
		
		// Creates an instance without a delegate.
		public PiSimpleCI(Object MUST_BE_NULL) {
			// Empty Body
		}

	
		/******************************************************************
		 * Wrapper Methods
		 * The following methods dispatch the calls by the linkage of the
		 * current process.
		 ******************************************************************/
	
		
		
		public static double calc(double arg0, int arg1, int arg2) {
			// Linkage is looked up again on every call, so a use() between calls can switch
			// between local and remote execution.
			switch(proc().loc().linkage()){
			case Location.LIB:
				return PiSimpleLocal.calc(arg0, arg1, arg2);
				
			default:
				return PiSimpleRI.calc(arg0, arg1, arg2);
			}
		}

		
		public static rResult calc_rr(double arg0, int arg1, int arg2) {
			switch(proc().loc().linkage()){
			case Location.LIB:
				return PiSimpleLocal.calc_rr(arg0, arg1, arg2);
				
			default:
				return PiSimpleRI.calc_rr(arg0, arg1, arg2);
			}
		}

		/**
		 * objID 0 addresses class-level functions, chosen by the last character of the function
		 * name ('S' static, 'C' constructor) and then by ID; any other objID addresses an existing
		 * instance. A name ending in another character matches no case, and nothing is answered.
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
					switch (fid.ID()) {
					case 1:
						// ReadIn arguments:
						double arg0 = in.readDouble( );
						int arg1 = in.readInt( );
						int arg2 = in.readInt( );
						// Read remote pointer and tag:
						rp = (rPointer)in.serialRead( rPointer.class);
						tag = in.readInt( );
						//Call Method:
						double retval = PiSimple.calc(arg0, arg1, arg2);
						Env.log.msg(Logger.DBG, "Method calc was called with arguments arg0 = "+arg0+"," + " arg1 = "+arg1+"," + " arg2 = "+arg2+"," + " and result "+retval+".");
						// Create return value:
						args = new IStream2();
						// The reply echoes the three arguments before the result, and its header
						// carries the request's tag.
						args.write(arg0);
						args.write(arg1);
						args.write(arg2);
						args.write(retval);
						head = new Header(0,tag,env.grp.myInfo());
						Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
						break;
					}
					break;
				// ****** CONSTRUCTOR LOGIC ****** //
				case 'C':
					switch (fid.ID()) {
					case 0:
						rp = (rPointer)in.serialRead( rPointer.class);
						Env.log.msg(Logger.DBG, rp+"");
						tag = in.readInt( );
						// Null parameter types select the no-argument constructor of
						// Impl.PiSimple; ctorArgs stays null to match.
						ctor = Impl.PiSimple.class.getDeclaredConstructor(ctorParamTypes);
						// The new object is registered in env.map, and its ID paired with this
						// peer's info is returned as a remote pointer.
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
				switch(fid.ID()) {
				case 0:
					// ID 0 on an instance carries a reference count, which is only read and
					// logged, with no reply; other IDs are not handled.
					int cVal = in.readInt();
					Env.log.msg(Logger.ERR,"STUB: RI.putRefCount() (Value: " +cVal+")");
					break;
				}
			}  
			Env.log.msg(Logger.DBG2,"Message Tag: "+tag);
		}
		


		protected static CTL.Process proc() {
			// A process from use() or an earlier constructor takes precedence over any lookup.
			if (proc2 != null) return proc2;
			if (proc==null) {
				String sloc = System.getenv("CTL_LOC");
				if (sloc != null) {
					Location loc=null;
					loc = new Location(sloc);
					CTL.Process lproc = new CTL.Process(loc);
					// Ask the locator for a more specific Location.
					CTL_Locator.use(lproc);
					CTL_Locator l1 = new CTL_Locator();
					ClassInfo cinfo = new ClassInfo(PiSimpleCI.class);
					// The locator is asked about this class; a null answer leaves proc unset.
					loc=l1.get(cinfo.fqcncs(),new AnyObj(Integer.valueOf(0)));
					// Did we get something better?
					if (loc != null) proc= new CTL.Process(loc);
				} else { 
					// Fall back to the first location listed in locs.txt.
					LinkedList<Location> lst = Location.parseFile("locs.txt");
					// An empty locs.txt makes get(0) throw IndexOutOfBoundsException.
					proc=new CTL.Process(lst.get(0));
				}
				// Exits with status 4 when no source yielded a process.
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
			if (self!=null) return self.peerID();
			return home;
		}
		
		public static void use(CTL.Process prc) {
			// Refuses a process that is not running, so later calls are not routed to it.
			if (!prc.isAlive()) throw new RuntimeException("Process "+prc+" not running.");
			proc2=prc;
		}
		
		@Override
		public String toString() {
			if (proc2!=null) return proc2.toString();
			if (proc!=null) return proc.toString();
			return null;
		}



}
