package CTL.Comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DNSSDTest
{
  /** main registers AddRI and FooRI, browses and finds FooRI with its port, but not MooRI. */
  @Test(timeout = 30000)
  public void mainPrintsRegistrationsAndDiscoveredLocation() throws Exception
  {
    Process p = new ProcessBuilder(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), "CTL.Comm.DNSSD")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor(20, TimeUnit.SECONDS);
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
