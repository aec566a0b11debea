// Stand-in for the Bonjour DNS-SD Java API (com.apple.dnssd): registrations stay inside this JVM, no network traffic.
package com.apple.dnssd;

public interface ResolveListener
{
  void serviceResolved(DNSSDService resolver, int flags, int ifIndex,
                       String fullName, String hostName, int port,
                       TXTRecord txtRecord);
}
