package Impl;

import CTL.Annotate.export;

/**
 * Declares an exported calcPI(int) that always returns 0.
 */
public class ChainForwardDecl {
	@export
	public double calcPI(int i) {
		return 0;
	}
}
