package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelSheetHandler;

import junit.framework.TestCase;

/**
 * Dient dem Test der Zuweisungsfunktionen
 */
public class ExcelSheetHandlerTest extends TestCase {

	/**
	 * Test fuer die Umrechnung der Spaltenbezeichnung in einen Index
	 */
	public void testSpaltenUmrechnung(){
		// A = 0
		int spalte = ExcelSheetHandler.excelToSpaltenIndex("A");
		// Column letters map to zero-based indices: A is 0, D is 3.
		assertEquals(0, spalte);
		
		// D = 3
		spalte = ExcelSheetHandler.excelToSpaltenIndex("D");
		assertEquals(3, spalte);
		
		// bei Leerzeichen darum
		spalte = ExcelSheetHandler.excelToSpaltenIndex(" A ");
		// Blanks around the letter are ignored, so " A " must give the same index as "A".
		assertEquals(0, spalte);
	}	
}
