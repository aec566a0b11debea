// Stand-in for the Bonjour DNS-SD Java API (com.apple.dnssd): registrations stay inside this JVM, no network traffic.
package com.apple.dnssd;

public interface BrowseListener
{
  void serviceFound(DNSSDService browser, int flags, int ifIndex,
                    String serviceName, String regType, String domain);
}
