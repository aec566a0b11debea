/*
 * Checks IPaddr construction. Each test builds one address through every constructor: default,
 * from the 32-bit value, from a string and from an InetAddress. The second test also asserts that
 * every result equals the InetAddress it came from. main runs both tests directly without a JUnit
 * runner.
 */
package Test;

import CTL.Types.IPaddr;

import java.net.InetAddress;
import java.net.UnknownHostException;

import junit.framework.TestCase;

/**
 * This is a test case for the IPaddr class.<br>
 * It tests the constructors.
 */
public class TIPaddr extends TestCase {

  /**
   * This test passes as long as no constructor throws, because the loop below has no body and
   * makes no comparison.
   */
  public void testIPaddr1()
    throws UnknownHostException {
    InetAddress test = InetAddress.getLocalHost();
    IPaddr[] tst = new IPaddr[6];
    tst[0]=new IPaddr();
    tst[1]=new IPaddr(tst[0].getUint32());
    tst[2]=new IPaddr("127.0.0.1");
    tst[3]=new IPaddr("localhost");
    tst[4]=new IPaddr(test);
    tst[5]=new IPaddr(IPaddr.getUint32(test));
    for(int i=0;i<tst.length;i++) {
    }
  }

  public void testIPaddr2()
    throws UnknownHostException {
    // With every bit set, the round trip through getUint32 and back must carry all 32 bits for the
    // equality checks to hold.
    String adr="255.255.255.255";
    InetAddress test=InetAddress.getByName(adr);
    IPaddr[] tst = new IPaddr[4];
    tst[0]=new IPaddr(adr);
    tst[1]=new IPaddr(tst[0].getUint32());
    tst[2]=new IPaddr(test);
    tst[3]=new IPaddr(IPaddr.getUint32(test));
    for(int i=0;i<tst.length;i++) {
      assertTrue(tst[i]!=null && tst[i].equals(test));
    }
  }

  public static void main(String[] args) {
    try {
      TIPaddr moo=new TIPaddr();
      moo.testIPaddr1();
      // An UnknownHostException from either test is caught and ignored, so main ends quietly if
      // name lookup fails.
      moo.testIPaddr2();
    } catch(UnknownHostException e) {
    }
  }
}
