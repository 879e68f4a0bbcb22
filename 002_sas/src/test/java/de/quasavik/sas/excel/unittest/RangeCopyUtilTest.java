package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel22.RangeCopyUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Test von RangeCopyUtil: als Objekt, wie SAS es aufruft, und als Programm mit Parameterdatei.
 */
public class RangeCopyUtilTest extends TestCase {

	private File ordner;
	private File vorlage;
	private File daten;
	private File ziel;

	protected void setUp() throws IOException {
		ordner = Files.createTempDirectory("range").toFile();
		vorlage = ExcelNachSasTest.mappe(new File(ordner, "vorlage.xlsx"), new String[] { "Ziel", "Kopf" },
				new String[] { "Quelle", "7;8" });
		daten = ExcelNachSasTest.mappe(new File(ordner, "daten.xlsx"),
				new String[] { "Quelle", "1;2;3", "4;5;6", "7;8;9", "10;11;12" });
		ziel = new File(ordner, "ziel.xlsx");
	}

	private String blatt(String name) throws IOException {
		return ExcelSchreibenTest.blatt(ziel, name);
	}

	/**
	 * 3 Zeilen und 2 Spalten ab A1 der Datendatei kommen ab D1 in die Kopie der Vorlage.
	 */
	public void testKopieren() throws IOException {
		RangeCopyUtil copy = new RangeCopyUtil();
		copy.setRowCountLimit(100);
		copy.setColumnCountLimit(10);
		copy.setCellCountLimit(1000);
		copy.setFileSizeLimit(1000000);
		copy.setTemplateFile(vorlage.getPath());
		copy.setSourceFile(daten.getPath());
		copy.setTargetFile(ziel.getPath());
		copy.setSource("Quelle", "A1", 3, 2);
		copy.setTarget("Ziel", "D1");
		copy.doCopy();
		copy.save();
		copy.close();

		assertFalse(copy.getErrorMessage(), copy.getErrorMode());
		assertEquals("Kopf;;;1.0;2.0;|;;;4.0;5.0;|;;;7.0;8.0;|", blatt("Ziel"));
		assertFalse(new File(copy.getWorkFile()).exists());
	}

	/**
	 * Ohne Datendatei wird aus der Vorlage selbst kopiert; deleteSourceSheet entfernt das
	 * Quellblatt.
	 */
	public void testAusVorlageOhneQuellblatt() throws IOException {
		RangeCopyUtil copy = new RangeCopyUtil(vorlage.getPath());
		copy.setTargetFile(ziel.getPath());
		copy.setSource("Quelle", "A1", 1, 2);
		copy.setTarget("Ziel", "A3");
		copy.doCopy();
		copy.deleteSourceSheet();
		copy.save();

		assertFalse(copy.getErrorMessage(), copy.getErrorMode());
		assertEquals("Kopf;|7.0;8.0;|", blatt("Ziel"));
		try (Workbook wb = WorkbookFactory.create(ziel)) {
			assertNull(wb.getSheet("Quelle"));
		}
	}

	/**
	 * Ueberschreitet die Quelle eine Grenze, geht RangeCopyUtil in den Fehlermodus und fuehrt
	 * nichts mehr aus, bis resetErrorMode.
	 */
	public void testGrenzenUndFehlermodus() {
		RangeCopyUtil copy = new RangeCopyUtil(vorlage.getPath());
		copy.setSourceFile(daten.getPath());
		copy.setCellCountLimit(5);
		copy.setSource("Quelle", "A1", 3, 2);
		assertTrue(copy.getErrorMode());
		assertEquals("java.lang.Exception: Die Anzahl Zellen der aktuellen Datei (6) \u00fcberschreitet"
				+ " die maximal verarbeitbare Anzahl Zellen (5).", copy.getErrorMessage());
		copy.setTargetFile(ziel.getPath());
		copy.save();
		assertFalse(ziel.exists());

		copy.resetErrorMode();
		assertFalse(copy.getErrorMode());
		copy.setFileSizeLimit(10);
		copy.setSource("Quelle", "A1", 1, 1);
		assertTrue(copy.getErrorMessage(), copy.getErrorMessage().contains("Groesse der Eingabedatei"));
		copy.close();
	}

	/**
	 * Als Programm: die Parameter stehen zeilenweise in der Datei, die main erhaelt.
	 */
	public void testMain() throws IOException {
		File parameter = new File(ordner, "parameter.txt");
		Files.write(parameter.toPath(), Arrays.asList("100", "10", "1000", "1000000", vorlage.getPath(),
				daten.getPath(), "Quelle", "B2", "2", "2", ziel.getPath(), "Ziel", "A2"));
		RangeCopyUtil.main(new String[] { parameter.getPath() });
		assertEquals("Kopf;|5.0;6.0;|8.0;9.0;|", blatt("Ziel"));
	}
}
