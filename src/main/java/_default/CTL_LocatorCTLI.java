/*
 * Declares the locator's exported interface: constructors marked sCID 0 and 1, the second taking a
 * name, and moo and get marked sFID 1 and 2. None of the bodies does any work, and get returns
 * null.
 */
package _default;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.CCompat.AnyObj;
import CTL.Types.Location;

import ObreLio.sCID;
import ObreLio.sFID;

/**
 * This is a very stupid and basic resource locator.
 * It takes an app name and returns a location.
 */
public class CTL_LocatorCTLI  {

  @cexport
  @sCID(0)
  public CTL_LocatorCTLI() {
  }

  @cexport
  @sCID(1)
  public CTL_LocatorCTLI(@const_ String name) {
  }


  @export
  @sFID(1)
  public void moo(@const_ Integer value) {
  }

  @export
  @sFID(2)
  public Location get(@const_ String name, @const_ AnyObj info) {
    return null;
  }
}
