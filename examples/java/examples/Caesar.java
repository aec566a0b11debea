package examples;

import de.mideno.cs.iti.krypto.chiffre.Charconvert;
import de.mideno.cs.iti.krypto.chiffre.CharconvertException;
import de.mideno.cs.iti.krypto.chiffre.Cipher;
import de.mideno.cs.iti.krypto.chiffre.Tables;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/**
 * Example plug-in for the Krypto tool: a Caesar shift of the letters A-Z (modulus 26).
 * Other characters are copied unchanged, the case of a letter is kept.
 * The key file holds the shift as a decimal number.
 */
public class Caesar extends Cipher {
    private static final int MODULUS = 26;
    private int shift;

    public void makeKey() {
        shift = 1 + new Random().nextInt(MODULUS - 1);
    }

    public void readKey(File keyfile) throws IOException {
        try {
            shift = Math.floorMod(Integer.parseInt(Files.readString(keyfile.toPath()).trim()), MODULUS);
        } catch (NumberFormatException e) {
            throw new IOException("not a key: " + keyfile, e);
        }
    }

    public void writeKey(File keyfile) throws IOException {
        Files.writeString(keyfile.toPath(), shift + "\n");
    }

    public void encipher(File clearfile, File cipherfile) throws IOException {
        shift(clearfile, cipherfile, shift);
    }

    public void decipher(File clearfile, File cipherfile) throws IOException {
        shift(cipherfile, clearfile, MODULUS - shift);
    }

    /** Takes the shift whose deciphered letters fit the language's letter frequencies best. */
    public void breakCipher(File clearfile, File cipherfile, Tables tables) throws IOException {
        int[] count = new int[MODULUS];
        for (char c : read(cipherfile).toCharArray()) {
            try {
                count[Charconvert.ordMod(c, MODULUS)]++;
            } catch (CharconvertException e) { // not a letter
            }
        }
        double best = -1;
        for (int k = 0; k < MODULUS; k++) {
            double score = 0;
            for (int i = 0; i < MODULUS; i++)
                score += count[(i + k) % MODULUS] * tables.unigraph[i];
            if (score > best) {
                best = score;
                shift = k;
            }
        }
        decipher(clearfile, cipherfile);
    }

    private static void shift(File in, File out, int k) throws IOException {
        char[] text = read(in).toCharArray();
        for (int i = 0; i < text.length; i++) {
            try {
                char c = Charconvert.chrMod((Charconvert.ordMod(text[i], MODULUS) + k) % MODULUS, MODULUS);
                text[i] = Character.isUpperCase(text[i]) ? Character.toUpperCase(c) : c;
            } catch (CharconvertException e) { // not a letter: copied unchanged
            }
        }
        Files.writeString(out.toPath(), new String(text), StandardCharsets.ISO_8859_1);
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.ISO_8859_1);
    }
}
