/*
 * Uses only the first location in "locs.txt"; get(0) throws if the file yields no locations.
 */
package Example;

import CTL.Types.Location;

import _default.AddRI;

public class Client4 {
    public static void main( String args[] ) {
        Location loc = Location.parseFile("locs.txt").get(0);
        CTL.Process proc= new CTL.Process(loc);
        AddRI.use(proc);
        AddRI test=new AddRI(proc);

        System.out.println("3 + 4 = " + test.add(3,4));
    }
}
