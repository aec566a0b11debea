/*
 * Runs Anything calls in the same process. It wraps a directly created Anything and overrides each
 * of AnythingCI's forwarding methods. The void methods only print exceptions, while the
 * value-returning ones rethrow them as RuntimeException. The _rr methods have no local form and
 * return null, and accept passes straight to AnythingCI.accept.
 */
package galroVan;

import CTL.CCompat.AnyObj;
import CTL.Env;
import CTL.Streams.OIStream;
import CTL.Types.CTLException;
import CTL.Types.FID;
import CTL.Types.Header;
import CTL.rResult;

import Impl.Anything;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/*
* Local access class of Anything
*/

public class AnythingLocal extends AnythingCI  {
  public String getBase() {
    return "Impl.Anything";
  }

  /**
   * The self object contains the local instance of Anything;
   * {@link galroVan.AnythingCI} contains the remote access methods.
   */
  private Anything self= null;

  /**
  * Creates a new, local instance of Anything.
  **/
  public AnythingLocal(){
    // Skips AnythingCI's delegate setup; a failing Anything constructor is rethrown as
    // RuntimeException.
    super((Object) null);
    try {self = new Anything();}
    catch (Exception e) {throw new RuntimeException(e);}
  }

  public void foo0(AnyObj arg0) {
    try {
      self.foo0(arg0);
    }
    catch (Exception e) {
      // The exception is printed and swallowed, so the caller cannot tell that the call failed.
      e.printStackTrace();
    }
  }

  public void foo1(int arg0) {
    try {
      self.foo1(arg0);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AnyObj foo2(AnyObj arg0) {
    try {
      return self.foo2(arg0);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public rResult foo2_rr(AnyObj arg0) {
    // Prints a notice and returns null instead of an rResult, so callers must check for null.
    System.out.println("*_rr() methods are not available for local objects.");
    return null;
  }

  public int foo3(AnyObj arg0) {
    try {
      return self.foo3(arg0);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public rResult foo3_rr(AnyObj arg0) {
    System.out.println("*_rr() methods are not available for local objects.");
    return null;
  }


  public static void accept(OIStream ois, Header ohead, long objID, FID fid,int id, Env env) throws IOException,ClassNotFoundException,InstantiationException,IllegalAccessException,NoSuchMethodException,InvocationTargetException,CTLException{
    AnythingCI.accept(ois,ohead,objID,fid,id, env);
  }
}
