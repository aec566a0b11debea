/*
 * Extends the generated ExtBaseCI stub, passing a null process, and adds an exported sub that
 * returns a - b.
 */
package Impl;

import CTL.Annotate.const_;
import CTL.Annotate.export;

import galroVan.ExtBaseCI;

public class ExtChild extends ExtBaseCI {
    public ExtChild() {
        super((CTL.Process)null);
    }

    @export
    public int sub(@const_ int a, @const_ int b) {
        return a - b;
    }

}
