package CodeGen;

import CTL.Annotate.const_;
import CTL.Annotate.export;

import ObreLio.sFID;

/** Component for CodeGen.MainTest; sFID fixes the order in which the generators see the methods. */
public class Sample {
	private int value;

	@export @sFID(1)
	public void set(int v) { value = v; }

	@export @sFID(2)
	public int get() { return value; }

	@export @sFID(3)
	public static void reset() {}

	@export @sFID(4)
	public static int count() { return 1; }

	@export @sFID(5)
	public int add(@const_ int a, int b) { return a + b; }

	@export @sFID(6)
	public void log(@const_ String s) {}
}
