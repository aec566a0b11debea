package Impl;

import CTL.Annotate.export;
import CTL.Types.Location;

import java.util.LinkedList;

import galroVan.CTestCI;

/**
 * run contacts only the first location because of the break, and returns the add(3, 4) result it
 * gets from there. If "locs.txt" yields no locations, it returns "blah.".
 */
public class Application {

	@export
	public static String run() {
		String ret="blah.";

		LinkedList<Location> locs = Location.parseFile("locs.txt");
		for(Location loc : locs) {
			CTL.Process proc = new CTL.Process(loc);
			CTestCI.use(proc);
			CTestCI test = new CTestCI();
			ret="3 + 4 = " + test.add(3, 4);
			break;
		}

		return  ret;
	}
}
