package de.mideno.cs.iti.krypto.chiffre;

import java.io.File;
import java.io.IOException;

/** 
 * Abstrakte Oberklasse für alle kryptografischen Funktionen
 * Jede Chiffrierfunktion, die von der Praktikumsumgebung verwendet werden soll,
 * muß von dieser Klasse abgeleitet sein (public). Außerdem muss ein
 * Default-Konstruktor (public) vorhanden sein, der die vollständige Initialisier-
 * ung der konkreten Chiffre übernimmt. Jede konkrete Chiffre muss die unten als
 * abstrakt deklarierten Methoden implementieren.
 */
public abstract class Cipher 
                extends Object {

    /**
     * Chiffriere Klartextfile clearfile und schreibe Ergebnis in cipherfile
     * <p>
     *
     * @param clearfile  Klartextfile (darf nicht NULL sein)
     * @param cipherfile Chiffretextfile (darf nicht NULL sein)
     * @exception IOException I/O-Problem (nur bei Bedarf)
     */
    public abstract void encipher(File clearfile, File cipherfile)
	throws IOException;

    /** 
     * Dechiffriere Chiffretextfile cipherfile und schreibe Ergebnis in clearfile
     * <p>
     *
     * @param clearfile  Klartextfile (darf nicht NULL sein)
     * @param cipherfile Chiffretextfile (darf nicht NULL sein)
     * @exception IOException I/O-Problem (nur bei Bedarf)
     */
    public abstract void decipher(File clearfile, File cipherfile) 
	throws IOException;

    /**
     * Initialisiere Verfahren mit neuem Schlüssel, lasse diesen Schlüssel vom
     * System erzeugen
     */
    public abstract void makeKey();
    
    /**
     * Entschlüssele ein Chiffretextfile
     *
     * @param clearfile  Klartextfile (darf nicht NULL sein)
     * @param cipherfile Chiffretextfile (darf nicht NULL sein)
     * @param tables     Häufigkeitstabellen (darf nicht NULL sein)
     * @exception IOException I/O-Problem (nur bei Bedarf)
     */
    public abstract void breakCipher(File clearfile, File cipherfile, Tables tables) throws IOException, KryptoException;
    
    /** 
     * Initialisiere Verfahren mit Schlüssel, lasse diesen Schlüssel in den
     * Speicher einlesen.
     * <p>
     *
     * @param keyfile Keyfile
     * @exception IOException I/O-Problem (nur bei Bedarf)
     */
    public abstract void readKey(File keyfile) throws IOException;

    /** 
     * Schreibe aktuellen Inhalt des Schlüssels in das angegebene Keyfile.
     * <p>
     *   
     * @param keyfile Keyfile (darf nicht NULL sein)
     * @exception IOException I/O-Problem (nur bei Bedarf)
     */
    public abstract void writeKey(File keyfile) throws IOException;
}
