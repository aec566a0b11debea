/*
 * Prompts for a password, through the system console without echo when one exists, otherwise as a
 * line from standard input, where the typing is visible; returns null on end of input or read
 * error.
 */
package CTL;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/** Asks the user for a password.
 */
public class Password {
    public static String prompt() {
        Console con = System.console();
        if (con != null) {
            char[] pw = con.readPassword("Password: ");
            return (pw == null) ? null : new String(pw);
        }
        System.out.print("Password: ");
        try {
            return new BufferedReader(new InputStreamReader(System.in)).readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
