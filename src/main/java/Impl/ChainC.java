package Impl;

import CTL.Annotate.cexport;
import CTL.Annotate.const_;
import CTL.Annotate.export;

import ObreLio.sCID;
import ObreLio.sFID;

/**
 * Declares a no-argument constructor with ID 0 and calcPI with function ID 1; calcPI always
 * returns null.
 */
public class ChainC {

	@cexport
	@sCID(0)
	public ChainC() {
	}

	@export
	@sFID(1)
	public Double calcPI(@const_ Integer arg0) {
		return null;
	}
}
