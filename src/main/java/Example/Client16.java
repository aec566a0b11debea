/*
 * For each location listed in "locs.txt", binds FooCI to a new process, builds an instance and
 * prints the result of add(4, 5).
 */
package Example;

import CTL.Types.Location;

import java.util.LinkedList;

import _default.FooCI;

public class Client16 {
    public static void main( String args[] ) {
        LinkedList<Location> locs = Location.parseFile("locs.txt");
        for(Location loc : locs) {
            CTL.Process proc = new CTL.Process(loc);
            FooCI.use(proc);
            FooCI mathe_ri = new FooCI();
            System.out.println("4 + 5 = " + mathe_ri.add(4, 5));
         }
    }
}
