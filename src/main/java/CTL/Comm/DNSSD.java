/*
 * Uses the DNS-SD library either to advertise this process under the _ctl._tcp service type or to
 * browse for such services. A browsing instance resolves every service it finds and records a
 * Location built from host and port, keyed by the service name. Lost services are removed again.
 * Results arrive only through the listener callbacks, so discover sees just what has been resolved
 * so far. A registering instance only logs and never fills the map.
 */
package CTL.Comm;

import CTL.Env;
import CTL.Logger;
import CTL.Types.Location;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A wrapper for <code>com.apple.dnssd</code>. Do <code>new DNSSD</code> to
 * obtain a browser service and <code>new DNSSD(String,int)</code> to make the
 * remote process reachable via mDNS/Bonjour, i.e. service discovery.
 */
public class DNSSD implements BrowseListener, RegisterListener, ResolveListener
{
  /**
   * Selects registration or browse mode; only the two-argument constructor sets it.
   */
  private boolean isReg   = false;
  private HashMap<String,Location>   map   = new HashMap<String,Location>();

  public void operationFailed(DNSSDService service, int errorCode)
  {
    Env.log.msg(Logger.ERR, "DNS-SD " + (isReg?"Registration":"Browse") + " failed " +
                   "(err: " + errorCode + ")." );
  }

  public void serviceRegistered (DNSSDRegistration reg, int flags, String name,
                                 String type, String domain)
  {
    Env.log.msg(Logger.INFO, "DNS-SD Registration successful (name: " + name + ", type: "
                 + type + ", domain: " + domain );
  }

  public void serviceResolved(DNSSDService resolver, int flags, int ifIndex,
                              String fullName, String hostName, int port,
                              TXTRecord txtRecord)
  {
    // The key is the text before the first dot of the full name, so FooRI._ctl._tcp.local. gives
    // FooRI. This lets discover and serviceLost both use plain service names.
    StringTokenizer tok = new StringTokenizer(fullName,".");
    String          nam = tok.nextToken();

    map.put(nam, new Location( hostName + ":" + port + " dmn"));
  }

  public void serviceFound(DNSSDService browser, int flags, int ifIndex,
                           String serviceName, String regType, String domain)
  {
    // Resolution errors are swallowed, so a service that fails to resolve never appears in the
    // map.
    try
    { com.apple.dnssd.DNSSD.resolve( 0, 0, serviceName, regType, domain, this); }
    catch(Exception e) {}
  }

  public void serviceLost(DNSSDService browser, int flags, int ifIndex,
                          String serviceName, String regType, String domain)
  { map.remove(serviceName); }

  /**
   * Constructs a browsing mDNS/Bonjour service.
   *
   * @throws DNSSDException
   */
  public DNSSD() throws DNSSDException, InterruptedException
  { com.apple.dnssd.DNSSD.browse("_ctl._tcp",this); }

  /**
   * Constructs a registered mDNS/Bonjour service.
   *
   * @param name
   *          the service name
   *
   * @param port
   *          port of the service
   *
   * @throws DNSSDException
   */
  public DNSSD(String name, int port) throws DNSSDException, InterruptedException
  {
    isReg = true;

    com.apple.dnssd.DNSSD.register(name,"_ctl._tcp", port, this);
  }

  public String toString()
  {
    if( isReg )
      return "DNSSD Registration object";
    return map.toString();
  }

  /**
   * Obtain the location of a remote computer to which <code>name</code> is
   * bound.
   *
   * @param name
   *          to look for
   */
  public Location discover(String name)
  {
    if( isReg )
      return null;
    return map.get(name);
  }

  /**
   * Registers two services and starts a browser, then waits five seconds for callbacks. It prints
   * both registrations and looks up one unregistered name and one registered name.
   */
  public static void main(String [] args)
  {
    try
    {
      Env.newLogger("/tmp/dnssd");
      DNSSD serv = new DNSSD("AddRI",4849),
            serv2= new DNSSD("FooRI",4850),
            lookup = new DNSSD();

      Thread.sleep(5000);
      System.out.println(serv + "\n" + serv2);
      System.out.println(lookup.discover("MooRI"));
      System.out.println(lookup.discover("FooRI"));
    }
    catch(Exception e)
    { e.printStackTrace(); }
  }

}
