/*
 * Runs the OdsXML-to-TabML conversion end to end: each test sets up an OdsXml2TabML through its
 * string setters, calls executeOdsXml and checks the returned code. A return of 0 means both SAX
 * passes and the closing of the name file finished without an exception.
 */
package de.quasavik.sas.odsxml;

import junit.framework.TestCase;

/**
 * Klasse bietet die Möglichkeit die Konvertierproz OdsXML-2TabML
 * zu testen.
 * 
 */
public class OdsXml2TabMLTest extends TestCase {

	/**
	 * Test Konvertierung ....
	 */
	public void testExecuteOdsXml_1() {
		OdsXml2TabML ods = new OdsXml2TabML();

		ods.setLogEinstellungen("Debug", "s:\\sasuser\\sasOdsxml.log", "nein");

		ods.setXmlDatei("s:\\xml\\beispiel12.xml");

		ods.setTabMLDatei("s:\\xml\\beispiel12.tml");

		// "-" makes ParamSpaltenbreite skip parsing, so the column count stays 0 and no widths
		// count as given.
		ods.setSpaltenBreiten("-");

		// With 0 the column break is neither shifted nor switched on; 5 with one sub-heading
		// column would become 6.
		ods.setSpaltenUmbruchZahl("0");

		ods.setZeilenUmbruchZahl("0");

		ods.setSpaltenUmbruchTrennzeichen("#");

		// Only "ja", ignoring case, turns splitting on.
		ods.setAusgabeSplitten("nein");

		// Parsed with Integer.parseInt, so text that is not a number throws here already; negative
		// values are clamped to 0.
		ods.setAnzahlSpaltenZwUeb("1");

		ods.setAusrichtungZwUeb("center");

		ods.setSasDezimalzeichen("");

		ods.setTabellenNr("0");


		int rgw = ods.executeOdsXml();

		assertEquals(0, rgw);

	}

	
	/**
	 * Test Konvertierung ....
	 */
	public void testExecuteOdsXml_2() {
		OdsXml2TabML ods = new OdsXml2TabML();

		ods.setLogEinstellungen("Debug", "s:\\sasuser\\sasOdsxml.log", "nein");

		ods.setXmlDatei("s:\\tmp\\tabelle1.xml");

		ods.setTabMLDatei("s:\\tmp\\tabelle1.tml");

		ods.setSpaltenBreiten("-");

		ods.setSpaltenUmbruchZahl("0");

		ods.setZeilenUmbruchZahl("0");

		ods.setSpaltenUmbruchTrennzeichen("#");

		ods.setAusgabeSplitten("nein");

		ods.setAnzahlSpaltenZwUeb("0");

		ods.setAusrichtungZwUeb("center");

		ods.setSasDezimalzeichen("");

		ods.setTabellenNr("0");


		int rgw = ods.executeOdsXml();

		assertEquals(0, rgw);

	}

	
		public void xtestExecuteOdsXmlFehler() {
		OdsXml2TabML ods = new OdsXml2TabML();

		ods.setLogEinstellungen("Debug", "s:\\sasuser\\sasOdsxml.log", "nein");

		ods.setXmlDatei("s:\\xml\\xbeispiel12.xml");

		ods.setTabMLDatei("s:\\xml\\beispiel12.tml");

		ods.setSpaltenBreiten("-");

		ods.setSpaltenUmbruchZahl("0");

		ods.setZeilenUmbruchZahl("0");

		ods.setSpaltenUmbruchTrennzeichen("#");

		ods.setAusgabeSplitten("nein");

		ods.setAnzahlSpaltenZwUeb("1");

		ods.setAusrichtungZwUeb("center");

		ods.setSasDezimalzeichen("");

		ods.setTabellenNr("0");


		int rgw = ods.executeOdsXml();

		// An IOException while reading the input, for example, returns 5 and sets "Die
		// OdsXML-Datei ist nicht vorhanden.", which passes the length check below.
		assertTrue(rgw > 0);
		
		String fehlertext = ods.getFehlertext();

		assertTrue(fehlertext.length() > 10);
		
		System.out.println(fehlertext);
		

	}

	
	/**
	 * Test Konvertierung ....
	 */
	public void testExecuteOdsXml_12() {
		OdsXml2TabML ods = new OdsXml2TabML();

		ods.setLogEinstellungen("Debug", "s:\\sasuser\\sasOdsxml.log", "nein");

		ods.setXmlDatei("s:\\xml\\beispiel12.xml");

		ods.setTabMLDatei("s:\\tabml\\beispiel12.tml");

		ods.setSpaltenUmbruchZahl("0");

		ods.setZeilenUmbruchZahl("0");

		ods.setSpaltenBreiten("-");

		ods.setSpaltenUmbruchTrennzeichen("#");

		ods.setAusgabeSplitten("nein");

		ods.setAnzahlSpaltenZwUeb("1");

		ods.setAusrichtungZwUeb("center");

		ods.setSasDezimalzeichen("");

		ods.setTabellenNr("0");

		int rgw = ods.executeOdsXml();

		assertEquals(0, rgw);

	}

	
	public void xtestExecuteOdsXml_14() {
		OdsXml2TabML ods = new OdsXml2TabML();

		ods.setLogEinstellungen("Debug", "s:\\sasuser\\sasOdsxml.log", "nein");

		ods.setXmlDatei("s:\\xml\\beispiel14.xml");

		ods.setTabMLDatei("s:\\tabml\\beispiel14.tml");

		// "5", "3*5" and "10*10" expand to 14 widths summing to 120, so 5 becomes round(4.17)=4
		// and 10 becomes round(8.33)=8. With two sub-heading columns the array has 16 entries, the
		// first two being 0.
		ods.setSpaltenBreiten("5/3*5/10*10");

		ods.setSpaltenUmbruchZahl("0");

		ods.setZeilenUmbruchZahl("0");

		ods.setSpaltenUmbruchTrennzeichen("#");

		ods.setAusgabeSplitten("nein");

		ods.setAnzahlSpaltenZwUeb("2");

		ods.setAusrichtungZwUeb("center");

		ods.setSasDezimalzeichen("");

		ods.setTabellenNr("0");


		int rgw = ods.executeOdsXml();

		assertEquals(0, rgw);

	}

}
