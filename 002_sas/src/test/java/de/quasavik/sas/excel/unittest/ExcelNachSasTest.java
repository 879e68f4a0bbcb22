package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.Excel2SasCsvParsen;
import de.quasavik.sas.excel.ExcelParseXml;
import de.quasavik.sas.excel.ExcelToSas;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Test von ExcelToSas, wie SAS es aufruft, auf Arbeitsmappen, die der Test schreibt.
 */
public class ExcelNachSasTest extends TestCase {

	/** Das Feldtrennzeichen der CSV-Datei. */
	static final String T = "\u007f";

	File ordner;

	protected void setUp() throws IOException {
		ordner = Files.createTempDirectory("excel").toFile();
	}

	/**
	 * Schreibt eine Arbeitsmappe: je Blatt der Name, dann die Zeilen mit ";" zwischen den Zellen;
	 * Zahlen werden numerisch, "=" beginnt eine Formel, eine leere Angabe bleibt ohne Zelle.
	 */
	static File mappe(File datei, String[]... blaetter) throws IOException {
		Workbook wb = datei.getName().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		for (String[] blatt : blaetter) {
			Sheet sheet = wb.createSheet(blatt[0]);
			for (int z = 1; z < blatt.length; z++) {
				Row row = sheet.createRow(z - 1);
				String[] zellen = blatt[z].split(";", -1);
				for (int s = 0; s < zellen.length; s++) {
					if (zellen[s].isEmpty()) {
						continue;
					}
					Cell cell = row.createCell(s);
					if (zellen[s].startsWith("=")) {
						cell.setCellFormula(zellen[s].substring(1));
					} else if (zellen[s].matches("-?[0-9.]+")) {
						cell.setCellValue(Double.parseDouble(zellen[s]));
					} else {
						cell.setCellValue(zellen[s]);
					}
				}
			}
		}
		try (FileOutputStream out = new FileOutputStream(datei)) {
			wb.write(out);
		}
		wb.close();
		return datei;
	}

	/** Die Zeilen der CSV-Datei, die der DATA Step einliest. */
	static List<String> csv(String dataStep) throws IOException {
		Matcher m = Pattern.compile("infile \"([^\"]+)\"").matcher(dataStep);
		assertTrue(dataStep, m.find());
		return Files.readAllLines(new File(m.group(1)).toPath());
	}

	/** Ob dieser Prozess die Datei offen haelt (unter Linux in /proc/self/fd). */
	static boolean offen(File datei) throws IOException {
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			if (fds[i].getCanonicalFile().equals(datei.getCanonicalFile())) {
				return true;
			}
		}
		return false;
	}

	/** Die Aufrufe von SAS fuer ein Blatt (isOnlyFile 1) oder alle Blaetter (0). */
	static ExcelToSas excelToSas(File datei, String blatt, double onlyFile, double label, double parsen) {
		ExcelToSas excel = new ExcelToSas();
		excel.setLogEinstellungen("info", new File(datei.getParentFile(), "excel.log").getPath(), "nein");
		excel.setSasDatei("work.daten");
		excel.setAllgemein(datei.getPath(), "", blatt, "A1");
		excel.setIsOnlyFile(onlyFile);
		excel.setLibName("lib");
		excel.setWithLabel(label);
		excel.setVarPrefix("");
		excel.setPrefix("");
		excel.setSuffix("");
		excel.setIsZeitreihe(0);
		excel.setIgnoreLeerzeilen(0);
		excel.setParsenExcelToSas(parsen);
		return excel;
	}

	/**
	 * Ein Blatt: die erste Zeile gibt die Variablen, die Zeilen gehen in die CSV-Datei, die der
	 * DATA Step einliest.
	 */
	public void testEinBlatt() throws IOException {
		File datei = mappe(new File(ordner, "daten.xlsx"), new String[] { "Daten", "name;wert", "a;1.5", "b;2" });
		ExcelToSas excel = excelToSas(datei, "Daten", 1, 0, 0);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSasCode();
		assertTrue(code, code.contains("Data work.daten"));
		assertTrue(code, code.contains("name    $ 1"));
		assertTrue(code, code.contains("wert      8"));
		assertEquals("[a" + T + "1.5, b" + T + "2.0]", csv(code).toString());
		assertTrue(excel.getSasInclCode(), excel.getSasInclCode().startsWith("%include '"));
		assertFalse(excel.isWarnungen());
	}

	/**
	 * Mit Labels ist die zweite Zeile die Beschriftung; eine Zeitreihe hat Datumswerte in der
	 * ersten Spalte, die als SAS-Datum ankommen, auch aus Formeln; Formeln werden neu berechnet,
	 * ein Wahrheitswert oder Fehler als Ergebnis ist ein leeres Feld.
	 */
	public void testLabelsZeitreiheFormeln() throws IOException {
		File datei = mappe(new File(ordner, "reihe.xls"), new String[] { "Reihe", "datum;wert", "Stichtag;Betrag",
				"21916;=2*3", "21917;4", "=21916+2;=1=1", "=21916+3;=NA()", ";=1=1" });
		ExcelToSas excel = excelToSas(datei, "Reihe", 1, 1, 0);
		excel.setIsZeitreihe(1);
		excel.setAktualisierenFormeln(1);
		excel.setIgnoreLeerzeilen(1);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSasCode();
		assertTrue(code, code.contains("datum = 'Stichtag'"));
		assertTrue(code, code.contains("datum DDMMYYp10."));
		assertEquals("[0.0" + T + "6.0, 1.0" + T + "4.0, 2.0" + T + ", 3.0" + T + "]", csv(code).toString());
	}

	/**
	 * Die Variablen beginnen mit der ersten Zelle der ersten Zeile, auch rechts von Spalte A;
	 * Zellen rechts der letzten Variable werden nicht gelesen; eine Textspalte ist so breit wie
	 * ihr laengster Wert, auch eine Zahl.
	 */
	public void testSpaltenDerNamen() throws IOException {
		File datei = mappe(new File(ordner, "spalten.xlsx"),
				new String[] { "Spalten", ";name;wert", ";12345.5;1", ";a;2", ";;;;x" });
		ExcelToSas excel = excelToSas(datei, "Spalten", 1, 0, 0);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSasCode();
		assertTrue(code, code.contains("name    $ 7"));
		assertTrue(code, code.contains("wert      8"));
		assertEquals("[12345.5" + T + "1.0, a" + T + "2.0, ]", csv(code).toString());
	}

	/**
	 * Ungueltige SAS-Namen werden mit einer Warnung angepasst: Variablen aus der ersten Zeile und
	 * der Name aus Prefix, SAS-Datei und Suffix.
	 */
	public void testNamenNormalisiert() throws IOException {
		File datei = mappe(new File(ordner, "namen.xlsx"), new String[] { "Namen", "Wert x;2 Spalte", "1;2" });
		ExcelToSas excel = excelToSas(datei, "Namen", 1, 0, 0);
		excel.setSuffix("-neu");
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSasCode();
		assertTrue(code, code.contains("Data work.daten_neu"));
		assertTrue(code, code.contains("Wert_x") && code.contains("_2_Spalte"));
		String warnungen = excel.getWarnungenText();
		assertTrue(warnungen, excel.isWarnungen());
		assertTrue(warnungen, warnungen.contains("daten-neu wird in daten_neu"));
		assertTrue(warnungen, warnungen.contains("Variablenname Wert x der (SAS-Datei work.daten_neu) wird in Wert_x"));
	}

	/**
	 * Leere Zeilen am Ende werden mit setIgnoreLeerzeilen(1) uebergangen, sonst eingelesen.
	 */
	public void testLeerzeilenAmEnde() throws IOException {
		File datei = mappe(new File(ordner, "leer.xlsx"), new String[] { "Leer", "a;b", "1;2", "3;4", ";", " ; " });
		ExcelToSas excel = excelToSas(datei, "Leer", 1, 0, 0);
		excel.setIgnoreLeerzeilen(1);
		assertEquals(0, excel.execute());
		assertEquals(2, csv(excel.getSasCode()).size());

		excel = excelToSas(datei, "Leer", 1, 0, 0);
		assertEquals(0, excel.execute());
		assertEquals(4, csv(excel.getSasCode()).size());
	}

	/**
	 * Alle Blaetter: ein DATA Step je Blatt, die SAS-Datei heisst wie das Blatt in setLibName; ein
	 * leeres Blatt bekommt keinen.
	 */
	public void testAlleBlaetter() throws IOException {
		File datei = mappe(new File(ordner, "alle.xls"), new String[] { "Erstes Blatt", "x", "1" },
				new String[] { "Leer" }, new String[] { "3", "y;z", "a;b" });
		ExcelToSas excel = excelToSas(datei, "1", 0, 0, 0);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		assertTrue(excel.getSasCodeArray(1), excel.getSasCodeArray(1).contains("Data lib.Erstes_Blatt"));
		assertEquals("[1.0]", csv(excel.getSasCodeArray(1)).toString());
		assertEquals(" ", excel.getSasCodeArray(2));
		assertTrue(excel.getSasCodeArray(3), excel.getSasCodeArray(3).contains("Data lib._3"));
		assertTrue(excel.getSasInclCodeArray(3), excel.getSasInclCodeArray(3).startsWith("%include '"));
	}

	/**
	 * Sind alle Blaetter leer, ist der Code 31.
	 */
	public void testAlleBlaetterLeer() throws IOException {
		File datei = mappe(new File(ordner, "leer.xls"), new String[] { "A" }, new String[] { "B" });
		ExcelToSas excel = excelToSas(datei, "1", 0, 0, 0);
		assertEquals(31, excel.execute());
		assertTrue(excel.getFehlertext(), excel.getFehlertext().startsWith("Es konnte kein Arbeitsblatt eingelesen werden."));
	}

	/**
	 * Mit setParsenExcelToSas(1) liest der SAX-Parser .xlsx-Dateien: ein Blatt und alle Blaetter;
	 * danach ist die Datei wieder geschlossen.
	 */
	public void testParsen() throws IOException {
		File datei = mappe(new File(ordner, "parsen.xlsx"),
				new String[] { "Daten", "name;wert", "Name;Wert", "a;1.5", "b;2" }, new String[] { "Leer" });
		ExcelToSas excel = excelToSas(datei, "Daten", 1, 1, 1);
		assertEquals(excel.getFehlertext(), 0, excel.execute());
		String code = excel.getSasCode();
		assertTrue(code, code.contains("Data work.daten"));
		assertTrue(code, code.contains("wert = \"Wert\""));
		assertEquals("[a" + T + "1.5, b" + T + "2.0]", csv(code).toString());
		assertFalse(offen(datei));

		excel = excelToSas(datei, "1", 0, 0, 1);
		assertEquals(excel.getFehlertext(), 0, excel.execute());
		assertTrue(excel.getSasCodeArray(1), excel.getSasCodeArray(1).contains("Data lib.Daten"));
		assertEquals(" ", excel.getSasCodeArray(2));
		assertFalse(offen(datei));
	}

	/**
	 * Parsen: ein leeres Label bleibt leer; in einer Zeitreihe werden die Zeilenumbrueche vor der
	 * Ausgabe zurueckgewandelt; eine Zahl macht eine Textspalte breiter.
	 */
	public void testParsenLabelsZeitreihe() throws IOException {
		File datei = mappe(new File(ordner, "reihe.xlsx"),
				new String[] { "Reihe", "datum;text", "Stichtag;", "21916;12345.5", "21917;a\nb" });
		ExcelToSas excel = excelToSas(datei, "Reihe", 1, 1, 1);
		excel.setIsZeitreihe(1);
		assertEquals(excel.getFehlertext(), 0, excel.execute());

		String code = excel.getSasCode();
		assertTrue(code, code.contains("text = \"\""));
		assertTrue(code, code.contains("text $7."));
		assertFalse(code, code.substring(0, code.indexOf("translate(")).contains("output;"));
		assertEquals("[0.0" + T + "12345.5, 1.0" + T + "a\u001Fb]", csv(code).toString());
	}

	/**
	 * Parsen: ein Text aus mehreren formatierten Teilen ist ein Wert in seiner Spalte.
	 */
	public void testParsenFormatierterText() throws Exception {
		ExcelToSas excel = excelToSas(new File(ordner, "blatt.xlsx"), "1", 1, 0, 1);
		Excel2SasCsvParsen csv = new Excel2SasCsvParsen(excel, new File(ordner, "blatt.csv").getPath(),
				new File(ordner, "blatt.sas").getPath(), false);
		String blatt = "<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>name</t></is></c>"
				+ "<c r=\"B1\" t=\"inlineStr\"><is><t>wert</t></is></c></row><row r=\"2\"><c r=\"A2\" t=\"inlineStr\">"
				+ "<is><r><rPr><b/></rPr><t>Hal</t></r><r><t>lo</t></r></is></c><c r=\"B2\"><v>2</v></c></row>"
				+ "</sheetData></worksheet>";
		new ExcelParseXml(csv).processSheet(new ByteArrayInputStream(blatt.getBytes("UTF-8")), null);
		csv.closeCsvDatei();
		assertEquals("[Hallo" + T + "2.0]", csv(csv.getDataStep()).toString());
	}

	/**
	 * Die Zahl der Blaetter, oder -1 mit dem Fehlertext.
	 */
	public void testAnzahlSheets() throws IOException {
		File datei = mappe(new File(ordner, "drei.xlsx"), new String[] { "A" }, new String[] { "B" }, new String[] { "C" });
		assertEquals(3, excelToSas(datei, "1", 0, 0, 0).readAnzahlSheets());

		ExcelToSas excel = excelToSas(new File(ordner, "fehlt.xlsx"), "1", 0, 0, 0);
		assertEquals(-1, excel.readAnzahlSheets());
		assertEquals("Die Excel-Datei " + new File(ordner, "fehlt.xlsx").getPath() + " existiert nicht.", excel.getFehlertext());
	}
}
