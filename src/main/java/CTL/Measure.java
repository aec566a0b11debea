package CTL;

/** Base class of the parts a CTL message is framed with
 * (Header, FID, rPointer, Except).
 */
public abstract class Measure {
    public Measure() {}
}
