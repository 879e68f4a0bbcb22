/*
 * Checks that messages passed one by one to the warning and error collectors of
 * AufrufAbstractExcelMethoden come back together in one text. Each test builds a fresh instance
 * and adds four messages through either the Text or the Paragraph variant. It then reads the
 * collected text back and prints it. Warnings and errors have separate getters, so each pair of
 * tests covers one collector.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.AufrufAbstractExcelMethoden;

import junit.framework.TestCase;

/**
 * Dient dem Test der abstrakten Funktionen
 */
public class AbstractExcelTest extends TestCase {
	
	/**
	 * Test für addWarnungText
	 */
	public void testAddWarnungText() {
		AufrufAbstractExcelMethoden excel = new AufrufAbstractExcelMethoden();

		excel.addWarnungText("Warnung 1");
		excel.addWarnungText("Warnung 2");
		excel.addWarnungText("Warnung 3");
		excel.addWarnungText("Warnung 4");

		String warnung = excel.getWarnungenText();
		// The texts "Warnung 1" to "Warnung 4" have 9 characters each, 36 in all, so the length
		// check holds when all four are kept; the exact layout of the result is not checked.
		assertTrue (warnung.length() > 30);
		System.out.println(warnung);		
	}
	
		
	/**
	 * Test für addWarnungParagraph
	 */
	public void testAddWarnungParagraph() {
		AufrufAbstractExcelMethoden excel = new AufrufAbstractExcelMethoden();

		excel.addWarnungParagraph("Warnung 1");
		excel.addWarnungParagraph("Warnung 2");
		excel.addWarnungParagraph("Warnung 3");
		excel.addWarnungParagraph("Warnung 4");

		String warnung = excel.getWarnungenText();
		assertTrue (warnung.length() > 30);
		System.out.println(warnung);		
	}
	
	/**
	 * Test für addFehlerText
	 */
	public void testAddFehlerText() {
		AufrufAbstractExcelMethoden excel = new AufrufAbstractExcelMethoden();

		excel.addFehlerText("Fehler 1");
		excel.addFehlerText("Fehler 2");
		excel.addFehlerText("Fehler 3");
		excel.addFehlerText("Fehler 4");

		String fehler = excel.getFehlertext();
		// "Fehler 1" to "Fehler 4" add up to 32 characters, just above the threshold of 30.
		assertTrue (fehler.length() > 30);
		System.out.println(fehler);		
	}
	
	
	/**
	 * Test für addFehlerParagraph
	 */
	public void testAddFehlerParagraph() {
		AufrufAbstractExcelMethoden excel = new AufrufAbstractExcelMethoden();

		excel.addFehlerParagraph("Fehler 1");
		excel.addFehlerParagraph("Fehler 2");
		excel.addFehlerParagraph("Fehler 3");
		excel.addFehlerParagraph("Fehler 4");

		String fehler = excel.getFehlertext();
		assertTrue (fehler.length() > 30);
		System.out.println(fehler);		
	}
}
