package CTL.Comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DNSSDTest
{
  /** main registers AddRI and FooRI, browses and finds FooRI with its port, but not MooRI. */
  @Test(timeout = 30000)
  public void mainPrintsRegistrationsAndDiscoveredLocation() throws Exception
  {
    String out = CTL.Child.run(null, "CTL.Comm.DNSSD").out;
    assertEquals("DNSSD Registration object\nDNSSD Registration object\nnull\nlocalhost:4850 dmn\n",
                 out);
  }

}
