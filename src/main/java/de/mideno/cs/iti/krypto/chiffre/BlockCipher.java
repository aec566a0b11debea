package de.mideno.cs.iti.krypto.chiffre;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

/** 
 * Abstrakte Oberklasse für alle Blockchiffren.
 * Jede konkrete Chiffre muss die unten als abstrakt deklarierten Methoden
 * implementieren und einen öffentlichen Default-Konstruktor besitzen.
 */
public abstract class BlockCipher extends Cipher {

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
    
    /*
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

    /**
     * liest einen Klartext-Block aus der Datei ein
     * Die Anzahl der gelesenen Bytes wird in den letzten beiden
     * Hex-Ziffern des Blocks angehängt.
     * @param in Eingabe-Stream aus einem File
     * @param bytes Blocklänge; es werden höchstens bytes - 2 Zeichen gelesen
     * @return den eingelesenen und formatierten Block, oder null am Dateiende
     * @exception IOException bei Fehlern des Streams
     */
    protected BigInteger read_plain(BufferedReader in, int bytes) 
    throws IOException {
	StringBuffer inputline = new StringBuffer();
	int read;
	int i;
        
	for(i = 0; i < bytes - 2; i++){
	    if((read = in.read()) == -1)
		break;
	    if(read < 16)
		inputline = inputline.append("0");
	    inputline = inputline.append(Integer.toHexString(read));
	}
        
	String length = Integer.toHexString(i);
        
	if(length.length() > 2)
	    throw new IOException("Blocklaenge ist zu gross!");
	if(i < 16)
	    inputline = inputline.append("0");
	inputline = inputline.append(length);
        
	if(i == 0)
	    return null;
        
	return new BigInteger(inputline.toString(),16);
    }

    /** 
     * schreibt einen Klartext-Block in eine Datei
     * Schreibt einen Block BigInteger in ein Klartext-File.
     * Die Länge des Blocks wird in den beiden letzten Hex-Ziffern
     * des Blocks codiert.
     * @param ausgabe Ausgabestream
     * @param eingabe zu schreibender Block
     * @exception IOException bei fehler des Streams
     */
    protected void write_plain(BufferedWriter ausgabe, BigInteger eingabe)
    throws IOException {
	StringBuffer buf = new StringBuffer(eingabe.toString(16));
	int stellen = Integer.parseInt(buf.toString().substring(buf.length()-2,buf.length()),16);
        
	while((buf.length() - 2) < stellen*2)
	    buf = buf.insert(0,"0");
        
	for(int i = 0; i < stellen; i++){
	    String tmp = buf.toString().substring(i*2,(i*2) + 2);
	    ausgabe.write((char) Integer.parseInt(tmp,16));
	}
        
	ausgabe.flush();
    }

    /** 
     * schreibt einen Chiffretext-Block in eine Datei
     * Schreibt einen Block BigInteger in ein Chiffre-File.
     * Die Länge des Blocks in Byte wird als achtstellige
     * Hexzahl im Blockkopf gespeichert.
     * @param ausgabe Ausgabestream
     * @param cipher zu schreibender Block
     * @exception IOException bei Fehler des Streams
     */
    protected void write_cipher(BufferedWriter ausgabe, BigInteger cipher)
    throws IOException {
	StringBuffer buf = new StringBuffer(cipher.toString(16));
        
	if((buf.length() % 2) == 1)
	    buf = buf.insert(0,"0");
        
	StringBuffer size = new StringBuffer(Integer.toHexString(buf.length()/2));
	while(size.length() < 8)
	    size = size.insert(0,"0");

	ausgabe.write(size.toString());
	ausgabe.write(buf.toString());
	ausgabe.flush();    
    }

    /** 
     * liest einen Cipher-Block aus der Datei ein
     * @param in Eingabe-Stream aus einem File
     * @return den eingelesenen Chiffretextblock, oder null am Dateiende
     * @exception IOException bei Fehlern des Streams
     */
    protected BigInteger read_cipher(BufferedReader in)
    throws IOException {
	StringBuffer inputline = new StringBuffer();
	int read = 0;
	int size = 0;
	char[] length = new char[8];
	char[] c = new char[2];

	read = 0;
	do{
	    int temp;        
	    if((temp = in.read(length,read,8-read)) == -1)
		return null;
	    read += temp;
	}while(read != 8);
                
	size = Integer.parseInt(String.valueOf(length), 16);
                
	for(int i = 0; i < size; i++){
	    if(in.read(c,0,2) == -1)
		break;
	    inputline = inputline.append(String.valueOf(c));
	}
	return(new BigInteger(inputline.toString(),16));
    }
}
