package Impl;

import CTL.Annotate.export;

/**
 * Eight exported send overloads, one for each primitive array type. Each returns the array it
 * receives, so a round trip checks how each element type is transferred.
 */
public class Send {
	@export
	public boolean[] send(boolean[] data) {
		return data;
	}

	@export
	public byte[] send(byte[] data) {
		return data;
	}

	@export
	public char[] send(char[] data) {
		return data;
	}

	@export
	public double[] send(double[] data) {
		return data;
	}

	@export
	public float[] send(float[] data) {
		return data;
	}

	@export
	public int[] send(int[] data) {
		return data;
	}

	@export
	public long[] send(long[] data) {
		return data;
	}

	@export
	public short[] send(short[] data) {
		return data;
	}
}
