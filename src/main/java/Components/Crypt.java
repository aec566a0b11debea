/*
 * Wraps one cipher object, picked by class name when the component is built, behind exported calls
 * for key creation, encryption, decryption and cipher breaking. All four calls work on the same
 * cipher instance in the field, so a key loaded or made by one call stays in place for the next.
 * Each call turns its string arguments into files and hands them to the cipher. Breaking loads
 * three lookup tables chosen by a modulus and then saves whatever key the cipher ends up with.
 */
package Components;

import CTL.Annotate.cexport;
import CTL.Annotate.export;

import de.mideno.cs.iti.krypto.chiffre.Cipher;
import de.mideno.cs.iti.krypto.chiffre.KryptoException;
import de.mideno.cs.iti.krypto.chiffre.Tables;

import java.io.File;
import java.io.IOException;

public class Crypt {
    private Cipher c=null;

    /**
     * Class.forName with initialize set to false only looks the class up; asSubclass throws
     * ClassCastException if it does not extend Cipher, and newInstance needs an accessible
     * no-argument constructor.
     */
    public @cexport Crypt(String cName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	Class<? extends Cipher> cipherClass =
	    Class.forName(cName, false, Crypt.class.getClassLoader()).asSubclass(Cipher.class);
	c=cipherClass.newInstance();
    }

    @export
    public void createKey(String file) throws IOException {
	File keyFile = new File(file);
	c.makeKey();
	c.writeKey(keyFile);
    }

    @export
    public void encrypt(String cleartxt,String ciphertxt,String key) throws IOException {
	File clearFile = new File(cleartxt);
	File cipherFile = new File(ciphertxt);
	File keyFile = new File (key);
	// The key file has to be read before enciphering, because encipher uses whatever key the
	// shared cipher currently holds.
	c.readKey(keyFile);
	c.encipher(clearFile, cipherFile);
    }

    @export
    public void decrypt(String cleartxt,String ciphertxt,String key) throws IOException {
	File clearFile = new File(cleartxt);
	File cipherFile = new File(ciphertxt);
	File keyFile = new File (key);
	c.readKey(keyFile);
	c.decipher(clearFile, cipherFile);
    }

    @export
    public void breakCipher(String cleartxt,String ciphertxt,String key,int mod) throws IOException {
	File clearFile = new File(cleartxt);
	File cipherFile = new File(ciphertxt);
	File keyFile = new File (key);
	// The table paths come from the modulus; for example, mod 26 reads "/tabellen/tab26_1" through
	// "/tabellen/tab26_3".
	Tables tables = new Tables(mod);
	tables.read("/tabellen/tab"+mod+"_1", "/tabellen/tab"+mod+"_2", "/tabellen/tab"+mod+"_3");
	try {
	    c.breakCipher(clearFile, cipherFile, tables);
	} catch (KryptoException e) {
	    throw new IOException("Can't break this cipher", e);
	}
	c.writeKey(keyFile);
    }
}
