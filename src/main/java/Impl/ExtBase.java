/*
 * Exported add that returns the sum of its two arguments.
 */
package Impl;

import CTL.Annotate.const_;
import CTL.Annotate.export;

public class ExtBase {
    @export
    public int add(@const_ int a, @const_ int b) {
        return a + b;
    }
}
