package CTL.Types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationDmnTest
{
  /** A daemon location keeps host and port through toString and setFromString. */
  @Test
  public void dmnLocationRoundTrips()
  {
    Location loc = new Location(new Location("node1:5000 dmn").toString());
    assertEquals("node1", loc.host());
    assertEquals(5000, loc.port());
    assertEquals(Location.DMN, loc.linkage());
    assertEquals("node1:5000 dmn", loc.toString());
  }
}
