/*
 * For each location in "locs.txt", binds ExtChildCI and calls add, which comes from its base, and
 * sub. Example: add(5, 4) gives 9 and sub(5, 4) gives 1.
 */
package Example;

import CTL.Types.Location;

import java.util.LinkedList;

import galroVan.ExtChildCI;

public class Client17 {
    public static void main( String args[] ) {
        LinkedList<Location> locs = Location.parseFile("locs.txt");
        for(Location loc : locs) {
            CTL.Process proc = new CTL.Process(loc);
            ExtChildCI.use(proc);
            ExtChildCI obj = new ExtChildCI();
            System.out.println("5 + 4 = " + obj.add(5, 4));
            System.out.println("5 - 4 = " + obj.sub(5, 4));
        }
    }
}
