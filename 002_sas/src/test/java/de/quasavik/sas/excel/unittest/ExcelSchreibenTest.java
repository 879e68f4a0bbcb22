/*
 * Tests writing to Excel through SasToExcel and UpdateExcel, driving them with the setter and call
 * order SAS uses and reading the written workbook back with POI. Each test gets a fresh temporary
 * folder from setUp, and the helper blatt flattens one sheet into a single string so a whole sheet
 * is checked with one assertEquals. SasToExcel is given its types, names, labels and trim option
 * before each row is written, and only then saved. UpdateExcel receives every observation up front
 * and writes them from a start address when update() runs.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.SasToExcel;
import de.quasavik.sas.excel.UpdateExcel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Regeln beim Schreiben nach Excel: SasToExcel und UpdateExcel, wie SAS sie aufruft.
 */
public class ExcelSchreibenTest extends TestCase {

	private File ordner;

	protected void setUp() throws IOException {
		ordner = Files.createTempDirectory("schreiben").toFile();
	}

	/** Die Zeilen des Blattes, jede Zelle als Text (Zahlen und Datum als Zahl), fehlende leer. */
	static String blatt(File datei, String name) throws IOException {
		try (Workbook wb = WorkbookFactory.create(datei)) {
			StringBuilder inhalt = new StringBuilder();
			for (Row row : wb.getSheet(name)) {
				// getLastCellNum is one past the last cell index, so every column up to the last
				// one is visited and a gap becomes an empty field followed by ";".
				for (int s = 0; s < row.getLastCellNum(); s++) {
					Cell cell = row.getCell(s);
					// Numbers go through String.valueOf, so a date cell shows as its serial
					// number, e.g. "21916.0"; a formula cell's toString gives the formula text,
					// which is why "SUM(B2:B3)" appears below.
					inhalt.append(cell == null ? "" : cell.getCellType() == CellType.NUMERIC
							? String.valueOf(cell.getNumericCellValue()) : cell.toString()).append(';');
				}
				inhalt.append('|');
			}
			return inhalt.toString();
		}
	}

	/**
	 * SasToExcel: Namen, Labels, Zeitreihe (erste Spalte SAS-Datum), besondere fehlende Werte als
	 * Text, NaN ohne Zelle, getrimmte Texte; openWorkBook ergaenzt ein Blatt.
	 */
	public void testSasToExcel() throws IOException {
		File datei = new File(ordner, "sas.xlsx");
		SasToExcel xls = new SasToExcel();
		xls.setLogEinstellungen("info", new File(ordner, "sas.log").getPath(), "nein");
		xls.setSchriftart("Arial");
		assertEquals(0, xls.createNewWorkBook(datei.getPath(), "Reihe", 1));
		xls.setVarTypen("NCN");
		xls.setVarNamen(new String[] { "datum", "name", "wert" });
		xls.setWithLabel(1);
		xls.setVarLabel(new String[] { "Datum", "Name", "Wert" });
		xls.setTrimOption("ja");
		// Traced against the expected sheet: SAS date 0 arrives as serial 21916 and 366 as 22282;
		// -2E300 is written as the text "..." and NaN leaves no cell, so the last row ends after
		// "c;".
		double[][] zahlen = { { 0, 1.5 }, { 366, -2E300 }, { 367, Double.NaN } };
		// With setTrimOption("ja") the value "  a " arrives as "a".
		String[] texte = { "  a ", "b", "c" };
		for (int i = 0; i < zahlen.length; i++) {
			xls.setNumericData(zahlen[i]);
			xls.setCharacterData(new String[] { texte[i] });
			assertEquals(0, xls.writeRow());
		}
		assertEquals(0, xls.saveWorkBook());
		// The first two rows are the names and, because setWithLabel(1), the labels; the data
		// starts in the third row.
		assertEquals("datum;name;wert;|Datum;Name;Wert;|21916.0;a;1.5;|22282.0;b;...;|22283.0;c;|",
				blatt(datei, "Reihe"));
		try (Workbook wb = WorkbookFactory.create(datei)) {
			assertEquals("dd.MM.yyyy", wb.getSheet("Reihe").getRow(2).getCell(0).getCellStyle().getDataFormatString());
		}

		xls = new SasToExcel();
		// A new instance reopens the saved file and adds the sheet "Zwei"; without setVarNamen the
		// sheet holds only the data row.
		assertEquals(0, xls.openWorkBook(datei.getPath(), "Zwei", 0));
		xls.setVarTypen("N");
		xls.setNumericData(new double[] { 5 });
		xls.writeRow();
		assertEquals(0, xls.saveWorkBook());
		assertEquals("5.0;|", blatt(datei, "Zwei"));
	}

	/**
	 * Fehlercodes: 13 falsches Format, 7 Ordner fehlt, 33 Blatt existiert schon.
	 */
	public void testSasToExcelFehler() throws IOException {
		assertEquals(13, new SasToExcel().createNewWorkBook(new File(ordner, "a.csv").getPath(), "A", 0));
		SasToExcel xls = new SasToExcel();
		assertEquals(7, xls.createNewWorkBook(new File(ordner, "fehlt/a.xls").getPath(), "A", 0));
		assertEquals("Der Ordner " + new File(ordner, "fehlt/a.xls").getPath() + " existiert nicht.", xls.getFehlertext());

		File datei = new File(ordner, "a.xls");
		xls = new SasToExcel();
		// The workbook must be saved first so that the file exists; reopening it with the existing
		// sheet name "A" then gives 33.
		xls.createNewWorkBook(datei.getPath(), "A", 0);
		assertEquals(0, xls.saveWorkBook());
		assertEquals(33, new SasToExcel().openWorkBook(datei.getPath(), "A", 0));
	}

	/** Die Aufrufe von SAS fuer eine SAS-Datei mit 2 Beobachtungen aus "NC". */
	private UpdateExcel update(File vorlage, File ergebnis, String adresse) {
		UpdateExcel update = new UpdateExcel();
		// Two observations of the types "NC": one numeric and one character setter call per
		// observation, in this order.
		update.setNSASDateien(1);
		update.setNVarsInsgesamt("2");
		update.setNObsInsgesamt("2");
		update.setVarTypen("NC");
		update.setExcelVorlageDatei(vorlage.getPath());
		update.setExcelErgebnisDatei(ergebnis.getPath());
		update.setArbeitsblatt("Wert");
		update.setAdresse(adresse);
		update.setTrimOption("nein");
		update.setIsZeitreihe(0);
		update.setNumericData(new double[] { 1.5 });
		update.setCharacterData(new String[] { "x" });
		update.setNumericData(new double[] { 2.5 });
		update.setCharacterData(new String[] { "y" });
		return update;
	}

	/**
	 * UpdateExcel: die Daten kommen ab der Startzelle in die Vorlage, die Formeln werden neu
	 * berechnet, der Schalter laesst Excel beim Oeffnen neu rechnen; ein Bereich groesser als die
	 * Daten ergibt 21 (Zeilen) oder 24 (Spalten).
	 */
	public void testUpdate() throws IOException {
		File vorlage = ExcelNachSasTest.mappe(new File(ordner, "vorlage.xlsx"),
				new String[] { "Wert", "Summe;=SUM(B2:B3)" });
		File ergebnis = new File(ordner, "ergebnis.xlsx");
		UpdateExcel update = update(vorlage, ergebnis, "B2");
		update.setAktualisierenFormeln(1);
		update.setSchalterAktualisieren(1);
		assertEquals(update.getFehlertext(), 0, update.update());

		// The data starts at B2, so column A of those rows stays empty; the formula reads B2:B3
		// and is recalculated to 1.5 + 2.5 = 4.0.
		assertEquals("Summe;SUM(B2:B3);|;1.5;x;|;2.5;y;|", blatt(ergebnis, "Wert"));
		try (Workbook wb = WorkbookFactory.create(ergebnis)) {
			Sheet sheet = wb.getSheet("Wert");
			assertEquals(4.0, sheet.getRow(0).getCell(1).getNumericCellValue(), 0);
			assertTrue(wb.getForceFormulaRecalculation());
		}
		// B2:C4 spans 3 rows for 2 observations (21), and B2:D3 spans 3 columns for 2 variables
		// (24); B2:B2 is smaller than the data and still gives 0.
		assertEquals(21, update(vorlage, ergebnis, "B2:C4").update());
		assertEquals(24, update(vorlage, ergebnis, "B2:D3").update());
		assertEquals(0, update(vorlage, ergebnis, "B2:B2").update());
	}

	/**
	 * UpdateExcel: Fehlercodes 14 (kein Excel-Format) und 15 (Vorlage und Ergebnis verschieden).
	 */
	public void testUpdateFormate() throws IOException {
		File vorlage = ExcelNachSasTest.mappe(new File(ordner, "vorlage.xls"), new String[] { "Wert" });
		assertEquals(14, update(vorlage, new File(ordner, "e.csv"), "A1").update());
		// The template is .xls while the result is .xlsx, hence 15.
		assertEquals(15, update(vorlage, new File(ordner, "e.xlsx"), "A1").update());
	}

	/**
	 * Die Konsole: main von SasToExcel und UpdateExcel.
	 */
	public void testKonsole() {
		// System.out is swapped so the output of both main calls can be read; the finally block
		// restores it even if a call throws.
		PrintStream alt = System.out;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		System.setOut(new PrintStream(ausgabe));
		try {
			SasToExcel.main(new String[0]);
			UpdateExcel.main(new String[0]);
		} finally {
			System.setOut(alt);
		}
		String sep = System.lineSeparator();
		assertEquals("Hier ist die Konsole." + sep + "Hier ist die Konsole." + sep, ausgabe.toString());
	}
}
