package Impl;

import CTL.Annotate.export;
import CTL.Types.Location;

import galroVan.ChainCI;

/**
 * Each call with i above 0 makes a nested remote calcPI(i-1) at the first location in "locs.txt".
 * For example, calcPI(2) makes two nested calls, and the innermost returns Math.PI.
 */
public class Chain {
	@export
	public double calcPI(int i) {

                if (i==0) return Math.PI;
                Location loc = Location.parseFile("locs.txt").get(0);
                CTL.Process process = new CTL.Process(loc);
                ChainCI.use(process);
                ChainCI chain = new ChainCI();
                return chain.calcPI(i-1);
	}
}
