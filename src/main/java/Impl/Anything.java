/*
 * Exported test methods with fixed function IDs 1 to 4. Each prints its argument; foo2 returns the
 * argument unchanged and foo3 always returns 3.
 */
package Impl;

import CTL.Annotate.any;
import CTL.Annotate.const_;
import CTL.Annotate.export;
import CTL.CCompat.AnyObj;

import ObreLio.sFID;

public class Anything {
	@export
	@sFID(1)
	public void foo0(@const_ AnyObj bar) {
		System.out.println(bar);
	}

	@export
	@sFID(2)
	public void foo1(@any int foo) {
		System.out.println(foo);
	}

	@export
	@sFID(3)
	public AnyObj foo2(AnyObj bar) {
		System.out.println(bar);
		return bar;
	}

	@export
	@sFID(4)
	public int foo3(AnyObj bar) {
		System.out.println(bar);
		return 3;
	}
}
