package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelException;
import de.quasavik.sas.excel.ExcelRegion;
import de.quasavik.sas.excel.ReadExcel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Test von ReadExcel, wie SAS es aufruft, und der Adressen der Bereiche.
 */
public class ReadExcelBereichTest extends TestCase {

	private File datei;

	protected void setUp() throws IOException {
		File ordner = Files.createTempDirectory("read").toFile();
		datei = ExcelNachSasTest.mappe(new File(ordner, "bereiche.xlsx"),
				new String[] { "Daten", "Titel", ";a;1", ";b;2", ";c;3" }, new String[] { "Zwei", "x;y", "7;8" });
	}

	private ReadExcel readExcel(String sasDateien, String blaetter, String adressen) {
		ReadExcel excel = new ReadExcel();
		excel.setLogEinstellungen("info", new File(datei.getParentFile(), "read.log").getPath(), "nein");
		excel.setExcelReadDatei(datei.getPath());
		excel.setSasDateien(sasDateien);
		excel.setArbeitsblatt(blaetter);
		excel.setAdresse(adressen);
		return excel;
	}

	/**
	 * Die Bereiche der Blaetter werden SAS-Dateien: ein DATA Step je Bereich.
	 */
	public void testExecute() throws IOException {
		ReadExcel excel = readExcel("work.eins work.zwei", "Daten Zwei", "B2:C3 A2");
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSASCode(1);
		assertTrue(code, code.contains("Data work.eins"));
		assertEquals("[a" + ExcelNachSasTest.T + "1.0, b" + ExcelNachSasTest.T + "2.0]",
				ExcelNachSasTest.csv(code).toString());
		code = excel.getSASCode(2);
		assertTrue(code, code.contains("Data work.zwei"));
		assertEquals("[7.0]", ExcelNachSasTest.csv(code).toString());
	}

	/**
	 * Formeln: ein Wahrheitswert oder Fehler ist ein leeres Feld, ein Zeilenumbruch im Text bleibt
	 * in der Zeile; eine Textspalte ist so breit wie ihr laengster Wert, auch eine Zahl.
	 */
	public void testZellwerte() throws IOException {
		datei = ExcelNachSasTest.mappe(new File(datei.getParentFile(), "werte.xlsx"),
				new String[] { "Werte", "12345.5;=1=1;=\"a\"&CHAR(10)&\"b\"", "ab;=NA();x" });
		ReadExcel excel = readExcel("work.werte", "Werte", "A1:C2");
		excel.setAktualisierenFormeln(1);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSASCode(1);
		assertTrue(code, code.contains("V1    $ 7"));
		String t = ExcelNachSasTest.T;
		assertEquals("[12345.5" + t + t + "a\u001Fb, ab" + t + t + "x]", ExcelNachSasTest.csv(code).toString());
	}

	/**
	 * Eine SAS-Datei fuer mehrere Bereiche: Code 6; eine fehlerhafte Adresse: Code 3.
	 */
	public void testFehlercodes() {
		ReadExcel excel = readExcel("work.eins", "Daten", "B2:C3 B4:C4");
		assertEquals(6, excel.execute());

		excel = readExcel("work.eins", "Daten", "2B");
		assertEquals(3, excel.execute());
		assertEquals("Das erste Zeichen der Adresse 2B muss ein Buchstabe sein.", excel.getFehlertext());
	}

	/**
	 * Adressen: Bereich, Startzelle mit den uebergebenen Zeilen und Spalten, Fehler und Grenzen.
	 */
	public void testAdressen() throws ExcelException {
		CellRangeAddress bereich = ExcelRegion.convertAdresse("aa10:ab12", 1, 1, true);
		assertEquals("AA10:AB12", bereich.formatAsString());
		assertEquals("C5:E14", ExcelRegion.convertAdresse("C5", 10, 3, false).formatAsString());

		String[] fehler = { "A", "AB", "A1:", ":A1", "AAA1", "A1x" };
		for (int i = 0; i < fehler.length; i++) {
			try {
				ExcelRegion.convertAdresse(fehler[i], 1, 1, false);
				fail(fehler[i]);
			} catch (ExcelException e) {
				assertEquals(fehler[i], 3, e.getErrorCode());
			}
		}
		int[][] grenzen = { { 65536, 1, 22 }, { 1, 256, 25 } };
		for (int i = 0; i < grenzen.length; i++) {
			try {
				ExcelRegion.convertAdresse("A1", grenzen[i][0] + 1, grenzen[i][1] + 1, false);
				fail();
			} catch (ExcelException e) {
				assertEquals(grenzen[i][2], e.getErrorCode());
			}
		}
		assertEquals(65535, ExcelRegion.convertAdresse("A1", 65536, 256, false).getLastRow());
	}
}
