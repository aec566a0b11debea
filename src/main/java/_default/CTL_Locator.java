/*
 * Client proxy for a remote locator object. Each constructor registers a local rResult in Env.map
 * to hold the reply, sends a constructor call through Remote.call and spins until the answer
 * arrives. It then adopts the object ID and peer ID in the returned rPointer. The method wrappers
 * require that ID and register a result slot typed for the return value. They send their arguments
 * in declaration order. Then get waits and unpacks the result, get_rr returns the slot for later
 * polling, and moo returns without waiting. proc() chooses the target process in the same order as
 * AddCI.proc().
 */
package _default;

import CTL.CCompat.AnyObj;
import CTL.Comm.Communicator;
import CTL.Env;
import CTL.Logger;
import CTL.RI;
import CTL.RUtil;
import CTL.Remote;
import CTL.Streams.IStream2;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.Types.Location;
import CTL.Types.rPointer;
import CTL.rResult;

import ObreLio.ClassInfo;
import ObreLio.TypeTree;

import java.lang.reflect.Constructor;
import java.util.LinkedList;

public class CTL_Locator extends RI {

  @Override
  public String getBase() {
    return("_default.CTL_LocatorCTLI");
  }

  public CTL_Locator() {
    this(proc());
  }

  public CTL_Locator(CTL.Process proc) {
    Env env = proc.getEnv();
    try {
      // In the dispatch scheme of AddCI.accept, a trailing C marks a constructor call, and ID 0
      // selects the no-argument constructor.
      FID fid = new FID((short)0, "CTL_Locator:0C");
      // rResult is created reflectively through its TypeTree constructor so that Env.map owns it;
      // the TypeTree names rPointer as the expected reply type.
      Class paramType=Class.forName("ObreLio.TypeTree");
      Constructor c=rResult.class.getConstructor(paramType);
      Object[] objs=new Object[1];
      objs[0] = new TypeTree(rPointer.class);
      // This local ID is the slot that the answer addressed through rp fills.
      long objID = Env.map.createObj(c, objs);
      IStream2 args=new IStream2();
      Communicator comm = env.comm[proc.ID()];
      Header head=new Header(0,Remote.RMI,env.grp.myInfo());
      rPointer rp = new rPointer(objID,env.grp.myInfo());
      // Object ID 0 makes this a static call, since no remote object exists yet.
      Remote.call(comm,head,0,fid,args,rp);
      rResult foo=(rResult)Env.map.getObj((int)objID);
      if(foo==null) {
        Env.log.msg(Logger.ERR,"No data was received.");
        throw new RuntimeException("No data was received.");
      }
      // Blocks the calling thread, without sleeping, until the newest result, at index
      // results()-1, has arrived.
      while(!foo.received(foo.results()-1)) {}
      // The remote constructor answers with an rPointer to the created object, and its IDs become
      // this proxy's identity.
      rPointer tmp=(rPointer)foo.ObjectValue(foo.results()-1);
      setObjID(tmp.objID());
      setPeerID(tmp.peerID());
      Env.log.msg(Logger.ERR,"Object created with ObjectID "+objID()+".");
    } catch(Exception e) {
      Env.log.msg(Logger.ERR,"Constructor wrapper:");
      RUtil.except(e);
    }
  }

  public CTL_Locator(String text) {
    this(proc(),text);
  }

  public CTL_Locator(CTL.Process proc, String text) {
    Env env = proc.getEnv();
    try {
      // Follows the same sequence as the no-argument constructor, using constructor ID 1 and
      // sending text as the only argument.
      FID fid = new FID((short)1, "CTL_Locator:1C");
      Class paramType=Class.forName("ObreLio.TypeTree");
      Constructor c=rResult.class.getConstructor(paramType);
      Object[] objs=new Object[1];
      objs[0] = new TypeTree(rPointer.class);
      long objID = Env.map.createObj(c, objs);
      IStream2 args=new IStream2();
      args.write(text);
      Communicator comm = env.comm[proc.ID()];
      Header head=new Header(0,Remote.RMI,env.grp.myInfo());
      rPointer rp = new rPointer(objID,env.grp.myInfo());
      Remote.call(comm,head,0,fid,args,rp);
      rResult foo=(rResult)Env.map.getObj((int)objID);
      if(foo==null) {
        Env.log.msg(Logger.ERR,"No data was received.");
        throw new RuntimeException("No data was received.");
      }
      while(!foo.received(foo.results()-1)) {}
      rPointer tmp=(rPointer)foo.ObjectValue(foo.results()-1);
      setObjID(tmp.objID());
      setPeerID(tmp.peerID());
      Env.log.msg(Logger.ERR,"Object created with ObjectID "+objID()+".");
    } catch(Exception e) {
      Env.log.msg(Logger.ERR,"Constructor wrapper:");
      RUtil.except(e);
    }
  }

  public void moo(Integer value){
    CTL.Process proc = proc();
    Env env = proc.getEnv();
    try {
      if(objID()==-1) {
        throw new Exception("ObjectID not set!");
      }
      // Here the rResult constructor that takes a TypeTree array is used, with one entry per
      // expected value; moo expects Void.
      Class paramType=new TypeTree[0].getClass();
      Constructor c=rResult.class.getConstructor(paramType);
      TypeTree[] argz=new TypeTree[1];
      argz[0] = new TypeTree(Void.class);
      Object[] objs=new Object[1];
      objs[0] = argz;
      long objID = Env.map.createObj(c, objs);
      IStream2 args=new IStream2();
      args.write(value);
      Communicator comm = env.comm[proc.ID()];
      FID fid=new FID((short)2, "");
      Header head=new Header(0,Remote.RMI,env.grp.myInfo());
      rPointer rp = new rPointer(objID,env.grp.myInfo());
      // The call is addressed to the remote object objID(), with the local slot carried in rp; moo
      // never waits for the reply.
      Remote.call(comm,head,objID(),fid,args,rp);
    } catch(Exception e) {
      Env.log.msg(Logger.ERR,"Wrapper:");
      RUtil.except(e);
    }
  }

  public Location get(String name, AnyObj info){
    Location res = null;
    CTL.Process proc = proc();
    Env env = proc.getEnv();
    try {
      if(objID()==-1) {
        throw new Exception("ObjectID not set!");
      }
      Class paramType=new TypeTree[0].getClass();
      Constructor c=rResult.class.getConstructor(paramType);
      TypeTree[] argz=new TypeTree[1];
      argz[0] = new TypeTree(Location.class);
      Object[] objs=new Object[1];
      objs[0] = argz;
      long objID = Env.map.createObj(c, objs);
      IStream2 args=new IStream2();
      // name then info, in parameter order, which the remote reader has to follow.
      args.write(name);
      args.write(info);
      Communicator comm = env.comm[proc.ID()];
      FID fid=new FID((short)1, "");
      Header head=new Header(0,Remote.RMI,env.grp.myInfo());
      rPointer rp = new rPointer(objID,env.grp.myInfo());
      Remote.call(comm,head,objID(),fid,args,rp);
      rResult foo=(rResult)Env.map.getObj((int)objID);
      // Spins until the newest result has arrived before reading it.
      while(!foo.received(foo.results()-1)) {}
      res=(Location)foo.ObjectValue(foo.results()-1);
      Env.log.msg(Logger.DBG2,"rResult: "+(foo.results()-1)+" used.");
    } catch(Exception e) {
      Env.log.msg(Logger.ERR,"Wrapper:");
      RUtil.except(e);
    }
    // res is still null when any step above failed.
    return(res);
  }

  public rResult get_rr(String name, AnyObj info){
    rResult res = null;
    CTL.Process proc = proc();
    Env env = proc.getEnv();
    try {
      if(objID()==-1) {
        throw new Exception("ObjectID not set!");
      }
      Class paramType=new TypeTree[0].getClass();
      Constructor c=rResult.class.getConstructor(paramType);
      TypeTree[] argz=new TypeTree[1];
      argz[0] = new TypeTree(Location.class);
      Object[] objs=new Object[1];
      objs[0] = argz;
      long objID = Env.map.createObj(c, objs);
      IStream2 args=new IStream2();
      args.write(name);
      args.write(info);
      Communicator comm = env.comm[proc.ID()];
      FID fid=new FID((short)1, "");
      Header head=new Header(0,Remote.RMI,env.grp.myInfo());
      rPointer rp = new rPointer(objID,env.grp.myInfo());
      Remote.call(comm,head,objID(),fid,args,rp);
      // The slot is returned before the reply arrives; callers poll received on it.
      res=(rResult)Env.map.getObj((int)objID);
    } catch(Exception e) {
      Env.log.msg(Logger.ERR,"rResult wrapper:");
      RUtil.except(e);
    }
    return(res);
  }

  /**
   * A process preferred over every other source by proc().
   */
  private static CTL.Process proc2=null;

  protected static CTL.Process proc() {
    if(CTL_Locator.proc2!=null) return(CTL_Locator.proc2);
    if(CTL_Locator.proc==null) {
      // Check for CTL_LOC
      String CTL_LOC=System.getenv("CTL_LOC");
      // The CTL_Locator built in this branch calls proc() from its own constructor before
      // CTL_Locator.proc has been assigned.
      if(CTL_LOC!=null) {
        Location loc=null;
        loc=new Location(CTL_LOC);
        CTL.Process proc=new CTL.Process(loc);
        // Tell the CTL API to use it.
        use(proc);
        // Create the locator wrapper
        CTL_Locator obj=new CTL_Locator();
        ClassInfo cinfo=new ClassInfo(CTL_Locator.class);
        // Let the Locator Object search for the CTL_Locator class
        loc=obj.get(cinfo.fqcncs(),new AnyObj(Integer.valueOf(0)));
        if(loc!=null) {
          proc=new CTL.Process(loc);
        }
        CTL_Locator.proc=proc;
      } else {
        // locs.txt must list at least one location, because get(0) has no size check.
        LinkedList<Location> locs=Location.parseFile("locs.txt");
        // Use the first location from the config file
        CTL_Locator.proc=new CTL.Process(locs.get(0));
      }
      if(CTL_Locator.proc==null) {
        System.out.println("No matching resource found.");
        System.exit(4);
      }
    }
    return(CTL_Locator.proc);
  }
}
