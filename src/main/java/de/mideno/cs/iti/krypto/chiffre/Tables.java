package de.mideno.cs.iti.krypto.chiffre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Enthält häufigkeiten von Einzelbuchstaben, Buchstabenpaaren
  * und Buchstabentripeln einer gegebenen Sprache<br>
  * Ein Objekt dieser Klasse enthält Buchstabenhäufigkeiten auf
  * drei Ebenen:<br>
  * {@link #unigraph unigraph}
  *   - Eindimensionales Array, das auf der n-ten Position mit
  *     Ordinalzahl n die Wahrscheinlichkeit enthält, mit der der
  *     n-te Buchstabe des Alphabets beim Auftreten eines einzelnen
  *     Buchstabens auftritt.<br>
  *     Größe des Arrays: modulus, Indexierung relativ 0
  * <br>Dasselbe gilt für {@link #digraph digraph} und {@link #trigraph trigraph}.
  */
public class Tables {
    /** Maximale Größe der Tabellen */
    private static final int TABLE_MAX_SIZE = 64;
    /** Modulo auf Buchstaben (26 = Buchstaben von A-Z, 64 = alle Buchstaben von ASCII 64-127 */
    private int modulus;
    /** Häufigkeit der Einzelbuchstaben */
    public double[]        unigraph = null;
    /** Häufigkeiten der Buchstabenpaare */
    public double[][]      digraph  = null;
    /** Häufigkeit der Buchstabentripel */
    public double[][][]    trigraph = null;

    /** Konstruktor, verwendet Default-Modulo TABLE_MAX_SIZE */
    Tables() {
        this(TABLE_MAX_SIZE);
    }

    /** Konstruktor
      *
      * @param modulus Modulo auf Buchstaben, in welchem Bereich gearbeitet wird
      *        (26 = Buchstaben von A-Z, 64 = alle Buchstaben von ASCII 64-127) */
    public Tables(int modulus) {
	this.modulus = modulus;
	if(this.modulus>TABLE_MAX_SIZE) {
	    this.modulus = TABLE_MAX_SIZE;
	}
        if(this.modulus<0) {
            this.modulus=0;
        }
        unigraph = new double[this.modulus];
        digraph  = new double[this.modulus][this.modulus];
        trigraph = new double[this.modulus][this.modulus][this.modulus];
    }


    /**
     * Erfragt das Modul, auf die Tabellen initialisiert worden sind
     * @return Gibt den Modul zurück, mit denen die Tabellen gefüllt sind
     */

    public int getModulus(){

    	return modulus;

    }

    /** Liest Tabellen aus Dateien ein
      * Bringt die Daten aus Dateien in die Arrays<br>
      * Ein evtl. bereits enthaltener Inhalt wird überschrieben
      *
      * @param unigraphFile Dateiname der Tabelle der Einzelbuchstaben
      * @param digraphFile  Dateiname der Tabelle der Buchstabenpaare
      * @param trigraphFile Dateiname der Tabelle der Buchstabentripel
      * @throws IOException falls beim Lesen der Dateien ein Fehler auftritt
      */
    public void read(String unigraphFile, String digraphFile, String trigraphFile) throws java.io.IOException {
        String str=null;
        InputStream instream = null;
	// Einzelbuchstabenhäufigkeit:
	instream = getClass().getResourceAsStream(unigraphFile);
	if (instream == null) {
	    System.err.println("File '"+unigraphFile+"' not found in CLASSPATH");
	    System.exit(1);
	}
        BufferedReader unifile = new BufferedReader (new InputStreamReader (instream));
        for (int index=0; index < modulus; index++)
            unigraph[index] = 0.0;
        while (((str = unifile.readLine())!=null) && (str.trim().length()>0)) {
            str=str.trim();
            char ch=str.charAt(0);
            double prob=Double.valueOf(str.substring(1).trim()).doubleValue();
            unigraph[Charconvert.ordMod(ch, modulus)]=prob;
        }
	// Buchstabenpaarhäufigkeit:
	instream = getClass().getResourceAsStream(digraphFile);
	if (instream == null) {
	    System.err.println("File '"+digraphFile+"' not found");
	    System.exit(1);
	}
        BufferedReader difile = new BufferedReader (new InputStreamReader (instream));
        for (int index1=0; index1 < modulus; index1++)
            for (int index2=0; index2 < modulus; index2++)
                digraph[index1][index2] = 0.0;
        while (((str = difile.readLine())!=null) && (str.trim().length()>0)) {
            str=str.trim();
            char ch1=str.charAt(0);
            char ch2=str.charAt(1);
            double prob=Double.valueOf(str.substring(2).trim()).doubleValue();
            digraph[Charconvert.ordMod(ch1, modulus)][Charconvert.ordMod(ch2, modulus)]=prob;
        }
	// Buchstabentripelhäufigkeit:
	instream = getClass().getResourceAsStream(trigraphFile);
	if (instream == null) {
	    System.err.println("File '"+trigraphFile+"' not found");
	    System.exit(1);
	}
        BufferedReader trifile = new BufferedReader (new InputStreamReader (instream));
        for (int index1=0; index1 < modulus; index1++)
            for (int index2=0; index2 < modulus; index2++)
                for (int index3=0; index3 < modulus; index3++)
                    trigraph[index1][index2][index3] = 0.0;
        while (((str = trifile.readLine())!=null) && (str.trim().length()>0)) {
            str=str.trim();
            char ch1=str.charAt(0);
            char ch2=str.charAt(1);
            char ch3=str.charAt(2);
            double prob=Double.valueOf(str.substring(3).trim()).doubleValue();
            trigraph[Charconvert.ordMod(ch1, modulus)][Charconvert.ordMod(ch2, modulus)][Charconvert.ordMod(ch3, modulus)]=prob;
        }
        try {
            unifile.close();
            difile.close();
            trifile.close();
        }
        catch(java.io.IOException e) {
            System.err.println("Error closing file(s)");
        }

    }

    // Default-toString() soll geerbt werden
    public String toString() {
	return super.toString();
    }
}
