/*
 * Connects to a fixed local location instead of reading "locs.txt". It calls the static system
 * method, which needs no instance, and then add(3, 4) on a new instance.
 */
package Example;

import CTL.Types.Location;

import galroVan.CTestCI;

public class Client6 {
    public static void main( String args[] ) {
    	Location loc = new Location("localhost", 8080, 80);
            CTL.Process proc = new CTL.Process(loc);
            CTestCI.use(proc);
            System.out.println("Test: " + CTestCI.system("ls"));
            CTestCI test = new CTestCI();

            System.out.println("3 + 4 = " + test.add(3, 4));
    }
}
