/*
 * For each location in "locs.txt", binds CTLListCI and prints the exported function list that
 * CTL_List returns, one entry per line.
 */
package Example;

import CTL.Types.Location;

import NCLib.Strings;

import java.util.LinkedList;

import galroVan.CTLListCI;

public class Client18 {
    public static void main( String args[] ) {
        LinkedList<Location> locs = Location.parseFile("locs.txt");
        for(Location loc : locs) {
            CTL.Process proc = new CTL.Process(loc);
            CTLListCI.use(proc);
            CTLListCI obj = new CTLListCI();
            System.out.println(Strings.join("\n", obj.CTL_List()));
        }
    }
}
