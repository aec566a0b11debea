/*
 * For each location in "locs.txt", binds Matlab, creates one instance and prints the result of the
 * static call fun2(2, 2).
 */
package Example;

import CTL.Types.Location;

import java.util.LinkedList;

import _default.Matlab;

public class Client19 {
    public static void main( String args[] ) {
        LinkedList<Location> locs = Location.parseFile("locs.txt");
        for(Location loc : locs) {
            CTL.Process proc = new CTL.Process(loc);
            Matlab.use(proc);
            new Matlab();
            System.out.println(Matlab.fun2(2, 2));
         }
    }
}
