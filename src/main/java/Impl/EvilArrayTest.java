package Impl;

import CTL.Annotate.export;

import Impl.Types.DoubleDash;

/**
 * Three exported methods that return their array argument unchanged, one each for int, String and
 * DoubleDash arrays.
 */
public class EvilArrayTest {
	@export
	public int[] foo1(int[] blah) {
		return blah;
	}

	@export
	public String[] foo2(String[] blah) {
		return blah;
	}

	@export
	public DoubleDash[] foo3(DoubleDash[] blah) {
		return blah;
	}

}
