package de.mideno.cs.iti.krypto.chiffre;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Krypto window; it needs a display (.ci/run gives it one with xvfb-run). */
public class Frame1Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Go with examples.Caesar and "encipher" writes the cipher file named in the window's fields. */
    @Test public void goEnciphersTheClearFile() throws Exception {
        File clear = tmp.newFile("clear"), cipher = new File(tmp.getRoot(), "cipher"), key = tmp.newFile("key");
        Files.writeString(clear.toPath(), "Attack at dawn.");
        Files.writeString(key.toPath(), "3\n");
        Frame1 f = new Frame1();
        try {
            f.textField7.setText("examples.Caesar");
            f.textField1.setText(clear.getPath());
            f.textField2.setText(cipher.getPath());
            f.textField3.setText(key.getPath());
            f.checkbox1.setState(true);
            f.button1_ActionPerformed(null);
            assertEquals("Dwwdfn dw gdzq.", Files.readString(cipher.toPath()));
        } finally {
            f.dispose();
        }
    }
}
