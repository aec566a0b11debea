package Impl;

import CTL.Annotate.export;

import Impl.Types.MyRef;

/**
 * Adds 7 to ref.i, overwrites ref.str and returns the same object, so a caller can see whether the
 * changes made it back.
 */
public class CallByReference {
	@export
	public MyRef test(MyRef ref) {
		ref.i += 7;
		ref.str = "call-by-reference!";
		return ref;
	}
}
