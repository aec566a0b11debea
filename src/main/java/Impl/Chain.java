package Impl;

import CTL.Annotate.export;
import CTL.Types.Location;

import galroVan.ChainCI;

public class Chain {
	@export
	public double calcPI(int i) {

                if (i==0) return Math.PI;
                CTL.Process process = null;
                Location loc = Location.parseFile("locs.txt").get(0);
                process = new CTL.Process(loc);
                ChainCI.use(process);
                ChainCI chain = new ChainCI();
                double ret=chain.calcPI(i-1);
		return ret;
	}
}
