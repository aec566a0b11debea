package ObreLio;

/** Implemented by generic types that must know their type arguments
 * before they are read from a stream.
 */
public interface TemplHack {
	public void setTypes(TypeTree[] types);
}
