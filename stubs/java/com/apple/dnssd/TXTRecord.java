// Stand-in for the Bonjour DNS-SD Java API (com.apple.dnssd): registrations stay inside this JVM, no network traffic.
package com.apple.dnssd;

/** An empty TXT record; the stand-in registers services without one. */
public class TXTRecord
{
}
