// Stand-in for the Bonjour DNS-SD Java API (com.apple.dnssd): registrations stay inside this JVM, no network traffic.
package com.apple.dnssd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the registry of services in this JVM. Every operation is queued to one daemon thread,
 * which keeps the registry and calls the listeners, as the daemon's callbacks would. Services
 * resolve to localhost in the domain local.; a browser hears of services registered before and
 * after it started.
 */
public class DNSSD
{
  private static final String DOMAIN = "local.";
  private static final List<Reg>    regs     = new ArrayList<Reg>();
  private static final List<Browse> browsers = new ArrayList<Browse>();
  private static final ExecutorService daemon = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "dnssd");
    t.setDaemon(true);
    return t;
  });

  private static class Reg implements DNSSDRegistration
  { String name, type; int port; }

  private static class Browse implements DNSSDService
  { String type; BrowseListener listener; }

  /** The daemon reports types with a trailing dot: _ctl._tcp. */
  private static String fq(String type)
  { return type.endsWith(".") ? type : type + "."; }

  public static DNSSDRegistration register(String serviceName, String regType, int port,
                                           RegisterListener listener) throws DNSSDException
  {
    Reg reg = new Reg();
    reg.name = serviceName;
    reg.type = fq(regType);
    reg.port = port;
    daemon.execute(() -> {
      regs.add(reg);
      listener.serviceRegistered(reg, 0, reg.name, reg.type, DOMAIN);
      for (Browse b : browsers)
        if (b.type.equals(reg.type))
          b.listener.serviceFound(b, 0, 0, reg.name, reg.type, DOMAIN);
    });
    return reg;
  }

  public static DNSSDService browse(String regType, BrowseListener listener) throws DNSSDException
  {
    Browse b = new Browse();
    b.type = fq(regType);
    b.listener = listener;
    daemon.execute(() -> {
      browsers.add(b);
      for (Reg r : regs)
        if (r.type.equals(b.type))
          listener.serviceFound(b, 0, 0, r.name, r.type, DOMAIN);
    });
    return b;
  }

  public static DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType,
                                     String domain, ResolveListener listener) throws DNSSDException
  {
    DNSSDService resolver = new DNSSDService() {};
    daemon.execute(() -> {
      for (Reg r : regs)
        if (r.name.equals(serviceName) && r.type.equals(fq(regType)))
          listener.serviceResolved(resolver, 0, 0, r.name + "." + r.type + DOMAIN, "localhost",
                                   r.port, new TXTRecord());
    });
    return resolver;
  }
}
