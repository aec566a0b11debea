package CTL;

import CTL.Streams.OIStream;

import ObreLio.TypeTree;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * The result slots of one remote call: the non-const arguments in
 * parameter order, then the return value. The Group thread fills them in
 * when the answer arrives, while the caller polls received().
 */
public class rResult {
    private TypeTree[] types;
    private Object[] values;
    private volatile boolean[] received;

    public rResult(TypeTree t) {
        this(new TypeTree[] {t});
    }

    public rResult(TypeTree[] t) {
        types = t;
        values = new Object[t.length];
        received = new boolean[t.length];
    }

    public int results() { return types.length; }

    public boolean received(int i) {
        return received[i];
    }

    /** Reads slot i from the answer; a Void slot holds nothing. */
    public void recv(OIStream in, int i) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        try {
            Class k = types[i].getType();
            if (k != Void.class && k != void.class)
                values[i] = in.serialRead(types[i]);
        } finally {
            flag(i);
        }
    }

    /** Sets a flag; writing the volatile array back publishes the value to a polling caller. */
    private void flag(int i) {
        boolean[] r = received;
        r[i] = true;
        received = r;
    }

    public void receive(Object v, int i) { values[i] = v; flag(i); }
    public void receive(int v, int i) { receive((Object) v, i); }
    public void receive(long v, int i) { receive((Object) v, i); }
    public void receive(short v, int i) { receive((Object) v, i); }
    public void receive(float v, int i) { receive((Object) v, i); }
    public void receive(double v, int i) { receive((Object) v, i); }
    public void receive(boolean v, int i) { receive((Object) v, i); }
    public void receive(byte v, int i) { receive((Object) v, i); }
    public void receive(char v, int i) { receive((Object) v, i); }
    public void receive(String v, int i) { receive((Object) v, i); }

    public Object ObjectValue(int i) { return values[i]; }
    public String StringValue(int i) { return (String) values[i]; }
    public int intValue(int i) { return ((Number) values[i]).intValue(); }
    public long longValue(int i) { return ((Number) values[i]).longValue(); }
    public short shortValue(int i) { return ((Number) values[i]).shortValue(); }
    public byte byteValue(int i) { return ((Number) values[i]).byteValue(); }
    public float floatValue(int i) { return ((Number) values[i]).floatValue(); }
    public double doubleValue(int i) { return ((Number) values[i]).doubleValue(); }
    public boolean booleanValue(int i) { return (Boolean) values[i]; }
    public char charValue(int i) { return (Character) values[i]; }

    public String toString() {
        return Arrays.toString(values);
    }
}
