package de.quasavik.sas.tabml;

/**
 * Einstellungen - Definiert den Formatierungstyp einer Zahl, also das
 * Zeichen fuer das Dezimal-Zeichen. Dabei wird an keine Verwendung von Tausender-Punkten gedacht.<br>
 * Default ist ",", also Komma. 
 *
 */
public class Einstellungen {
  private char dezimalzeichen; 
  /**
   * Once true, setDezimalzeichen ignores every further call, so the first value other than "-"
   * wins.
   */
  private boolean isGesetztDezimal;
  
  public Einstellungen() {
    dezimalzeichen = ',';
  }
  
  /**
   * Definiert, ob es sich um ein Komma "," oder einen Punkt "." handelt: "komma" ergibt ein Komma,
   * jede andere Angabe ausser "-" einen Punkt.<br> 
   * Ist das Zeichen einmal gesetzt, wird der Status nicht mehr veraendert.
   * @param angabe
   */
  public void setDezimalzeichen(String angabe) {
    if (isGesetztDezimal) {
      return;
    }
    // "-" keeps the current character (comma by default) and does not lock it, so a later call can
    // still set it. A null angabe fails here.
    if (angabe.equalsIgnoreCase("-")) {
      return;
    }
    if (angabe.equalsIgnoreCase("komma")) {
      dezimalzeichen = ',';
    } else {
      dezimalzeichen = '.';
    }
    isGesetztDezimal = true;
  }
  
  /**
   * Liefert den Status der Dezimalziffer. Moeglich ist Punkt oder Komma
   * @return Komma oder Punkt
   */
  public char getDezimalzeichen() {
    return dezimalzeichen;
  }
  
}
