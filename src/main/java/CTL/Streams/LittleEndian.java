package CTL.Streams;

/** Byte reversal of floating point values through their raw IEEE bits.
 */
public class LittleEndian {
	public static double doubleReverseBytes(double d) {
		return Double.longBitsToDouble(Long.reverseBytes(Double.doubleToRawLongBits(d)));
	}

	public static float floatReverseBytes(float f) {
		return Float.intBitsToFloat(Integer.reverseBytes(Float.floatToRawIntBits(f)));
	}
}
