package de.mideno.cs.iti.krypto.chiffre;

/**
 * Diese Exception wird geworfen, wenn die Präcondition für
 * <b>ordMod(c,modulus)</b> oder für <b>chrMod(n,modulus)</b>
 * nicht erfüllt ist.
 */
public class CharconvertException extends RuntimeException {
    
    /**
     * Konstruiert eine CharconvertException ohne Fehlermeldung.
     */
    public CharconvertException() {
	super();
    }
    
    /**
     * Konstruiert ein CharconvertException mit
     * einer entsprechenden Fehlermeldung.
     *
     * @param explanation String, der den Fehler näher beschreibt (in umgangssprache)
     */
    public CharconvertException(String explanation) {
	super(explanation);
    }
}
