/*
 * Drives UpdateExcel end to end: each test configures one instance through setters (number of SAS
 * files, per-file variable and observation counts, type string, template and result paths, sheet
 * names, start addresses, trim option), adds data arrays and calls update(). The test then checks
 * its int return code, printing getFehlertext() when it is not 0. Some tests go on to inspect the
 * result through getWorkbook(), and two check the static parser ExcelRegion.convertAdresse.
 * Templates and results are paths relative to the working directory, with results under
 * test/ausgabe. The fields are fixture arrays; JUnit 3 creates a new TestCase instance for each
 * test method, so a test never sees another's instance.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelException;
import de.quasavik.sas.excel.ExcelRegion;
import de.quasavik.sas.excel.UpdateExcel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class UpdateExcelTest extends TestCase {

	// zwei Arbeitsblaetter
	// Daten in der ersten Datei
	// die erste Variable ist Text
	// Vorlagedatei: test\vorlage1.xls
	String[] cUpdate1_1 = { 
			"A1  ", 
			"A2    ", 
			"A3     " };

	String[] cUpdate1_2 = { 
			"B1", 
			"B22", 
			"B3" };

	String[] cW086 = { 
			"2009", 
			"2010", 
			"2011" };

	/**
	 * Only empty strings, added for character variables that carry no text.
	 */
	String[] cW086_leer = { "", "", "" };

	double[] nW086_1 = { 205112.23, 215112.235, 215112.24 };

	double[] nW086_2 = { 225112.23, 235112.235, 245112.24 };

	double[] nW086_3 = { 255112.23, 265112.235, 275112.24 };

	double nUpdate1_1[] = { 11.5, 12.5, 13.5, 14.5, 15.5, 16.5, 17.5, 211.,
			212., 213., 214., 2150., 216., 217., 218. };

	double nUpdate1_2[] = { 91.5, 92.5, 93.5, 94.5, 95.5, 96.5, 97.5, 511.,
			512., 513., 514., 515., 516., 517., 518. };
	
	/**
	 * Double.NaN marks a missing value, here in the first position of the row.
	 */
	double missing1[] = { Double.NaN, 120.5 };
	
	/**
	 * Here the NaN sits in the second position between ordinary values, so a missing entry occurs
	 * inside the row rather than at its start.
	 */
	double missing2[] = { 120.0,Double.NaN,124.0,-3E300,230.5 };
	
	double zeile[] = { 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0 };
	
	double besseler1[] = {5600,2800,3400,1245,1244,8900,5000,5500,2300};
	
	double besseler2[] = {1.2,2.5,3.2,2.4,7.1,0.5,4.3,1.67,2.6};

	/**
	 * Update einer Excel Datei mit mehreren Arbeitsblaettern - Excel2003 In der
	 * ersten Datei existiert eine Bezeichnungsspalte (B). Die Daten werden an
	 * angegebenen Positionen eingetragen.
	 */
	public void testUpdate1() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(2);
		// Counts are given per SAS file as a blank-separated list: 8 + 10 = 18 variables, which
		// equals the 18 letters of the type string below, one letter per variable.
		update.setNVarsInsgesamt("8 10");
		update.setNObsInsgesamt("18 16");
		update.setVarTypen("CNNNNNNNCNNNNNNNNC");
		update.setExcelErgebnisDatei("test/ausgabe/update1.xls");
		update.setExcelVorlageDatei("test/vorlage1.xls");
		// Sheet names and start addresses are passed as blank-separated lists in the same style as
		// the counts.
		update.setArbeitsblatt("Tabelle1 Tabelle2");
		update.setAdresse("B5 B4");
		update.setTrimOption("rechts");
		update.setIsZeitreihe(0);
		// Arrays are added in call order: 8 for the first file, then 10 for the second, the same
		// split as setNVarsInsgesamt; the numeric loops below repeat it.
		for (int i = 0; i < 8; i++) {
			update.setCharacterData(cUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setCharacterData(cUpdate1_2);
		}
		for (int i = 0; i < 8; i++) {
			update.setNumericData(nUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setNumericData(nUpdate1_2);
		}
		// Formula refresh is off here and the second switch on; testBesseler sets the two the
		// other way round.
		update.setAktualisierenFormeln(0);
		update.setSchalterAktualisieren(1);
		// update() reports through its return value rather than an exception; the tests treat 0 as
		// success and read getFehlertext() otherwise.
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
	}


	/**
	 * Update einer Excel Datei mit mehreren Arbeitsblaettern - Excel97
	 */
	public void testUpdateW086() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(2);
		update.setNVarsInsgesamt("3 3");
		update.setNObsInsgesamt("3 1");
		update.setVarTypen("NNNCCC");
		update.setExcelErgebnisDatei("test/ausgabe/ergebnis_w086.xls");
		update.setExcelVorlageDatei("test/sasswg28_vorlage.xls");
		// Only one sheet name is given, although there are two SAS files and two start addresses.
		update.setArbeitsblatt("1");
		update.setAdresse("C9 C3");
		update.setTrimOption("JA");
		update.setIsZeitreihe(0);
		// Three character and three numeric arrays, matching the three C and three N letters in
		// "NNNCCC"; the second and third character arrays hold only empty strings.
		update.setCharacterData(cW086);
		update.setCharacterData(cW086_leer);
		update.setCharacterData(cW086_leer);
		update.setNumericData(nW086_1);
		update.setNumericData(nW086_2);
		update.setNumericData(nW086_3);
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
	}

	
	/**
	 * Update einer Excel Datei mit mehreren Arbeitsblaettern, bei dem
	 * ein Fehler erwartet wird
	 */
	public void testUpdateUngleich() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(2);
		update.setNVarsInsgesamt("8 10");
		update.setNObsInsgesamt("18 16");
		update.setVarTypen("CNNNNNNNCNNNNNNNNC");
		// This differs from testUpdate1 in two ways: the .xlsx result name for an .xls template,
		// and the trim option. The call is expected to end with return code 15 (different
		// formats) instead of 0; 14 is for a name that is no Excel format at all.
		update.setExcelErgebnisDatei("test/ausgabe/update1.xlsx");
		update.setExcelVorlageDatei("test/vorlage1.xls");
		update.setArbeitsblatt("Tabelle1 Tabelle2");
		update.setAdresse("B5 B4");
		update.setTrimOption("JA");
		update.setIsZeitreihe(0);
		for (int i = 0; i < 8; i++) {
			update.setCharacterData(cUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setCharacterData(cUpdate1_2);
		}
		for (int i = 0; i < 8; i++) {
			update.setNumericData(nUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setNumericData(nUpdate1_2);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(15, rgw);
	}

	/**
	 * One SAS file with 18 variables (3 C and 15 N in the type string) but four sheet names "A B C
	 * D" and the single address B2; the test expects return code 0.
	 */
	public void testSasDatei1_Arbeitsblatt4() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("18");
		update.setNObsInsgesamt("8");
		update.setVarTypen("CCCNNNNNNNNNNNNNNN");
		update.setExcelErgebnisDatei("test/ausgabe/erg-1.xls");
		update.setExcelVorlageDatei("test/vorlage-1.xls");
		update.setArbeitsblatt("A B C D");
		update.setAdresse("B2");
		update.setTrimOption("JA");
		update.setIsZeitreihe(0);
		for (int i = 0; i < 8; i++) {
			update.setCharacterData(cUpdate1_1);
		}
		for (int i = 0; i < 8; i++) {
			update.setNumericData(nUpdate1_1);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
	}
	
	
	/**
	 * Update einer Excel Datei mit mehreren Arbeitsblaettern - XML
	 */
	public void testUpdateXml1() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(2);
		update.setNVarsInsgesamt("8 10");
		update.setNObsInsgesamt("18 16");
		update.setVarTypen("CNNNNNNNCNNNNNNNNC");
		update.setExcelErgebnisDatei("test/ausgabe/update1.xlsx");
		update.setExcelVorlageDatei("test/vorlage_leer.xlsx");
		// Both SAS files go to the one sheet Tabelle1, each starting at A5. Template and result
		// are both .xlsx, the pairing that testUpdateUngleich mixes.
		update.setArbeitsblatt("Tabelle1");
		update.setAdresse("A5 A5");
		update.setTrimOption("JA");
		update.setIsZeitreihe(0);
		for (int i = 0; i < 8; i++) {
			update.setCharacterData(cUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setCharacterData(cUpdate1_2);
		}
		for (int i = 0; i < 8; i++) {
			update.setNumericData(nUpdate1_1);
		}
		for (int i = 0; i < 10; i++) {
			update.setNumericData(nUpdate1_2);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
	}

	/**
	 * Der Wert missing wird als leere Zelle eingetragen
	 */
	public void testUpdateMissing() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("2");
		update.setNObsInsgesamt("5");
		update.setVarTypen("NN");
		update.setExcelErgebnisDatei("test/ausgabe/missing.xls");
		update.setExcelVorlageDatei("test/vorlage_leer.xls");
		update.setArbeitsblatt("A");
		update.setAdresse("A1");
		update.setTrimOption("Nein");
		update.setIsZeitreihe(0);
		for (int i = 0; i < 5; i++) {
			update.setNumericData(missing1);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
		// getWorkbook() returns the workbook that update() filled, so the test checks it in memory
		// without reading the written file back.
		Workbook wb = update.getWorkbook();
		Sheet sheet = wb.getSheet("A");
		assertNotNull(sheet);

		// *** erste Zeile ***
		int lastRow = sheet.getLastRowNum();
		// getLastRowNum is zero-based, so 4 means the last row is the fifth, counted from A1 at
		// row index 0.
		assertEquals(4, lastRow);
		sheet.getRow(0);

		// getLastCellNum returns one past the last cell index, so 2 means the first row ends in
		// column B.
		int lastColumn = sheet.getRow(0).getLastCellNum();
		assertEquals(2, lastColumn);
	}

	/**
	 * Fehlende Werte in mehreren Spalten, Ausgabe als xlsx
	 */
	public void testUpdateMissingSchleife() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("5");
		update.setNObsInsgesamt("5");
		update.setVarTypen("NNNNN");
		update.setExcelErgebnisDatei("test/ausgabe/missing.xlsx");
		update.setExcelVorlageDatei("test/ganzleer.xlsx");
		update.setArbeitsblatt("1");
		update.setAdresse("A1");
		update.setTrimOption("Nein");
		update.setIsZeitreihe(0);
		for (int i = 0; i < 5; i++) {
			update.setNumericData(missing2);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
		
		// The cast assumes getWorkbook() yields an XSSFWorkbook for this .xlsx result.
		XSSFWorkbook wb = (XSSFWorkbook) update.getWorkbook();
		// *** Test: Anzahl Style? ***
		StylesTable table = wb.getStylesSource();
		// The style count is only printed, not asserted, so the test passes however many cell
		// styles the update created.
		int anzahlStyles = table.getNumCellStyles();
		System.out.println("Anzahl Styles = "+anzahlStyles);
	}
	
	/**
	 * Update einer xlsx Vorlage mit numerischen Daten
	 */
	public void testUpdateFarbe() {
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("3");
		update.setNObsInsgesamt("5");
		update.setVarTypen("NNN");
		update.setExcelErgebnisDatei("test/ausgabe/farbe1.xlsx");
		update.setExcelVorlageDatei("test/vorlage-1.xlsx");
		update.setArbeitsblatt("A");
		update.setAdresse("A8");
		update.setTrimOption("Nein");
		update.setIsZeitreihe(0);
		// Five calls with the three-value array nW086_1, matching 5 observations and 3 variables.
		for (int i = 0; i < 5; i++) {
			update.setNumericData(nW086_1);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);
	}
	
	
	/**
	 * Update mit deutschem Locale und Aktualisierung der Formeln
	 */
	public void testBesseler()
	{
		// Locale.setDefault changes the default for the whole JVM and is not restored, so any test
		// that runs later in the same JVM also sees de_DE, where the decimal separator is a comma.
		Locale deutsch = new Locale("de","DE","");
		Locale.setDefault(deutsch);
		System.out.println("Land = "+Locale.getDefault());
			
		UpdateExcel update = new UpdateExcel();
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("9");
		update.setNObsInsgesamt("14");
		update.setVarTypen("NNNNNNNNN");
		update.setExcelErgebnisDatei("test/ausgabe/muster_erg.xls");
		update.setExcelVorlageDatei("test/muster_vorlage.xls");
		update.setArbeitsblatt("Wert");
		update.setAdresse("A1");
		update.setTrimOption("Nein");
		update.setIsZeitreihe(0);
		// immer aktualisieren
		update.setAktualisierenFormeln(1);
		update.setSchalterAktualisieren(0);
		
		// 14 arrays of 9 values, two of besseler1 then twelve of besseler2, matching the 9
		// variables and 14 observations set above.
		for (int i = 0; i < 2; i++) {
			update.setNumericData(besseler1);
		}
		for (int i = 0; i < 12; i++) {
			update.setNumericData(besseler2);
		}
		int rgw = update.update();
		if (rgw!=0) {
			String fehler = update.getFehlertext();
			System.out.println(fehler);
		}
		assertEquals(0, rgw);

	}
	
	// ==========================================================================
	/**
	 * Test der Hilfsfunktion
	 * startRow=4 startCol=2 endRow=4 endCol=2
	 */
	public void testAdresseVon() throws ExcelException {
		// Indices are zero-based: row 5 becomes 4 and column C becomes 2. A start cell spans the
		// counts passed, here 1 row and 1 column, so the end repeats the start.
		CellRangeAddress address = ExcelRegion.convertAdresse( "C5", 1, 1,false);
		int startRow = address.getFirstRow();
		int startCol = address.getFirstColumn();
		int endRow = address.getLastRow();
		int endCol = address.getLastColumn();
		System.out.println("startRow, startCol, endRow, endCol = "
				+ startRow + " " + startCol + " " + endRow + " " + endCol);
		assertEquals(4, startRow);
		assertEquals(2, startCol);
		assertEquals(4, endRow);
		assertEquals(2, endCol);
	}

	/**
	 * For the explicit range "B5:B12", rows 5 to 12 become indices 4 to 11 and column B becomes 1.
	 * The test expects the end taken from the string, not from the counts 1 and 1.
	 */
	public void testAdresseVonBis() throws ExcelException {
		CellRangeAddress address = ExcelRegion.convertAdresse("B5:B12", 1, 1,false);
		int startRow = address.getFirstRow();
		int startCol = address.getFirstColumn();
		int endRow = address.getLastRow();
		int endCol = address.getLastColumn();
		System.out.println("startRow, startCol, endRow, endCol = "
				+ startRow + " " + startCol + " " + endRow + " " + endCol);
		assertEquals(4, startRow);
		assertEquals(1, startCol);
		assertEquals(11, endRow);
		assertEquals(1, endCol);
	}

	/**
	 * The leading x keeps JUnit 3 from running this method, which picks up only public methods
	 * whose names start with "test". It edits a template directly with POI. In the second row
	 * (index 1), cells A and D are cleared by setting a null string. In the third row they are
	 * cleared by setting the type BLANK. Forced recalculation then makes Excel recompute formulas
	 * when the file is opened. getRow and getCell return null for undefined rows and cells, so the
	 * template must contain them.
	 */
	public void xtestUpdateFehler() throws IOException {
		FileInputStream filein = new FileInputStream("test/kom_formel.xls");
		Workbook wb = new HSSFWorkbook(filein);

		wb.getCreationHelper();
		Sheet sheet = wb.getSheetAt(0);
		Row row = sheet.getRow(1);
		Cell cell = row.getCell(0);
		cell.setCellValue((String) null);
		cell = row.getCell(3);
		cell.setCellValue((String) null);
		row = sheet.getRow(2);
		cell = row.getCell(0);
		cell.setCellType(CellType.BLANK);
		cell = row.getCell(3);
		cell.setCellType(CellType.BLANK);
		wb.setForceFormulaRecalculation(true);

		// Write the output to a file
		FileOutputStream fileOut = new FileOutputStream(
				"test/ausgabe/kom_formel.xls");
		wb.write(fileOut);
		fileOut.close();
	}

}
