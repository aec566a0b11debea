/*
 * Declares an exported Add constructor marked sCID(0) and an add method marked sFID(1) that
 * returns null.
 */
package _default;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;

import ObreLio.sCID;
import ObreLio.sFID;

public class Add {
  @sCID(0)
  @cexport
  public Add(){}

  @sFID(1)
  @export
  public Integer add(@const_ Integer arg0, @const_ Integer arg1){
    return(null);
  }
}
