package de.mideno.cs.iti.krypto.chiffre;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
  * Hauptprogramm des Krypto-Tools.<br>
  * Benötigt drei Befehlszeilenargumente:<br>
  * 1. Dateiname der Klasse, die dieses Chiffre realisiert
  * 2. Name des durchzuführen Vorgangs ("encipher", "decipher", "makekey" oder "break")
  * 3. Name der Datei, die verschlüsselt werden soll
  *    (entfällt für Aktion "makekey")
  * 4. Name der Datei, in die der chiffrierte Text geschrieben werden soll
  * 5. Name der Datei, aus der der Schlüssel gelesen werden soll (Aktionen "encipher" und "decipher")<br>
  *    bzw. in die er geschrieben werden soll (Aktionen "makekey" und "break")
  * 6. Modul (nur beim "break"-Befehl)
  */
public class Krypto {
    /** Konstante: Aktion ENCIPHER - Chiffre erzeugen */
    private static final int ENCIPHER = 1;
    /** Konstante: Aktion DECIPHER - Chiffre dechiffrieren */
    private static final int DECIPHER = 2;
    /** Konstante: Aktion MAKEKEY - Schlüssel erzeugen */
    private static final int MAKEKEY  = 3;
    /** Konstante: Aktion BREAK - Chiffrat knacken */
    private static final int BREAK    = 4;

    /** Zeigt eine Hilfe mit Informationen über die Aufgabe des Programms
      * und den Aufrufkonventionen an.<br>
      * Beendet danach das Programm */
    private static void usage() {
        System.out.println("Usage: [java] Krypto <class> <action> [<clearfile> <cipherfile>] <keyfile>[<modulus>]");
        System.out.println("class:\tA java class-file extending class Cipher that implements one specific cipher.");
        System.out.println("action:\tencipher - encipher <clearfile> into <cipherfile> using <keyfile>");
        System.out.println("\tdecipher - decipher <cipherfile> into <clearfile> using <keyfile>");
        System.out.println("\tmakekey - create a new key and write it into <keyfile>");
        System.out.println("\tbreak - try to find out the key using <modulus>, write it into <keyfile>, decipher <cipherfile> into <clearfile>");
        System.exit(1);
    }

    /** Hauptprogramm: Führt die gewünschte Aktion durch.
      *
      * @param argv die Befehlszeilenargumente (siehe Beschreibung)
      */
    public static void main(String[] argv) {
        int action   = 0; // keine Aktion
        int modulus  = 0;
        Cipher cipher = null;
        Locale.setDefault(Locale.GERMAN);
        if(argv.length<1) {
            usage();
        }
        // versuche, benötigte Klasse zu erzeugen
        String classname = argv[0];
        Class clazz = null;
        try {
            clazz = Class.forName(classname);
        }
        catch(java.lang.ClassNotFoundException e) {
            System.err.println("Class '"+classname+"' not found in file '"+argv[0]+"'");
            System.exit(1);
        }
        try {
            cipher = (Cipher)clazz.newInstance();
        }
        catch(java.lang.InstantiationException e) {
            System.err.println("Can't instantiate an object of class '"+classname+"'");
            System.exit(1);
        }
        catch(java.lang.IllegalAccessException e) {
            System.err.println("Can't initialise class '"+classname+"'");
            System.exit(1);
        }
        // welche Aktion durchzuführen?
        if(argv.length<2) {
            usage();
        }
        if(argv[1].equals("encipher")) {
            action = ENCIPHER;
        }
        else if(argv[1].equals("decipher")) {
            action = DECIPHER;
        }
        else if(argv[1].equals("makekey")) {
            action = MAKEKEY;
        }
        else if(argv[1].equals("break")) {
            action = BREAK;
        }
        else {
            System.err.println("Unknown 'method'");
            usage();
        }
        if((action==ENCIPHER)&&(argv.length!=5)
                    ||
           (action==DECIPHER)&&(argv.length!=5)
                    ||
           (action==MAKEKEY)&&(argv.length!=3)
                    ||
           (action==BREAK)&&(argv.length!=6)
        ) {
            System.err.println("Invalid number of arguments");
            usage();
        }
        File clearfile  = null;
        File cipherfile = null;
        File keyfile    = null;
        if(action!=MAKEKEY) {
            clearfile  = new File(argv[2]);
            cipherfile = new File(argv[3]);
            keyfile    = new File(argv[4]);
            if(action==BREAK) {
                try {
                    modulus = Integer.parseInt(argv[5]);
                }
                catch(java.lang.NumberFormatException e) {
                    System.err.println("Invalid modulus specified ('"+argv[5]+"' is not a valid Integer)");
                    System.exit(1);
                }
            }
        }
        else {
            keyfile = new File(argv[2]);
        }
		switch(action) {
			case ENCIPHER: // Chiffre's zusammensetzen:
						encipher(cipher, clearfile, cipherfile, keyfile);
						break;
			case DECIPHER: // Chiffre's trennen:
						decipher(cipher, clearfile, cipherfile, keyfile);
						break;
			case MAKEKEY: // neuen Schlüssel erzeugen:
						makeKey(cipher, keyfile);
						break;
			case BREAK: // Chiffre knacken:
						breakCipher(cipher, clearfile, cipherfile, keyfile, modulus);
						break;
		}
		System.out.println("Finished.");
		System.exit(0);
	}

	private static void encipher(Cipher cipher, File clearfile, File cipherfile, File keyfile) {
		// Schlüssel einlesen:
		try {
			cipher.readKey(keyfile);
		}
		catch(java.io.IOException e) {
			System.err.println("Error reading key");
			System.exit(1);
		}
		// Chiffre's zusammensetzen:
		try {
		    cipher.encipher(clearfile, cipherfile);
		}
		catch(java.io.IOException  e) {
			System.err.println("Error encountered during enciphering");
			System.exit(1);
		}
	}

	private static void decipher(Cipher cipher, File clearfile, File cipherfile, File keyfile) {
		// Schlüssel einlesen:
		try {
			cipher.readKey(keyfile);
		}
		catch(java.io.IOException e) {
			System.err.println("Error reading key");
			System.exit(1);
		}
		// Chiffre's trennen:
		try {
			cipher.decipher(clearfile, cipherfile);
		}
		catch(java.io.IOException e) {
			System.err.println("Error encountered during deciphering");
			System.exit(1);
		}
	}

	private static void writeKey(Cipher cipher, File keyfile) {
		// Schlüssel mit Dateinamen abspeichern:
		try {
			cipher.writeKey(keyfile);
		}
		catch(java.io.IOException e) {
			System.err.println("Error writing key");
			System.exit(1);
		}
	}

	private static void makeKey(Cipher cipher, File keyfile) {
		// Schlüssel erzeugen:
		cipher.makeKey();
		// Schlüssel abspeichern:
		writeKey(cipher, keyfile);
	}

	private static void breakCipher(Cipher cipher, File clearfile, File cipherfile, File keyfile, int modulus) {
		Tables tables = new Tables(modulus);
		String unitab  = "/tabellen/tab"+modulus+"_1";
		String ditab   = "/tabellen/tab"+modulus+"_2";
		String tritab  = "/tabellen/tab"+modulus+"_3";
		// Tabellen einlesen:
		try {
			tables.read(unitab, ditab, tritab);
		}
		catch(java.io.IOException e) {
			System.err.println("Error reading tables");
			System.exit(1);
		}
		try {
			cipher.breakCipher(clearfile, cipherfile, tables);
		}
		catch(java.io.IOException e) {
			System.err.println("IOException in cipher.breakCipher()");
			e.printStackTrace();
			System.exit(1);
		}
		catch(KryptoException e) {
			System.err.println("Can't break this cipher");
			System.exit(1);
		}
		// Schlüssel abspeichern:
		writeKey(cipher, keyfile);
	}
}
