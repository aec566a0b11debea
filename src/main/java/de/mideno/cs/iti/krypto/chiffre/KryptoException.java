package de.mideno.cs.iti.krypto.chiffre;

/**
  * Allgemeine Exception für den Krypto-Dienst, wird von Funktionen gibeworfen,
  * die das mit ihnen ausgeführte Verfahren nicht vollständig beenden konnten.
  *
  */
public class KryptoException extends Exception {
	/**
	 * Konstruktor der KryptoException, der ohne Text aufgerufen wird.
	 */
	public KryptoException() {
	    super();

	}

	/**
	 * Konstruktor der KryptoException, der mit einem String aufgerufen wird,
	 * welcher das Problem, das diese Exception hervorrief beschreibt.
	 *
	 * @param s der String mit der Beschreibung des Problems
	 */
	public KryptoException(String s) {
	    super(s);

	}

}
