package de.mideno.cs.iti.krypto.chiffre;

/**
 * Klasse für die Bildung von Zahlen gemäß char-Modulus.
 */
public class Charconvert {
  /**
   * Privater Konstruktor, Instanzen dieser Klasse werden nicht benötigt.
   */
  private Charconvert() {}
  
  /**
   * Validiert, ob Modulus eines der unterstützen Modulen ist.
   *
   * Unterstützte Modulen sind 26, 27, 30 und 31.
   *
   * @param modulus Eingabeparameter für die modulare Substitution
   * @return Zurückgegeben wird true, wenn Modulus-Parameter OK ist.
   *         Bei allen anderen Eingaben wird false zurückgegeben.
   */
  public static boolean isValidModulus(int modulus) {
    if (    modulus == 26
         || modulus == 27
         || modulus == 30
         || modulus == 31   )
      return true;
    else
      return false;
  }
  
  /**
   * Testet, ob das eingegebene Zeichen ein ASCII-Zeichen
   * ist, Groß- und Kleinschreibung wird dabei nicht berücksichtigt.
   * ASCII-Buchstaben sind die Zeichen A,B,C,...,Z.
   *
   * @param c Zeichen, das analysiert werden soll (nicht NULL).
   * @return Zurückgegeben wird true, wenn c ein Buchstabe ist.
   *         Bei allen anderen Zeichen wird false zurückgegeben.
   */
  private static boolean isASCIILetter(char c) {
    c = Character.toUpperCase(c);
    int i = c;
    if (i >= 65 && i <= 90)
      return true;
    else
      return false;
  }
  
  /**
   * Testet, ob das eingegebene Zeichen ein ASCII-Digit
   * ist.
   * ASCII-Digits sind die Zeichen 0,1,...,9.
   *
   * @param c Zeichen, das analysiert werden soll (nicht NULL).
   * @return Zurückgegeben wird true, wenn c ein Digit ist.
   *         Bei allen anderen Zeichen wird false zurückgegeben.
   */
  private static boolean isASCIIDigit(char c) {
    int i = c;
    if (i >= 48 && i <= 57)
      return true;
    else
      return false;
  }
  
  /**
   * Testet, ob das eingegebene Zeichen ein deutscher
   * ISO-8859-1-Umlaut ist
   * (Ää, Öö, Üü oder ß).
   *
   * @param c Zeichen, das analysiert werden soll (nicht NULL).
   * @return Zurückgegeben wird true, wenn c ein deutscher Umlaut ist.
   *         Bei allen anderen Zeichen wird false zurückgegeben.
   */
  private static boolean isISOUmlaut(char c) {
    c = Character.toUpperCase(c);
    // 196 ist Ä
    // 214 ist Ö
    // 220 ist Ü
    // 223 ist ß
    if (   c == 196
        || c == 214
        || c == 220
        || c == 223 )
      return true;
    else
      return false;
  }
  
  /**
   * Testet, ob das eingegebene Zeichen ein deutsches
   * Satzzeichen wie .,?!:;-* ist.
   *
   * @param c Zeichen, das analysiert werden soll (nicht NULL).
   * @return Zurückgegeben wird true, wenn c ein Satzzeichen ist.
   *         Bei allen anderen Zeichen wird false zurückgegeben.
   */
  private static boolean isPunctuationMark(char c) {
    if ("!.,?:;-*".indexOf(c) != -1)
      return true;
    else
      return false;
  }
  
  /**
   * Ordnet dem eingegebenen char-Zeichen einen int-Wert
   * in Abhängigkeit vom Modulus zu. Buchstaben A-Z erhalten 0-25,
   * Umlaute (Modulus 30 und 31) 26-29; bei Modulus 27 und 31 werden
   * alle übrigen Zeichen auf den letzten Wert abgebildet.
   *
   * Groß- und Kleinschreibung wird nicht berücksichtigt.
   *
   * @param c Zeichen, für das die Zuordnung bestimmt werden soll.
   * @param modulus Parameter, der die Zuordnung von Zeichen zu int beeinflusst.
   * @return Zurückgegeben wird der char-Index als int-Wert.
   * @throws IllegalArgumentException Wenn modulus ein nicht unterstützter Wert ist.
   * @throws CharconvertException Wenn ein Zeichen nicht zugeordnet werden konnte.
   */
  public static int ordMod(char c, int modulus) {
    int ausgabe = -1;
    c = Character.toUpperCase(c);
    switch (modulus) {
      case 26:
        if (isASCIILetter(c))
          ausgabe = c - 'A';
        else
          ausgabe = -1;
        break;
      case 27:
        if (isASCIILetter(c))
          ausgabe = c - 'A';
        else
          ausgabe = 26;
        break;
      case 30:
        if (isASCIILetter(c))
          ausgabe = c - 'A';
        else {
          switch (c) {
            case 'Ä': ausgabe = 26;
                      break;
            case 'Ö': ausgabe = 27;
                      break;
            case 'Ü': ausgabe = 28;
                      break;
            case 'ß': ausgabe = 29;
                      break;
            default:  ausgabe = -1;
          }
        }
        break;
      case 31:
        if (isASCIILetter(c))
          ausgabe = c - 'A';
        else {
          switch (c) {
            case 'Ä': ausgabe = 26;
                      break;
            case 'Ö': ausgabe = 27;
                      break;
            case 'Ü': ausgabe = 28;
                      break;
            case 'ß': ausgabe = 29;
                      break;
            default:  ausgabe = 30;
          }
        }
        break;
      default: throw new IllegalArgumentException("Invalid modulus");
    }
    if (ausgabe == -1)
      throw new CharconvertException();
    else
      return ausgabe;
  }
  
  /**
   * Liefert das Zeichen, das dem eingegebenen int-Wert
   * in Abhängigkeit vom Modulus entspricht.
   *
   * Buchstaben a-z werden klein zurückgegeben.
   *
   * @param n int-Wert, für den der Character bestimmt werden soll.
   * @param modulus Parameter, der die Zuordnung von int zu Zeichen beeinflusst.
   * @return Zurückgegeben wird das zugeordnete Zeichen
   * @throws IllegalArgumentException Wenn modulus ein unbekannter Wert ist.
   * @throws CharconvertException Wenn n außerhalb des Modulusbereiches liegt.
   */
  public static char chrMod(int n, int modulus) {
    char ausgabe = '@';
    
    switch (modulus) {
      case 26:
        if (n >= 0 && n <= 25)
          ausgabe = (char) ('a' + n);
        else
          ausgabe = '@';
        break;
      case 27:
        if (n >= 0 && n <= 25)
          ausgabe = (char) ('a' + n);
        else if (n == 26)
          ausgabe = '*';
        else
          ausgabe = '@';
        break;
      case 30:
        if (n >= 0 && n <= 25)
          ausgabe = (char) ('a' + n);
        else if (n >= 26 && n <= 29) {
          switch (n) {
            case 26:
              ausgabe = 'Ä';
              break;
            case 27:
              ausgabe = 'Ö';
              break;
            case 28:
              ausgabe = 'Ü';
              break;
            case 29:
              ausgabe = 'ß';
              break;
            default:
              ausgabe = '@';
              break;
          }
        }
        break;
      case 31:
        if (n >= 0 && n <= 25)
          ausgabe = (char) ('a' + n);
        else if (n >= 26 && n <= 30) {
          switch (n) {
            case 26:
              ausgabe = 'Ä';
              break;
            case 27:
              ausgabe = 'Ö';
              break;
            case 28:
              ausgabe = 'Ü';
              break;
            case 29:
              ausgabe = 'ß';
              break;
            case 30:
              ausgabe = '*';
              break;
            default:
              ausgabe = '@';
              break;
          }
        }
        break;
      default: throw new IllegalArgumentException("Invalid modulus");
    }
    if (ausgabe == '@')
      throw new CharconvertException();
    else
      return ausgabe;
  }
}
