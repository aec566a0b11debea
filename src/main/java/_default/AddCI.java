/*
 * Client wrapper and server dispatcher for Add. Each instance picks a delegate from the process
 * location's linkage, and add and add_rr forward to that delegate. The static accept decodes one
 * incoming request and runs it: object ID 0 means a static call chosen by the last character of
 * the function name, while any other ID selects a method on the object stored in Env.map. Every
 * reply goes back through Remote.answer with the caller's tag. proc() decides which CTL.Process
 * new wrappers use.
 */
package _default;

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

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class AddCI extends RI {

  @Override
  public String getBase() {
    return("_default.Add");
  }

  /**
   * The process set through use, or by the first constructor call given a non-null process; proc()
   * returns it before anything else.
   */
  private static CTL.Process proc2=null;

  /**
   * The delegate that receives every add call; it stays null after the null-process and Object
   * constructors.
   */
  private AddCI self=null;

  public AddCI() {
    this(proc());
  }

  public AddCI(CTL.Process proc) {
    // Without a process no delegate is created.
    if(proc==null) return;
    // Only the first process seen is stored statically, while every instance still gets a delegate
    // for its own process.
    if(AddCI.proc2==null) {
      AddCI.proc2=proc;
    }
    switch(proc.loc().linkage()) {
      case Location.LIB: // local linkage
        self=new AddLocal();
        break;
      default:
        self=new AddRI(proc);
        break;
    }
  }

  public AddCI(Object obj){}

    
  public int add(Integer arg0, Integer arg1){
    return self.add(arg0, arg1);
  }

  /**
   * Returns the delegate's rResult instead of a plain value.
   */
  public rResult add_rr(Integer arg0, Integer arg1){
    return self.add_rr(arg0, arg1);
  }

  /**
     * This method can be called to let the <tt>Process</tt> accept incoming requests. To be invoked from the "outside".
     */
    public static void accept(OIStream in,
			      Header ohead,
			      long objID,
			      FID fid,
			      int id,
			      Env env)
            throws IOException,
            ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException,
            CTLException {
		Class[] ctorParams=null;
		Header head=null;
		long ID=0;
		int tag=0;
		IStream2 args=null;
		rPointer rp=null; 
		OOStream out=null;
		
		env.comm[0].pid().host();
		env.comm[0].pid().port();
		Env.log.msg(Logger.DBG2, ohead+" "+objID);
		// Object ID 0 marks a call that is not bound to an existing instance.
		if(objID==0) {
			// A function name ending in C, such as CTL_Locator:0C, takes the constructor branch,
			// and its ID then selects which constructor.
			char c=fid.name().charAt(fid.name().length()-1);
			Env.log.msg(Logger.DBG2, new Integer(c).toString());
			Env.log.msg(Logger.DBG2, fid.toString());
			// Static calls: constructors ('C') and static methods ('S')
			switch(c) {
				case 'C':
					switch(fid.ID()) {
						case 0: // Constructor
							Object[] ctorArgs=null;
							// Reads must follow the sender's write order: the reply pointer first,
							// then the tag.
							rp=in.serialRead(rPointer.class);
							Env.log.msg(Logger.DBG, ""+rp);
							tag=in.readInt();
							ctorParams=null;
							// A null parameter array selects the no-argument constructor.
							Constructor ctor=Add.class.getDeclaredConstructor(ctorParams);
							// The new Add is registered in Env.map, and its ID goes back inside an
							// rPointer carrying this peer's info so later calls can address it.
							ID=Env.map.createObj(ctor, ctorArgs);
							args=new IStream2();
							args.write(new rPointer(ID, env.grp.myInfo()));
							head=new Header(0,tag,env.grp.myInfo());
							// The answer goes out on communicator id to the caller's result object
							// rp.objID() and carries the caller's tag.
							Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
							break;
					}
					break;
				case 'S': // Static methods
					switch(fid.ID()) {

					}
					break;
				default:
			}
		} else {
		// Object functions
			Env.log.msg(Logger.DBG2, fid.toString());
			switch(fid.ID()) {
				case 0:
					// Function ID 0 carries a reference count, which is only logged.
					int refCount=in.readInt();
					Env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: "+refCount+")");
					break;
				case 1:
					// Two ints, then the reply pointer, then the tag; this order has to match the
					// sender.
					Integer firstArg=in.readInt();
					Integer secondArg=in.readInt();
					rp=in.serialRead(rPointer.class);
					tag=in.readInt();
					// The long object ID is narrowed to int for the map lookup.
					Add addObj=(Add)Env.map.getObj((int)objID);
					int result=addObj.add(firstArg,secondArg);
					Env.log.msg(Logger.DBG, "Method add was called with arguments arg0 = "+ firstArg + "," + " arg1 = " + secondArg + "," + " and result "+result+".");
					args=new IStream2();
					args.write(result);
					head=new Header(0, tag, env.grp.myInfo());
					Remote.answer(env.comm[id], head, rp.objID(), new Except(), args);
					break;
			}
		}
		// tag is still 0 here when no branch read one.
		Env.log.msg(Logger.DBG2, "Message Tag: "+tag);
    }

  /**
   * This method prepares an instance of the <tt>Process</tt> class.
   */
  protected static CTL.Process proc() {
    // Resolution order is proc2, then the inherited proc if it is already set, then the CTL_LOC
    // environment variable, then the first entry of locs.txt. With CTL_LOC, a remote locator is
    // asked for this class's fqcncs name. Its answer becomes the process location, and when the
    // answer is null no process is set.
    if(AddCI.proc2!=null) return(AddCI.proc2);
    if(AddCI.proc==null) {
      // Check for CTL_LOC
      String CTL_LOC=System.getenv("CTL_LOC");
      if(CTL_LOC!=null) {
        Location loc=null;
        loc=new Location(CTL_LOC);
        CTL.Process proc=new CTL.Process(loc);
        // Tell the CTL API to use it.
        CTL_Locator.use(proc);
        // Create the locator wrapper
        CTL_Locator obj=new CTL_Locator();
        ClassInfo cinfo=new ClassInfo(AddCI.class);
        // Let the Locator Object search for the AddCI class
        loc=obj.get(cinfo.fqcncs(),new AnyObj(Integer.valueOf(0)));
        if(loc!=null) {
          proc=new CTL.Process(loc);
        }
        AddCI.proc=loc!=null ? proc : null;
      } else {
        // locs.txt must list at least one location, because get(0) is taken without a size check.
        LinkedList<Location> locs=Location.parseFile("locs.txt");
        // Use the first location from the config file
        AddCI.proc=new CTL.Process(locs.get(0));
      }
      // When no process could be set, the program exits with status 4.
      if(AddCI.proc==null) {
        System.out.println("No matching resource found.");
        System.exit(4);
      }
    }
    return(AddCI.proc);
  }

  /**
   * This method returns the current home <tt>PeerID</tt> for the CI.
   * @return <tt>PeerID</tt> of the current host.
   */
  @Override
  public PeerID peerID() {
    // With a delegate its peer is reported; otherwise the inherited home is returned.
    if(self != null) return(self.peerID());
    return(home);
  }

  public static void use(CTL.Process prc)  {
    if(!prc.isAlive()) {
      throw new RuntimeException("Process "+prc+" not running.");
    }
    // Later proc() calls, and wrappers built without an explicit process, then use prc.
    AddCI.proc2=prc;
  }

  /**
   * This method returns the String representation of the <tt>AddCI</tt>
   * static field <tt>proc2</tt>.
   * When this field is not set, the static field <tt>proc</tt>
   * is used.
   * @return String
   */
  @Override
  public String toString() {
    if(AddCI.proc2!=null) return(AddCI.proc2.toString());
    if(AddCI.proc!=null) return(AddCI.proc.toString());
    return(null);
  }
}
