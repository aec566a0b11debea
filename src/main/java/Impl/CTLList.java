package Impl;

import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.Types.Function;

import java.util.LinkedList;

/**
 * Exposes a plain addition and CTL_List, which returns the exported functions that
 * Function.getFunctions finds on this object's runtime class.
 */
public class CTLList {
	@export
	public int add(@const_ int a, @const_ int b) {
		return a + b;
	}

	@export
	public LinkedList<Function> CTL_List() {
		return Function.getFunctions(getClass());
	}
}
