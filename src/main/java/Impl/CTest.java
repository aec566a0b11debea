package Impl;

import CTL.Annotate.const_;
import CTL.Annotate.export;

import ObreLio.sFID;

/**
 * Exported test methods with fixed IDs 1 to 3. system ignores cmd and returns true, and toString
 * returns null.
 */
public class CTest {
	@export
	@sFID(1)
	public static boolean system(@const_ String cmd) {
		return true;
	}

	@export
	@sFID(2)
	public int add(@const_ int a, @const_ int b) {
		// Only the local copy of a changes, so add(3, 4) returns 8.
		a++; // java modifies parameter
		return a + b;
	}

	@Override
	@export
	@sFID(3)
	public String toString() {
		return null;
	}
}
