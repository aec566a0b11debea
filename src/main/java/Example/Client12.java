/*
 * For every location in "locs.txt", opens a process, binds the AnythingCI stub to it and calls
 * foo0 four times. The calls wrap a string, an int, a float and a DoubleDash in AnyObj.
 */
package Example;

import CTL.CCompat.AnyObj;
import CTL.Types.Location;

import Impl.Types.DoubleDash;

import java.util.LinkedList;

import galroVan.AnythingCI;

public class Client12 {
    public static void main( String args[] ) {
        LinkedList<Location> locs = Location.parseFile("locs.txt");
        for(Location loc : locs) {
            CTL.Process proc = new CTL.Process(loc);
            // use must bind the stub to the process before the instance is created and called.
            AnythingCI.use(proc);
            AnythingCI foo = new AnythingCI();
            foo.foo0(new AnyObj("bar"));
            foo.foo0(new AnyObj(12));
            foo.foo0(new AnyObj(3.0f));
            foo.foo0(new AnyObj(new DoubleDash()));
        }
    }
}
