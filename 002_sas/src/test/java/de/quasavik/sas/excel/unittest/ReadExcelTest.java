/*
 * Runs ReadExcel end to end against spreadsheet files at fixed absolute Windows paths and checks
 * the return code of execute. Each test configures a fresh instance through its setters before the
 * single execute call. These cover log settings, target SAS dataset, input file, sheet, cell
 * range, trim option, formula refresh and temporary CSV name. One extra test checks how the
 * commons-lang StrTokenizer splits tab-separated text.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ReadExcel;

import junit.framework.TestCase;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * Dient dem Test der Excel-Lesefunktionen.
 * Format xls und xlsx
 */
public class ReadExcelTest extends TestCase {
	private static final String TMPCSV_DEBUG = "csv.txt";	
	
	/**
	 * read1.xls, Tabelle3 mit Trim-Option
	 */
	public void testRead01(){
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
		excel.setSasDateien("work.read01");
		excel.setExcelReadDatei("h:\\java_projekte\\ExcelNeu\\test\\read1.xls");
		excel.setArbeitsblatt("Tabelle3");
		excel.setTrimOption("ja");		
		excel.setAdresse("B6:J21");
		excel.setAktualisierenFormeln(1);
		excel.setTmpCsvInternal("csv.txt");
		
		int rgw = excel.execute();
		assertEquals (0, rgw);
	}	

	/**
	 * num_ganzzahl.xls, Arbeitsblatt ueber den Namen "Tabelle1"
	 */
	public void testRead02(){
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
		excel.setSasDateien("work.num_ganzzahl");
		excel.setExcelReadDatei("h:\\java_projekte\\ExcelNeu\\test\\num_ganzzahl.xls");
		excel.setArbeitsblatt("Tabelle1");
		excel.setAdresse("A2:C11");
		excel.setTrimOption("nein");
		excel.setAktualisierenFormeln(1);
		excel.setTmpCsvInternal("csv.txt");
		
		int rgw = excel.execute();
		assertEquals (0, rgw);
	}	

	/**
	 * num_ganzzahl.xls, Arbeitsblatt ueber den Index
	 */
	public void testRead03(){
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
		excel.setSasDateien("work.num_ganzzahl");
		excel.setExcelReadDatei("h:\\java_projekte\\ExcelNeu\\test\\num_ganzzahl.xls");
		// Same file, dataset and range as testRead02; only the sheet reference differs.
		excel.setArbeitsblatt("1");
		excel.setAdresse("A2:C11");
		excel.setTrimOption("nein");
		excel.setAktualisierenFormeln(1);
		excel.setTmpCsvInternal("csv.txt");
		
		int rgw = excel.execute();
		assertEquals (0, rgw);
	}	
	
	/**
	 * read1.xls, jedoch mit 3 Tabellen
	 */
	public void testRead_3_Tabellen(){
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
		// Dataset names, sheets and ranges are each given as three space-separated entries, listed
		// in the same order.
		excel.setSasDateien("work.read01 work.read02 work.read03");
		excel.setExcelReadDatei("h:\\java_projekte\\ExcelNeu\\test\\read1.xls");
		excel.setArbeitsblatt("Tabelle1 Tabelle2 Tabelle3");
		excel.setAdresse("B5:I22 B4:J19 B6:J21");
		excel.setTrimOption("nein");
		excel.setAktualisierenFormeln(1);
		excel.setTmpCsvInternal("csv.txt");
		
		int rgw = excel.execute();
		assertEquals (0, rgw);
	}	

	public void testZuGross(){
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
		excel.setSasDateien("work.gross_numerisch");
		excel.setExcelReadDatei("h:\\java_projekte\\ExcelNeu\\test\\gross_numerisch.xlsx");
		excel.setArbeitsblatt("Tabelle1");
		excel.setAdresse("B5:I22");
		excel.setTrimOption("nein");
		excel.setAktualisierenFormeln(1);
		excel.setTmpCsvInternal("csv.txt");
		
		int rgw = excel.execute();
		// This input is expected to end with return code 27 rather than 0.
		assertEquals (27, rgw);
	}		
	
	// Zusatz, um die Funktionen der Commons-Bibliothek zu testen
	public void testToken(){
		// Splitting on tabs gives "ab", "  ", "c d", "ef" and an empty piece after the trailing
		// tab. The space trimmer turns "  " into an empty token, and with empty tokens ignored
		// three remain: "ab", "c d", "ef". The inner space of "c d" stays because trimming touches
		// only the ends.
		String mystr = "ab\t  \tc d\tef\t";
		
		StrTokenizer st = new StrTokenizer(mystr, '\t');
		st.setIgnoreEmptyTokens(true);
		st.setTrimmerMatcher(StrMatcher.charSetMatcher(" "));

		String[] liste = st.getTokenArray();
		for (String text : liste){
			System.out.println(text);
		}
		
		assertEquals(3, liste.length);
	}
}
