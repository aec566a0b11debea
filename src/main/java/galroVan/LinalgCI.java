/*
 * Gives clients one entry point to Impl.Linalg's solver methods, whether the implementation runs
 * in this JVM or in another process, and also serves incoming remote calls for it. Construction
 * picks a delegate from the process's linkage: LIB linkage gets a LinalgLocal that wraps an
 * Impl.Linalg directly, and any other linkage gets a LinalgRI bound to the process. Every public
 * solver method forwards to that delegate. The static accept method is the server side: it decodes
 * one request from the stream, then creates or looks up an Impl.Linalg in env.map, runs the named
 * method and answers the caller. The process used by the no-argument constructor comes from
 * proc(), which prefers a process set by use() or by an earlier constructor over a locator or file
 * lookup.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.CCompat.CArray;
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
import CTL.Types.Tupel;
import CTL.Types.rPointer;
import CTL.rResult;

import Impl.Linalg;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class LinalgCI extends RI{
	
	/**
	 * Names the implementation class these calls reach; accept instantiates exactly this class for
	 * creation requests.
	 */
	public String getBase(){
		return "Impl.Linalg";
	}
	
	/**
	 * Process shared by all instances. use() sets it unconditionally, the first constructor call
	 * that receives a non-null process sets it, and proc() and toString() check it first.
	 */
	private static CTL.Process proc2 = null;
	/**
	 * Delegate that every solver call is forwarded to; it stays null when the constructor got a
	 * null process, and peerID() then falls back to home.
	 */
	private LinalgCI self = null;
	
	
	/** Uses default process
	 */ 
	public LinalgCI(){
		// proc() may print a message and exit the JVM with status 4 if no process can be found, so
		// this constructor can end the program.
		this(proc()); 
	}
	
	/** Explictly specify process
	 */ 
	public LinalgCI(CTL.Process proc){
		if(proc==null)return;
		// Only the first non-null process is kept here; later instances built with other processes
		// keep their own delegate but do not replace the shared one.
		if(proc2 == null) proc2 = proc;
		// The linkage decides the delegate: LIB builds a LinalgLocal that calls Impl.Linalg
		// directly, and any other value builds a LinalgRI for the given process.
		switch(proc.loc().linkage()){
		case Location.LIB: // local linkage
			this.self = new LinalgLocal();	
			return;
		default:
			this.self = new LinalgRI(proc);	
		}
	}
	
	/** Place holder to avoid illegal recursion.*/
	public LinalgCI(Object obj){} 	
	
	// Methods
	
		public CArray solve_LU (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			// Each public method below passes its arguments unchanged to the delegate chosen in
			// the constructor; the _rr variants return the delegate's rResult instead of an array.
			return this.self.solve_LU (arg0,arg1);
		}
		public rResult solve_LU_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_LU_rr (arg0,arg1);
		}
		public CArray<Double> solve_QR (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_QR (arg0,arg1);
		}
		public rResult solve_QR_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_QR_rr (arg0,arg1);
		}
		public CArray<Double> solve_QR_ls (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
			return this.self.solve_QR_ls (arg0,arg1,arg2);
		}
		public rResult solve_QR_ls_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1, CArray<Double> arg2) {
			return this.self.solve_QR_ls_rr (arg0,arg1,arg2);
		}
		public CArray<Double> solve_QRPT (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_QRPT (arg0,arg1);
		}
		public rResult solve_QRPT_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_QRPT_rr (arg0,arg1);
		}
		public CArray<Double> solve_SV (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_SV (arg0,arg1);
		}
		public rResult solve_SV_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_SV_rr (arg0,arg1);
		}
		public CArray<Double> solve_cholesky (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_cholesky (arg0,arg1);
		}
		public rResult solve_cholesky_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_cholesky_rr (arg0,arg1);
		}
		public CArray<Double> solve_HH (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_HH (arg0,arg1);
		}
		public rResult solve_HH_rr (Tupel<Long,CArray<Double>> arg0, CArray<Double> arg1) {
			return this.self.solve_HH_rr (arg0,arg1);
		}
	// Implementation
		
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env)
	throws IOException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, NoSuchMethodException,
		InvocationTargetException, CTLException{	
		
		Constructor ctor = null;
		Class[] ctypes = null;
		
		Header rhead = null;
		long rID = 0;					// created object ID
		int rtag = 0;					// reply tag
		IStream2 resp = null;			// reply
		rPointer rptr = null;
		OOStream out = null;
		  
		env.comm[0].pid().host();
		env.comm[0].pid().port();
		env.log.msg(Logger.DBG2,ohead + " " + objID);
		// objID 0 marks a class-level request. The last character of the function name selects its
		// kind: 'C' is construction, and for 'S' no function ID is handled.
		if (objID == 0) {
			char kind = fid.name().charAt(fid.name().length()-1);
		  	env.log.msg(Logger.DBG2,new Integer(kind).toString());
		  	env.log.msg(Logger.DBG2,fid.toString());
		  
		  	// fid = 0 is always for instantiation:
		  	switch (kind) {
		  	case 'S':
		  		switch (fid.ID()) {           
		  		default:                               
					} 
		  		break;
			case 'C':
				switch (fid.ID()) {           
				case 0: 
					// Creation request layout is the caller's reply pointer, then the reply tag
					// int, read in the order the sender wrote them.
					rptr = in.serialRead(rPointer.class);
					env.log.msg(Logger.DBG,rptr+"");
					rtag = in.readInt();
					
					ctypes = new Class[0];
					Object[] initArgs_ = null;
					// Impl.Linalg is built through its declared no-argument constructor with null
					// init arguments, so creation takes no parameters from the stream.
					ctor = Impl.Linalg.class.getDeclaredConstructor(ctypes);
				 
					// env.map registers the new object and returns the ID that later requests send
					// as objID to reach it.
					rID = env.map.createObj(ctor, initArgs_);
					resp = new IStream2();
					// The reply body is a remote pointer that pairs the new ID with this peer's
					// group info.
					resp.write(new rPointer(rID, env.grp.myInfo()));
					rhead = new Header(0, rtag, env.grp.myInfo());
					// The answer goes to the object named by the caller's reply pointer, carries
					// the tag the caller sent, and has an empty Except.
					Remote.answer(env.comm[id], rhead, rptr.objID(), 
							new Except(), resp); 
				   default:
				}
				break;
			}
		} else { // objID != 0

	     	env.log.msg(Logger.DBG2,fid.toString());
			// For object requests the function ID selects the operation. 0 updates a reference
			// count, and 1 to 7 call solve_LU, solve_QR, solve_QR_ls, solve_QRPT, solve_SV,
			// solve_cholesky and solve_HH in that order. Any other ID sends no answer.
			switch (fid.ID()) {
			
				
				// reference count update (stub):
				case 0:
					int ref_count = -1;
					ref_count = in.readInt();
					// The count is only read and logged at ERR level; no reply is sent for this
					// case.
					env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + ref_count + ")");
					break;
				
			case 1: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  // The wire order for every method case is the arguments in declaration order,
				  // then the continuation pointer, then the reply tag; the sender must write them
				  // in this same order or decoding fails.
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  // objID is narrowed to int for the map lookup, so only its low 32 bits count;
				  // for example, 4294967301 (2^32+5) looks up object 5. The cast throws
				  // ClassCastException if that ID holds another type.
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_LU(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_LU was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  // The response body holds just the result array, and the header carries status 0
				  // and the client's tag back.
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  // Replies go to the continuation object the caller named, not to objID.
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
						} //F
							break;
							
			case 2: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_QR(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_QR was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
							} //F
							break;
							
			case 3: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				final CTL.CCompat.CArray<Double> ri2;									// In: Arg: 2
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  // solve_QR_ls takes a third array, read after the second and before the
				  // continuation pointer.
				  ri2 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 2
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_QR_ls(ri0,
				  ri1,
				  ri2); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_QR_ls was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " arg2 = " + ri2 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation: arg2 is sent back first, then the result
				
				   resp.write(ri2);						
				
				   // The reply holds two arrays, so ri2 reaches the caller as it is after the
				   // call. A client that reads only one array gets ri2, not the result.
				   resp.write(ro0);						  
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
						} //F
							break;
							
			case 4: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_QRPT(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_QRPT was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
							} //F
							break;
							
			case 5: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_SV(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_SV was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
							} //F
							break;
							
			case 6: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_cholesky(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_cholesky was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
							} //F
							break;
							
			case 7: // F
			{
				
				// In:
				final CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>> ri0;					// In: Arg: 0
				final CTL.CCompat.CArray<Double> ri1;									// In: Arg: 1
				// Continuation:
				final CTL.Types.rPointer cont; // Continuation (return) object pointer
				// Out: 
				final CTL.CCompat.CArray<Double> ro0; // Out: Arg: 0
				// Input serialisation:
				  
				  ri0 = (CTL.Types.Tupel<Long,CTL.CCompat.CArray<Double>>)in.serialRead(new TypeTree ("CTL.Types.Tupel<java.lang.Long,CTL.CCompat.CArray<java.lang.Double>>"));   // In: Arg: 0
				  ri1 = (CTL.CCompat.CArray<Double>)in.serialRead(new TypeTree ("CTL.CCompat.CArray<java.lang.Double>"));   // In: Arg: 1
				  cont = in.serialRead(CTL.Types.rPointer.class);
				  rtag = in.readInt();
				  
				  Linalg test = (Linalg) env.map.getObj((int) objID);
				 
				  ro0 = test.solve_HH(ri0,
				  ri1); 
				  // method tracing
				  env.log.msg(Logger.DBG, "Method solve_HH was called with arguments arg0 = " + ri0 + "," + " arg1 = " + ri1 + "," + " and result " + ro0 + "."); 
				  resp = new IStream2();

				// Output serialisation:
				
				  resp.write(ro0); // Out: Arg: 0
				
				  rhead = new Header(0, rtag, env.grp.myInfo());
				  CTL.Remote.answer(env.comm[id], rhead, cont.objID(), new Except(), resp);
							} //F
							break;
								default:
				} //switch (fid.ID())
			} // objID != 0 
		// rtag stays 0 on paths that never read a tag, such as reference-count updates, 'S'
		// requests and unknown IDs.
		env.log.msg(Logger.DBG2, "Message Tag: " + rtag);
	}
	
	protected static CTL.Process proc(){
		// A process set by use() or by a constructor wins; otherwise the inherited proc is
		// resolved once and cached for later calls.
		if(proc2!=null)return proc2;
		if(LinalgCI.proc == null){
		  	// With CTL_LOC set, a process at that location is used to reach CTL_Locator, which is
		  	// asked for this class by its ClassInfo name. A null answer leaves proc unset.
		  	String CTL_LOC = System.getenv("CTL_LOC");
			if(CTL_LOC!=null){
				Location loc=null;
				loc = new Location(CTL_LOC);
				CTL.Process proc = new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj = new CTL_Locator();
				ClassInfo cinfo = new ClassInfo(LinalgCI.class);
				// ask the locator for the location of this class
				loc = obj.get(cinfo.fqcncs(), new AnyObj(0));
				if(loc!=null){
					LinalgCI.proc = new CTL.Process(loc);
				}
			}else{
				// Without CTL_LOC, the first location parsed from locs.txt is used; an empty list
				// makes get(0) throw IndexOutOfBoundsException.
				LinkedList<Location> locs = Location.parseFile("locs.txt");
				LinalgCI.proc = new CTL.Process(locs.get(0));
			}
		 	// This is null only when the locator returned no location; the program then prints a
		 	// notice and exits with status 4.
		 	if (LinalgCI.proc == null) {
		    	System.out.println("No matching resource found.");
		    	System.exit(4);
		  	} 
		}
		return LinalgCI.proc;
	}
	// access commands for meta-data
	public PeerID peerID(){
		// Reports the delegate's peer when a delegate exists, otherwise the inherited home.
		if(self != null) return self.peerID();
		else return this.home;
	}
	
	public static void use(CTL.Process prc)	{
		// A process that is not alive is rejected before it can replace the shared one.
		if(!prc.isAlive()) throw new RuntimeException("Process " + prc + " not running.");
		// Overwrites any earlier choice, including one made by a constructor; instances already
		// built keep their delegate.
		proc2 = prc;
	}

	public String toString(){
	  // Prefers the shared process, then the inherited proc, and returns null if neither is set.
	  if (proc2!=null) return proc2.toString();
	  if (proc!=null) return proc.toString();
	  return null;
	}
	
		
}
