package galroVan;

import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
* Remote-only object.
* Only acts as a proxy.
* only specifies ObjectID and give access to it.
*/
public class ExtChildRI extends ExtChildCI {
	/**
	* @return the Base Interface the sub class represents
	*/
	public String getBase(){
		return "Impl.ExtChild";
	}
	/**
	* Constructor creating a remote object by using ExtChild as type, yielding a rPointer to call FID(0).
	* @param proc the process to be used for remote obj. creation.
	*/
	public ExtChildRI(CTL.Process proc){
		super((Object)null);
		Env env=proc.getEnv();
		try{
			FID fid=new FID((short)0, "galroVan::ExtChildRI:0C");

			Class paramType=Class.forName("ObreLio.TypeTree");
			Constructor ctor=rResult.class.getConstructor(paramType);
			Object[] objs=new Object[1];
			objs[0]=new TypeTree(rPointer.class);
			long objID=env.map.createObj(ctor,objs);

			IStream2 args=new IStream2();

			Communicator comm=null;
			comm=env.comm[proc.ID()];
			Header head=new Header(0L,Remote.RMI,env.grp.myInfo());rPointer rp=new rPointer(objID,env.grp.myInfo());
			Remote.call(comm,head,0L,fid,args,rp);
			rResult foo=(rResult)env.map.getObj((int)objID);
			if (foo==null){
				env.log.msg(Logger.ERR,"No data was received.");
				throw new RuntimeException("No data was received.");
			}

			while(!foo.received(foo.results()-1)){}
			rPointer tmp=(rPointer)foo.ObjectValue(foo.results()-1);
			setObjID(tmp.objID());
			setPeerID(tmp.peerID());
			env.log.msg(Logger.ERR,"Object created with ObjectID "+objID()+".");
		} catch (Exception e){
			env.log.msg(Logger.ERR,"Constructor wrapper:");
			RUtil.except(e);
		}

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
		int res=Integer.MIN_VALUE;
		CTL.Process proc=proc();
		Env env=proc.getEnv();
		try {
			if (objID()==-1) throw new Exception("ObjectID not set!");
			Class paramType=(new TypeTree[0]).getClass();
			Constructor ctor=rResult.class.getConstructor(paramType);
			TypeTree[] argz=new TypeTree[1];

			argz[0]=new TypeTree(int.class);
			Object[] objs=new Object[1];
			objs[0]=argz;
			long objID=env.map.createObj(ctor,objs);

			IStream2 args=new IStream2();

			args.write(P0);
			args.write(P1);

			Communicator comm=null;
			comm=env.comm[proc.ID()];
			FID fid=new FID((short)1, "");
			Header head=new Header(0L,Remote.RMI,env.grp.myInfo());
			rPointer rp=new rPointer(objID,env.grp.myInfo());
			Remote.call(comm,head,objID(),fid,args,rp);
			rResult foo=(rResult)env.map.getObj((int)objID);
			while(!foo.received(foo.results()-1)){}
			res=foo.intValue(foo.results()-1);
			env.log.msg(Logger.DBG2,"rResult: "+(foo.results()-1)+" used.");
		} catch (Exception e){
			env.log.msg(Logger.ERR,"Wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	* Non-blocking stub.
	* Wrapper for: ExtChild.sub(int,int)
	* returns the rResult object without waiting for the answer.
	*@param P0 the first parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@param P1 the second parameter for a remote method call.
	*  This parameter has to be modeled as type int.
	*@return the used rResult object
	*/
	public rResult sub_rr(int P0,int P1){
		rResult res=null;
		CTL.Process proc=proc();
		Env env=proc.getEnv();
		try {
			if (objID()==-1) throw new Exception("ObjectID not set!");
			Class paramType=(new TypeTree[0]).getClass();
			Constructor ctor=rResult.class.getConstructor(paramType);
			TypeTree[] argz=new TypeTree[1];

			argz[0]=new TypeTree(int.class);
			Object[] objs=new Object[1];
			objs[0]=argz;
			long objID=env.map.createObj(ctor,objs);

			IStream2 args=new IStream2();

			args.write(P0);
			args.write(P1);

			Communicator comm=null;
			comm=env.comm[proc.ID()];
			FID fid=new FID((short)1, "");
			Header head=new Header(0L,Remote.RMI,env.grp.myInfo());
			rPointer rp=new rPointer(objID,env.grp.myInfo());
			Remote.call(comm,head,objID(),fid,args,rp);
			res=(rResult)env.map.getObj((int)objID);
		} catch (Exception e){
			env.log.msg(Logger.ERR,"rResult wrapper:");
			RUtil.except(e);
		}
		return res;
	}
	/**
	* Forwards to ExtChildCI.accept().
	*/
	public static void accept(OIStream in, Header ohead, long objID, FID fid, int id, Env env) throws IOException, ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
		ExtChildCI.accept(in, ohead, objID, fid, id, env);
	}
}
