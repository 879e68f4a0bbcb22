/*
 * Pins down the one-sided trims in ExcelUtil: rtrim drops only trailing blanks and ltrim only
 * leading ones. An empty or blank-only input yields the empty string for both.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelUtil;

import junit.framework.TestCase;

/**
 * Dient dem Test der Hilfsfunktionen
 */
public class ExcelUtilTest extends TestCase {

	/**
	 * Test der Funktion rtrim
	 */
	public void testRTrim() {
		assertEquals("", ExcelUtil.rtrim(""));
		assertEquals("", ExcelUtil.rtrim(" "));
		assertEquals("", ExcelUtil.rtrim("     "));
		
		assertEquals("abc", ExcelUtil.rtrim("abc") );
		assertEquals("jkl", ExcelUtil.rtrim("jkl  ") );
		// Leading blanks survive rtrim, so "   fgh  " loses only its two trailing spaces.
		assertEquals("   fgh", ExcelUtil.rtrim("   fgh") );
		assertEquals("   fgh", ExcelUtil.rtrim("   fgh  ") );
	}
	
	/**
	 * Test der Funktion ltrim
	 */
	public void testLTrim(){
		assertEquals("", ExcelUtil.ltrim(""));
		assertEquals("", ExcelUtil.ltrim(" "));
		assertEquals("", ExcelUtil.ltrim("     "));
		
		assertEquals("abc", ExcelUtil.ltrim("abc") );
		assertEquals("jkl  ", ExcelUtil.ltrim("jkl  ") );
		assertEquals("fgh", ExcelUtil.ltrim("   fgh") );
		assertEquals("fgh  ", ExcelUtil.ltrim("   fgh  ") );
		
	}

}
