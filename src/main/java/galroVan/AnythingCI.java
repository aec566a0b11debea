/*
 * Client-side proxy for Impl.Anything. Each call of foo0 to foo3 and the _rr variants is handed to
 * a delegate picked at construction: AnythingLocal when the process location's linkage is
 * Location.LIB, otherwise AnythingRI bound to that process. The static accept decodes an incoming
 * message from the stream, runs it on an Anything held in Env.map and sends any reply back. The
 * static proc2 is shared by all instances and is the default process for the no-argument
 * constructor.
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

import Impl.Anything;

import ObreLio.ClassInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
* Client Interface of Anything
*/

public class AnythingCI extends RI {
  public String getBase() {
    return "Impl.Anything";
  }

  /**
   * The self object contains the remote/local instance of Anything;
   * {@link galroVan.AnythingLocal} contains the local access methods.
   */
  private static CTL.Process proc2 = null;
  /**
   * Stays null for instances made through the Object constructor; AnythingLocal uses that
   * constructor and overrides every forwarding method, so it never reads this field.
   */
  private AnythingCI self = null;

  /**
  * Creates a new instance of Anything.
  **/
  public AnythingCI() {
    // proc() prefers proc2, so a process set by use() or an earlier constructor wins over location
    // lookup.
    this(proc());
  }

  public AnythingCI(CTL.Process proc) {
    if (proc == null) return;
    // Only the first non-null process is remembered here; later ones do not replace it, though
    // use() does.
    if (proc2 == null) proc2 = proc;

    switch (proc.loc().linkage()) {
      case Location.LIB: /* local linkage */ self = new AnythingLocal(); break;
      default: self = new AnythingRI(proc); break;
    }
  }

  /**
   * Creates no delegate; used by AnythingLocal, which keeps its own Anything instance.
   */
  public AnythingCI(Object dummy) {

  }

  public void foo0(AnyObj arg0) {
    self.foo0(arg0);
  }

  public void foo1(int arg0) {
    self.foo1(arg0);
  }

  public AnyObj foo2(AnyObj arg0) {
    return self.foo2(arg0);
  }

  public rResult foo2_rr(AnyObj arg0) {
    return self.foo2_rr(arg0);
  }

  public int foo3(AnyObj arg0) {
    return self.foo3(arg0);
  }

  public rResult foo3_rr(AnyObj arg0) {
    return self.foo3_rr(arg0);
  }

  /**
   * Arguments are read from ois in a fixed order per function ID, so the sender must write them in
   * that same order. Replies go to env.comm[id] with the message tag read from the stream.
   */
  public static void accept(OIStream ois, Header ohead, long objID, FID fid,int id, Env env) throws IOException,ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
    java.lang.Class[] clazz = null;
    Header head=null;
    long ID=0;
    int tag=0;
    IStream2 rets=null;
    rPointer rp=null;
    OOStream os=null;
    env.comm[0].pid().host();
    env.comm[0].pid().port();
    Env.log.msg(Logger.DBG2,""+ohead + " " + objID);
    // An objID of 0 addresses no existing object, so the message is treated as a constructor or
    // static call.
    if (objID==0) {
      // the last character of the function name tells constructor ('C') from static method ('S')
      char type = fid.name().charAt(fid.name().length()-1);
      Env.log.msg(Logger.DBG2, new Integer(type).toString());
      Env.log.msg(Logger.DBG2,fid.toString());
      switch (type) {
        case 'C': /* Constructor */
          // Only constructor ID 0 is handled; any other ID does nothing.
          switch (fid.ID()) {
            case 0: /* Konstruktor */
              Object[] args = null;                                              
              rp = ois.serialRead(rPointer.class);
              Env.log.msg(Logger.DBG,""+rp);
              tag = ois.readInt();
              // Null parameter types make getDeclaredConstructor select the no-argument
              // constructor, matching the null args array.
              clazz = null;                                                          

              Constructor ctor = Anything.class.getDeclaredConstructor(clazz);
              ID = Env.map.createObj(ctor, args);
              rets = new IStream2();
              // The caller receives the new object's ID wrapped in an rPointer together with this
              // group's info.
              rets.write(new rPointer(ID, env.grp.myInfo()));
              head = new Header(0, tag, env.grp.myInfo());                   
              Remote.answer(env.comm[id], head, rp.objID(), new Except(), rets);
              break;
          }
          break;
        case 'S':
          switch (fid.ID()) {
          }
      }
    }
    else {
      Env.log.msg(Logger.DBG2,fid.toString());
      switch (fid.ID()) {
        case 0:
              // The reference count is only logged.
              int refCount = ois.readInt();
              Env.log.msg(Logger.ERR, "STUB: RI.putRefCount() (Value: " + refCount + ")");
              break;
        case 1: {
                // foo0 reads no reply pointer and sends no answer, so the caller gets nothing
                // back.
                AnyObj arg0 = ois.serialRead(AnyObj.class);
                tag = ois.readInt();
                Anything obj = (Anything)Env.map.getObj ((int)objID);               
                obj.foo0(arg0);
                Env.log.msg(Logger.DBG,"Method foo0 was called with arguments arg0 = " + arg0 + "," + ".");
              break;
        }
        case 2: {
                int arg0 = ois.readInt();
                // foo1 reads a reply pointer but never answers.
                rp = ois.serialRead(rPointer.class);
                tag = ois.readInt();
                Anything obj = (Anything)Env.map.getObj ((int)objID);               
                obj.foo1(arg0);
                Env.log.msg(Logger.DBG,"Method foo1 was called with arguments arg0 = " + arg0 + "," + ".");
              break;
        }
        case 3: {
                AnyObj arg0 = ois.serialRead(AnyObj.class);
                rp = ois.serialRead(rPointer.class);
                tag = ois.readInt();
                Anything obj = (Anything)Env.map.getObj ((int)objID);               
                AnyObj res = obj.foo2(arg0);
                Env.log.msg(Logger.DBG,"Method foo2 was called with arguments arg0 = " + arg0 + "," + " and result " + res + ".");
                rets = new IStream2();
                // The argument is written before the result, so the caller must read them in that
                // order.
                rets.write(arg0);
                rets.write(res);
                head = new Header(0, tag, env.grp.myInfo());                   
                Remote.answer(env.comm[id], head, rp.objID(), new Except(), rets);
              break;
        }
        case 4: {
                AnyObj arg0 = ois.serialRead(AnyObj.class);
                rp = ois.serialRead(rPointer.class);
                tag = ois.readInt();
                Anything obj = (Anything)Env.map.getObj ((int)objID);               
                int res = obj.foo3(arg0);
                Env.log.msg(Logger.DBG,"Method foo3 was called with arguments arg0 = " + arg0 + "," + " and result " + res + ".");
                rets = new IStream2();
                rets.write(arg0);
                rets.write(res);
                head = new Header(0, tag, env.grp.myInfo());                   
                Remote.answer(env.comm[id], head, rp.objID(), new Except(), rets);
              break;
        }
      }
    }
    Env.log.msg(Logger.DBG2,"Message Tag: "+tag);
  }

  /**
   * Looks up a process in this order: proc2, the cached proc, a locator lookup when CTL_LOC is
   * set, otherwise the first location in locs.txt. The program exits with status 4 when none is
   * found.
   */
  protected static CTL.Process proc(){
    if (proc2 != null) return proc2;
    if (proc == null) {
      String CTL_LOC = System.getenv("CTL_LOC");
      if (CTL_LOC != null) {
        Location lo = null;
        lo = new Location(CTL_LOC);
        CTL.Process pr = new CTL.Process(lo);
        CTL_Locator.use(pr);

        CTL_Locator ctl = new CTL_Locator();
        ClassInfo ci = new ClassInfo(AnythingCI.class);
        // The locator is queried with this class's name as the key; a null result leaves proc null
        // and ends the program.
        lo = ctl.get(ci.fqcncs(), new AnyObj(Integer.valueOf(0)));
        if (lo != null) pr = new CTL.Process(lo);
        proc = lo != null ? pr : null;
      }
      else {
        LinkedList<Location> l = Location.parseFile("locs.txt");
        proc = new CTL.Process(l.get(0));
      }
      if(proc == null){System.out.println("No matching resource found.");System.exit(4);}
    }

    return proc;
  }

  public PeerID peerID() {
     // Without a delegate, falls back to home.
     if (self != null) return self.peerID();
     else return home;
   }

  /**
   * Sets a static process address that is used for new instances of AnythingCI.
   */
  public static void use(CTL.Process proc){
    // Rejects a process that is not alive. Unlike the constructor, this always overwrites proc2.
    if (!proc.isAlive()) throw new RuntimeException("Process "+proc+" not running.");
    proc2 = proc;
   }

  public String toString(){
	// Uses the shared process first, then the cached one, and returns null when neither exists.
	if (proc2 != null) return proc2.toString();
	if (proc != null) return proc.toString();
	return null;
  }
}
