package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import quasavik.util.CSV;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse verarbeitet die Spaltenbreitenangaben und erzeugt
 * den TabML-konformen Parameterstring der Spaltenbreitenangaben.
 * 
 */
public class ParamSpaltenbreite {

	/**
	 * List, welche die definierten Spaltenbreiten (Parameterstring) der 
	 * Spaltenbreiten enthält. 
	 */
	private List listCsv;

	/**
	 * Arrayliste, welche die einzelnen Spaltenbreiten enthält.
	 * Es sind die absoluten Angaben.
	 */
	private List listSpalten;

	/**
	 * Fehlertext, wenn der Spaltenbreitenstring nicht korrekt ist.
	 */
	private String fehlerText = "Ungültige Angabe der Spaltenbreiten.";

	/**
	 * Anzahl der zu erstellenden Spalten.
	 */
	private int anzahlSpalten;

	
	/**
	 * Anzahl der durch Zwischenüberschriften definierten festen Spalten.
	 */
	int anzahlVorspalten;
	
	
	/**
	 * Array enthält die  relativen (%) Spaltenbreiten der zu 
	 * erzeugenden Tabelle. 
	 * Die Zahl der Spaltenbreiten ist anzahlSpalten
	 */
	private int[] breiten;

	/**
	 * Kennzeichen, ob Spaltenbreiten vorhanden sind.
	 */
	private boolean vorhSpaltenbreiten;

	/**
	 * Anzahl der Spalten für die Zwischenüberschriften links.
	 */
	private int anzSpalten2ZwUeb;

	/**
	 * Ausrichten der Zwischenüberschriften
	 * left, right, center
	 */
	private String ausrichtenZwUeb;

	
	private static final Log LOG
	  = LogFactory.getLog(ParamSpaltenbreite.class);
		
	/**
	 * Konstruktor in dem die Angaben der Spaltenbreiten (Parameter) zerlegt
	 * werden. Der Parameter beinhaltet keine Angaben, wenn der Wert "-" 
	 * gespeichert ist.
	 * 
	 * @param parameter 
	 * <br>Parameter für Spaltenbreiten             
	 * @param anzZwUeb 
	 * <br>Anzahl der Spalten mit Spaltenüberschriften links (feste Spalten)
	 */
	public ParamSpaltenbreite(String parameter, int anzZwUeb)
			throws TabMLException {

		// A null parameter throws a NullPointerException, because the "-" check runs outside the
		// try block.
		verarbParameter(parameter, anzZwUeb);
	}



	/**
	 * Setzt die Anzahl der zusätzlichen Spalten für die Zwischenüberschriften.
	 * 
	 * @param wert
	 * <br>Anzahl der Spalten für den Zwischenüberschriften
	 */
	public void setAnzSpalten2ZwUeb(int wert) {

		anzSpalten2ZwUeb = wert;

		// Negative counts are clamped, e.g. -1 becomes 0.
		if (anzSpalten2ZwUeb < 0) {
			anzSpalten2ZwUeb = 0;
		}
	}

	
	/**
	 * Ausrichten der Zwischenüberschriften.
	 * 
	 * @param text
	 * <br>Ausrichtung (left, right, center); sonst wird center verwendet
	 */
	public void setAusrichtenZwUeb(String text) {
		// A null text throws a NullPointerException; any value other than left, right or center
		// falls back to center.
		String ausr = text.toLowerCase();

		if (ausr.equals("center") || ausr.equals("left")
				|| ausr.equals("right")) {
			ausrichtenZwUeb = ausr;
		} else {
			ausrichtenZwUeb = "center";
		}

	}

	
	/**
	 * Methode für den Zugriff auf die festgelegten Spaltenbreiten.
	 * 
	 * @return int[]
	 * Spaltenbreiten, die in Prozent definiert wurden.
	 */
	public int[] getSpaltenbreiten() {

		// Returns the internal array itself, not a copy. It is null when "-" was given and
		// erzSpaltenbreiten has not run.
		return breiten;
	}

	

	/**
	 * Methode für den Zugriff auf die dem Parameterstring
	 * entnommenen Daten.
	 * 
	 * @return int
	 * Anzahl der Spalten, die im Parameterstring definiert wurden.
	 */
	public int getSpaltenzahl() {

		return anzahlSpalten;
	}

	
	/**
	 * Setzt die Anzahl der durch Zwischenüberschriften definierten festen Spalten.
	 * 
	 * @param anzahl
	 * Anzahl der festen Spalten
	 */
	public void setAnzahlVorspalten(int anzahl){
		
		anzahlVorspalten = anzahl;
	 
	}

	
	/**
	 * Gibt die Anzahl der durch Zwischenüberschriften definierten festen Spalten zurück.
	 * 
	 * @return int
	 * Anzahl der festen Spalten
	 */
	public int getAnzahlVorspalten(){
		
		return anzahlVorspalten;
	 
	}

	
	/**
	 * Diese Methode liefert true, wenn in der zu konvertierenden Tabelle
	 * vorher festgelegte Spaltenbreiten definiert wurden.
	 * 
	 * @return
	 * vorhSpaltenbreiten:   true, wenn Spaltenbreiten definiert wurden
	 */
	public boolean isVorhSpaltenbreiten() {

		return vorhSpaltenbreiten;
	}

	/**
	 * Liefert die Anzahl der Spalten für die Spaltenzwischenüberschriften.
	 * 
	 * @return Anzahl der Spalten für die Spaltenzwischenüberschriften
	 */
	public int getAnzSpalten2ZwUeb() {

		return anzSpalten2ZwUeb;
	}

	/**
	 * Liefert die Information, ob die Zwischenüberschriften links,
	 * rechts oder zentriert sein sollen.
	 * 
	 * @return
	 *  Information, ob die Zwischenüberschriften links, rechts
	 *  oder zentriert sein sollen.
	 */
	public String getAusrichtenZwUeb() {

		return ausrichtenZwUeb;
	}

	
	
	/**
	 * Errechnet für die Anzahl Spalten die entsprechenden
	 * Spaltenbreiten. Wird benötigt, wenn in der Tabelle keine
	 * Spaltenbreiten definierte wurden.
	 * 
	 * @param anzahl
	 * Anzahl der relativen Spaltenbreiten
	 */
	public void erzSpaltenbreiten(int anzahl) {

		// anzahl must be greater than anzSpalten2ZwUeb. If they are equal, the int division below
		// throws ArithmeticException; if anzahl is smaller, the array size is negative.
		int anzahlOhneZwUeb = anzahl - anzSpalten2ZwUeb;

		int[] erzBreiten = new int[anzahlOhneZwUeb];

		// Errechnet Default relative Breiten für die Spaltenanzahl
		float berechnung = 100 / anzahlOhneZwUeb;

		// 100 / anzahlOhneZwUeb is an int division, so rounding has no effect. For example, 3
		// columns give 33 each, for a total of 99.
		int prozent = Math.round(berechnung);

		// More than 100 columns give 0, so each column gets 1% and the total exceeds 100.
		if (prozent == 0) {
			prozent = 1;
		}

		for (int i = 0; i < anzahlOhneZwUeb; i++) {

			erzBreiten[i] = prozent;
		}

		// The count includes the subheading columns. vorhSpaltenbreiten is left unchanged here.
		anzahlSpalten = anzahl;

		breiten = new int[anzahl];

		// The leading subheading entries stay 0. For example, anzahl 5 with 1 subheading column
		// gives {0,25,25,25,25}.
		System.arraycopy(erzBreiten, 0, breiten, anzSpalten2ZwUeb,
				anzahlOhneZwUeb);

	}

	
	
	/**
	 * Methode arbeitet den übergebenen Parameterstring der
	 * Spaltenbreiten ab und legt die relativen Breiten im Array breiten ab.
	 * 
	 * 
	 * @param param
	 *            Parameterstring der Spaltenbreiten
	 * @param anzZwUeb
	 *            Anzahl der Spalten mit Zwischenüberschriften
	 */
	private void verarbParameter(String param, int anzZwUeb)
			throws TabMLException {

		// vor jeder Abgabe muß die Anzahl der Spalten mit Spaltenzwischenübeschriften
		// gesetzt sein.
		setAnzSpalten2ZwUeb(anzZwUeb);

		// Kein Parameterstring ist vorhanden
		if (param.equals("-")) {

			// breiten stays null and vorhSpaltenbreiten stays false.
			anzahlSpalten = 0;

			return;
		}

		try {

			// Spaces im param-String werden entfernt
			String parameter = param.replaceAll(" ", "");

			CSV csvParser = new CSV('/');

			listCsv = csvParser.parseList(parameter);

			
			// ArrayList, die die einzelnen Spalten enthalten wird.
			listSpalten = new ArrayList();

			// "*" ist das spezielle Trennzeichen für zusammengefasste
			// Spaltenzahlen bzw. spaltenbreiten. (z.B. 15/3*2 | 15/2*2.5)
			int pos;

			// die einzelnen Daten des Parameterstring 
			int anzahl = listCsv.size();

			for (int i = 0; i < anzahl; i++) {

				String strSpalten = (String) listCsv.get(i);
				// Only the first "*" splits the entry; "2*3*4" gives the width "3*4", which fails
				// in parseFloat.
				pos = strSpalten.indexOf("*");

				// * wird nicht gefunden
				if (pos == -1) {

					listSpalten.add(strSpalten);
				} else {

					// "*" ist am Anfang
					if (pos == 0) {

						throw new TabMLException(2, fehlerText);
					}

					// "*" ist am Ende
					if (pos == strSpalten.length() - 1) {

						throw new TabMLException(2, fehlerText);
					}

					String subString1 = strSpalten.substring(0, pos);
					String subString2 = strSpalten.substring(pos + 1);

					// The count must be an integer, so "2.5*3" fails. Counts of 0 or less add no
					// columns. The field is overwritten again after the loop.
					anzahlSpalten = Integer.parseInt(subString1);

					for (int j = 0; j < anzahlSpalten; j++) {

						listSpalten.add(subString2);
					}
				}
			}

			// Berechnen der relativen Breiten  
			anzahl = listSpalten.size();

			// Platz für die Anzahl Spalten machen
			int[] angegebeneSpalten = new int[anzahl];

			// Summe für die Spaltenbreiten
			float summe = 0;

			// Widths may be fractional, e.g. "2.5".
			for (int i = 0; i < anzahl; i++) {

				String strWert = (String) listSpalten.get(i);
				float zahl = Float.parseFloat(strWert);
				summe = summe + zahl;

			}

			for (int i = 0; i < anzahl; i++) {

				String strWert = (String) listSpalten.get(i);
				float zahl = Float.parseFloat(strWert);
				// For "15/3*2" the widths 15,2,2,2 sum to 21, giving 71,10,10,10, which totals
				// 101. Rounded totals need not be 100. If all widths are 0, 0*100/0 is NaN,
				// Math.round gives 0, and each column becomes 1%.
				float prozent = zahl * 100 / summe;
				angegebeneSpalten[i] = Math.round(prozent);

				// 0% bei extremen Spaltenbreiten vermeiden
				if (angegebeneSpalten[i] == 0) {
					angegebeneSpalten[i] = 1;
				}
			}

			// The final count is the listed widths plus the subheading columns.
			anzahlSpalten = anzahl + anzSpalten2ZwUeb;

			breiten = new int[anzahlSpalten];

			// Breiten an die richtige Stelle kopieren
			System.arraycopy(angegebeneSpalten, 0, breiten, anzSpalten2ZwUeb,
					anzahl);

			// Set only when the whole string has been parsed.
			vorhSpaltenbreiten = true;

		} catch (TabMLException ex) {
			throw ex;
		} catch (Exception ex) {
			LOG.error("Spaltenbreiten", ex);
			// Every parse failure, such as a non-numeric width or "x*5", leaves this method with
			// code 9.
			throw new TabMLException(9, "Interner Fehler: Berechnen Spaltenbreiten.");
		}

	}
}
