/*
 * Answers location lookups for component names. The constructor collects the names from findCIs(),
 * passes each through ByteCode.sed with pattern \\. and replacement ::, and loads candidate
 * locations from locs.txt. get returns the first loaded location when the name is one of those
 * components.
 */
package Zennotra;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.CCompat.AnyObj;
import CTL.ToolBase;
import CTL.Types.Location;

import ObreLio.ByteCode;
import ObreLio.sFID;

import java.util.LinkedList;

/**
 * This is a very stupid and basic resource locator.
 * It takes an app name and returns a location.
 */
public class CTL_LocatorCTLI extends ToolBase {

  private LinkedList<String> components;	
  private LinkedList<Location> locations;

  @cexport
  public CTL_LocatorCTLI() {
    components=new LinkedList<String>();
    for(String comp : findCIs()) {
      components.add(ByteCode.sed(comp,"\\.","::"));
    }
    locations=Location.parseFile("locs.txt");
  }

  @export
  @sFID(1)
  public Location get(@const_ String name, @const_ AnyObj info) {
    // An unknown name or an empty locs.txt gives a new Location built from an empty string, so get
    // never returns null.
    if(components.indexOf(name)!=-1 && locations.size()>0) {
      return locations.get(0);
    }
    return(new Location(""));
  }
}
