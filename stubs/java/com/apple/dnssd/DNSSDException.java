// Stand-in for the Bonjour DNS-SD Java API (com.apple.dnssd): registrations stay inside this JVM, no network traffic.
package com.apple.dnssd;

public class DNSSDException extends Exception
{
}
