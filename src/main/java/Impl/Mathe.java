/*
 * Arithmetic and logarithm methods for remote use, plus a string property that three exported
 * constructors set up. The no-argument constructor stores "", and the two-argument constructor
 * ignores its boolean flag.
 */
package Impl;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;

import Impl.Types.DoubleDash;

import ObreLio.sFID;

public class Mathe {
    private String foo;

    public @cexport Mathe() {
        this("");
    }

    public @cexport Mathe(String foo) {
        this.foo=foo;
    }

    public @cexport Mathe(String foo, boolean bar) {
        this(foo);
    }

    public static @export String foobar() {
        return "staticMethod";
    }

    public @export String getFoo() {
        return foo;
    }
    
    public @export void setFoo(String foo) {
        this.foo=foo;
    }

    /**
     * Unboxes both Integers, so a null argument throws NullPointerException.
     */
    public @export @sFID(1) int add(@const_ Integer a, @const_ Integer b) {
        return a.intValue() + b.intValue();
    }

    public @export int sub(int a, int b) {
        return a - b;
    }

    /**
     * The int result wraps on overflow.
     */
    public @export int mul(int a, int b) {
        return a * b;
    }

    /**
     * Integer division truncates toward zero, so 7 / -2 gives -3; b of 0 throws
     * ArithmeticException.
     */
    public @export int div(int a, int b) {
        return a / b;
    }

    public @export double log(double a) {
        return Math.log(a);
    }
    public @export float log(float a) {
        return (float)Math.log(a);
    }

    /**
     * Each field goes through its own overload: the float field through log(float) and the double
     * field through log(double).
     */
    public @export DoubleDash loglog(DoubleDash d) {
        DoubleDash ret = new DoubleDash();
        ret.setFloat(log(d.getFloat()));
        ret.setDouble(log(d.getDouble()));
        return ret;
    }

    /**
     * Sum of all elements; an empty array gives 0, and an int overflow wraps around.
     */
    public @export int add_a(int[] values) {
        int retval = 0;
        for(int i=0;i<values.length;i++) {
            retval += values[i];
        }
        return retval;
    }
}
