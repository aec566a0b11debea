package de.mideno.cs.iti.krypto.chiffre;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Hilfsklasse für die Manipulation von byte[] und BigInteger
 * Alle Funktionen sind public static.
 * @see BigInteger
 */
public class BigIntegerUtils {
    /** BigInteger der 0 */
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    /** BigInteger der 1 */
    public static final BigInteger ONE  = BigInteger.valueOf(1);
    /** BigInteger der 2 */
    public static final BigInteger TWO  = BigInteger.valueOf(2);

    /** Prüft, ob der Variable b eine gerade Zahl ist. */
    public static final boolean even(BigInteger b) { return ! b.testBit(0); };
    /** Prüft, ob der Variable b eine ungerade Zahl ist. */
    public static final boolean odd(BigInteger b) { return b.testBit(0); };

    /**
     * Erzeuge ein BigInteger aus einem byte-Array (vorzeichenfrei.)
     * Interpretiere den Inhalt des Arrays als kanonische Zahlendarstellung
     * (MSB first), aber ohne Vorzeichen.
     * @param array Array von BYTE, das den Inhalt der Zahl enthält (MSB first)
     * @return Instanz der Klasse BigInteger mit entsprechendem Inhalt
     */
    public static final BigInteger unsigned_to_BigInteger(byte[] array) {
	return new BigInteger(1,array);
    }

    /**
     * Erzeuge ein byte[] mit der kanonischen (unsigned) Darstellung des BigIntegers x.
     * Die Länge des Arrays muss angegeben werden. Die Zahl wird bei Bedarf
     * mit Nullen aufgefüllt.
     * @param x BigInteger-Zahl, die umgewandelt werden soll
     * @param length Länge des erzeugten Arrays in Byte
     * @return byte[], das die kanonische (unsigned) Darstellung von x enthält (MSB first)
     * @exception NumberFormatException wenn x nicht ins byte[] passt
     */
    public static final byte[] BigInteger_to_unsigned(BigInteger x,int length)
    throws NumberFormatException {
	byte[] res = new byte[length];
	if (x.bitLength() > length*8)
	    throw new NumberFormatException("BigInteger doesn't fit into array");
	else {
	    byte[] tt=x.toByteArray();
	    if (tt.length == length+1) {
		if (tt[0] == 0)
		    for (int i=0; i<res.length; i++)
			res[i]=tt[i+1];
		else
		    throw new NumberFormatException("Internal Error");
	    }
	    else if (tt.length <= length) {
		for (int i=0; i<tt.length; i++)
		    res[res.length-1-i]=tt[tt.length-1-i];
	    }
	    else
		throw new NumberFormatException("Internal Error");
	    return res;
	}
    }

    /**
     * liefert eine Zufallszahl zwischen 0 und (m-1) 
     */
    public static BigInteger rnd_smaller_than(BigInteger m) {
	SecureRandom rnd = new SecureRandom();
	int bitlength = m.bitLength();
	BigInteger res;
	do res = new BigInteger(bitlength,rnd);
	while (m.signum() > 0 && res.compareTo(m) >= 0);
	return res.remainder(m);
    }

    /**
     * liefert eine Zufallszahl zwischen min (inklusive) und max (exklusive)
     */
    public static BigInteger rnd_between(BigInteger min,BigInteger max) {
	BigInteger m = max.subtract(min);

	return rnd_smaller_than(m).add(min);
    }
}
