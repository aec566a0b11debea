package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Logger;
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

import Impl.ExtChild;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
* Remote factory object.
* Creates remote objects and their local representatives.
* If needed, delegates work to *Local and/or *RI
*/
public class ExtChildCI extends ExtBaseCI {
	/**
	* @return the Base Interface the sub class represents
	*/
	public String getBase(){
		return "Impl.ExtChild";
	}
	/**
	* Process set via use() or by the first constructor call with a process.
	*/
	private static CTL.Process proc2=null;
	/**
	* Delegate doing the actual work, either local or remote.
	*/
	private ExtChildCI self=null;
	/**
	* Default constructor, used for local/remote assignment.
	*/
	public ExtChildCI(){
		this(proc());
	}
	/**
	* Creates a local delegate for linkage 7, a remote one otherwise.
	* @param proc the process to be used for remote obj. creation.
	*/
	public ExtChildCI(CTL.Process proc){
		super(proc);
		if (proc==null) return;
		else if (proc2==null) proc2=proc;
		switch(proc.loc().linkage()){
			case Location.LIB:
				self=new ExtChildLocal();
				break;
			default:
				self=new ExtChildRI(proc);
				break;
		}
	}
	/**
	* Constructor used by *RI's and *Local's; creates no ExtChild delegate.
	*/
	public ExtChildCI(Object obj){
		super(proc());
	}

	/**
	* Stub.
	* Wrapper for: ExtChild.sub(int,int)
	* <p>
	* works basically like sub_rr(), but blocks until computation is complete.
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return the result of the remote operation as type int.
	*/
	public int sub(int P0,int P1){
		return self.sub(P0,P1);
	}
	/**
	* Non-blocking stub.
	* Wrapper for: ExtChild.sub(int,int)
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return the rResult the answer arrives in
	*/
	public rResult sub_rr(int P0,int P1){
		return self.sub_rr(P0,P1);
	}
	/**
	* Handles an incoming call.
	* Constructor calls create a new ExtChild object and answer with its rPointer,
	* method calls are run on the mapped object and answered with the result.
	* @param in an IStream, where parameters are read from.
	* @param ohead an Header, containing metadata of the incoming call.
	* @param objID the assigned ObjectID, in case of normal methods. 0 otherwise.
	* @param fid the called FID.
	* @param id the id to used to send the answer over.
	* @param env the Environment where the Object is located and accessible.
	*/
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id,Env env) throws IOException, ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
		Class[] ctorClasses=null;
		Header head=null;
		long ID=0;
		int tag=0;

		IStream2 args=null;
		rPointer rp=null;
		OOStream out=null;
		env.comm[0].pid().host();

		env.comm[0].pid().port();
		env.log.msg(Logger.DBG2,ohead+" "+objID);
		if (objID == 0){
			char suffix=fid.name().charAt(fid.name().length()-1);
			env.log.msg(Logger.DBG2,new Integer(suffix).toString());
			env.log.msg(Logger.DBG2,fid.toString());
			switch (suffix){
				case 'C':
					switch(fid.ID()){
						case 0:
							Object[] ctorArgs=null;
							rp=in.serialRead(rPointer.class);
							 env.log.msg(Logger.DBG,""+rp);
							tag=in.readInt();
							Constructor ctor=ExtChild.class.getDeclaredConstructor(ctorClasses);
							ID=env.map.createObj(ctor,ctorArgs);
							args=new IStream2();
							args.write(new rPointer(ID,env.grp.myInfo()));
							head=new Header(0,tag,env.grp.myInfo());
							Remote.answer(env.comm[id],head,rp.objID(),new Except(),args);
							break;
						default:
							break;
					}
					break;
				case 'S':
					fid.ID();
					break;
				default:
					break;
			}
		} else {
			env.log.msg(Logger.DBG2,fid.toString());
			switch (fid.ID()){
				case 0:
					/**
					* putRefCount()
					*/
					int value=in.readInt();
					env.log.msg(Logger.ERR,"STUB: RI.putRefCount() (Value: "+value+")");
					break;
				case 1:
					int arg0=in.readInt();
					int arg1=in.readInt();
					rp=in.serialRead(rPointer.class);
					tag=in.readInt();
					ExtChild temp=(ExtChild)env.map.getObj((int)objID);
					int result=temp.sub(arg0,arg1);
					env.log.msg(Logger.DBG,"Method sub was called with arguments arg0 = "+arg0+", arg1 = "+arg1+", and result "+result+".");
					args=new IStream2();
					args.write(result);
					head=new Header(0,tag,env.grp.myInfo());
					Remote.answer(env.comm[id],head,rp.objID(),new Except(),args);
					break;
				default:
					break;
			}
		}
		env.log.msg(Logger.DBG2,"Message Tag: "+tag);

	}
	/**
	* Assigns a default CTL.Process if the user didn't do so already.
	* Exits the program if no process can be found.
	* @return a default process if the user didn't specify a process before.
	*/
	protected static CTL.Process proc(){
		if (proc2!=null) return proc2;
		else if (ExtChildCI.proc==null) {
			String CTL_LOC=System.getenv("CTL_LOC");
			if (CTL_LOC!=null){
				Location loc=null;
				loc=new Location(CTL_LOC);
				CTL.Process proc=new CTL.Process(loc);
				CTL_Locator.use(proc);
				CTL_Locator obj= new CTL_Locator();
				ClassInfo cinfo=new ClassInfo(ExtChildCI.class);
				loc=obj.get(cinfo.fqcncs(),new AnyObj(Integer.valueOf(0)));
				if (loc!=null) ExtChildCI.proc=new CTL.Process(loc);
			} else {
				LinkedList<Location> list=Location.parseFile("locs.txt");
				ExtChildCI.proc=new CTL.Process(list.get(0));
			}
			if  (ExtChildCI.proc==null){
				System.out.println("No matching resource found.");
				System.exit(4);
			}
		}
		return ExtChildCI.proc;
	}
	/**
	* Returns the peerID (see: ObjectID).
	* @return the PeerID
	*/
	public PeerID peerID(){
		if (self!=null) return self.peerID();
		else return home;
	}
	/**
	 * Specifies which process to use.
	 * If no process is specified before the first use of an object, proc() is used instead.
	 * @param prc the process to be used.
	 */
	public static void use(CTL.Process prc){
		if (!prc.isAlive()) throw new RuntimeException("Process "+prc+" not running.");
		proc2=prc;
	}
	/**
	* @return the String form of the process in use, or null if there is none
	*/
	public String toString(){
		if (proc2!=null) return proc2.toString();
		else if (proc!=null) return proc.toString();
		else return null;
	}
}
