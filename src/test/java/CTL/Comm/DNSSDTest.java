package CTL.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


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

  /** A browse that finds no service has nothing to discover. */
  @Test
  public void emptyBrowseDiscoversNull() throws Exception
  {
    DNSSD lookup = new DNSSD();
    Thread.sleep(300);
    assertNull(lookup.discover("FooRI"));
  }
}
