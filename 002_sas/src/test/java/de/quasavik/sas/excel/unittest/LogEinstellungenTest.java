package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelToSas;
import de.quasavik.sas.tabml.TabML2Sas;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Test des Loggings ueber setLogEinstellungen: die Logzeilen beider Module landen in der Datei.
 */
public class LogEinstellungenTest extends TestCase {

	private File logDatei;

	protected void setUp() throws IOException {
		logDatei = File.createTempFile("sas", ".log");
		logDatei.deleteOnExit();
	}

	private String lesen() throws IOException {
		return new String(Files.readAllBytes(logDatei.toPath()), "UTF-8");
	}

	/** Ein Lauf von TabML2Sas (001_sas) auf eine fehlende Datei; Rueckgabe 3. */
	private void tabML2Sas(String level, String anhaengen) {
		TabML2Sas tabml = new TabML2Sas();
		tabml.setLogEinstellungen(level, logDatei.getPath(), anhaengen);
		tabml.setTabMLDatei("fehlt.tml");
		tabml.setDataSet("work.a");
		tabml.setDezimalZeichen("-");
		assertEquals(3, tabml.executeTabML());
	}

	/**
	 * Die Logzeilen der Klassen beider Module gehen in die Datei.
	 */
	public void testLogBeiderModule() throws IOException {
		tabML2Sas("debug", "nein");
		ExcelToSas excel = new ExcelToSas();
		excel.setAllgemein("fehlt.xlsx", "", "", "");
		assertEquals(-1, excel.readAnzahlSheets());

		String log = lesen();
		assertTrue(log, log.contains("DEBUG de.quasavik.sas.tabml.TabML2Sas"));
		assertTrue(log, log.contains("tabMLDatei = fehlt.tml"));
		assertTrue(log, log.contains("DEBUG de.quasavik.sas.excel.ExcelToSas"));
		assertTrue(log, log.contains("Vor erstzenHOME = fehlt.xlsx"));
	}

	/**
	 * "nein" und 0 ueberschreiben die Datei, jeder andere Wert haengt an.
	 */
	public void testAnhaengenUndUeberschreiben() throws IOException {
		tabML2Sas("debug", "nein");
		tabML2Sas("debug", "ja");
		new TabML2Sas().setLogEinstellungen("debug", logDatei.getPath(), 1);
		tabML2Sas("info", "ja");
		assertEquals(2, lesen().split("tabMLDatei = ").length - 1);
		assertEquals(3, lesen().split("ERROR").length - 1);

		new TabML2Sas().setLogEinstellungen("debug", logDatei.getPath(), 0);
		tabML2Sas("debug", "ja");
		assertEquals(1, lesen().split("tabMLDatei = ").length - 1);
	}

	/**
	 * Eine Ebene ueber debug laesst die Debug-Zeilen weg; "off" und "nein" aendern nichts.
	 */
	public void testLevel() throws IOException {
		tabML2Sas("error", "nein");
		new TabML2Sas().setLogEinstellungen("off", "anderes.log", "nein");
		new TabML2Sas().setLogEinstellungen("nein");
		tabML2Sas("off", "nein");

		String log = lesen();
		assertFalse(log, log.contains("tabMLDatei = "));
		assertEquals(2, log.split("ERROR de.quasavik.sas.tabml.TabML2Sas").length - 1);
		assertFalse(new File("anderes.log").exists());
	}

	/**
	 * Ohne gesetzte Ebene (Logging in SAS abgeschaltet) laeuft ExcelToSas wie ausserhalb des
	 * Debug-Modus und gibt 0 zurueck.
	 */
	public void testOhneEbene() throws IOException {
		Logger logger = Logger.getLogger("de.quasavik.sas");
		Level vorher = logger.getLevel();
		logger.setLevel(null);
		try {
			File datei = ExcelNachSasTest.mappe(new File(logDatei.getParentFile(), "ohneEbene.xlsx"),
					new String[] { "Umsatz", "land;wert", "a;1" });
			datei.deleteOnExit();
			ExcelToSas excel = new ExcelToSas();
			excel.setLogEinstellungen("nein", "x.log", "nein");
			excel.setSasDatei("work.land");
			excel.setAllgemein(datei.getPath(), "", "Umsatz", "A1");
			excel.setIsOnlyFile(1);
			assertEquals(excel.getFehlertext(), 0, excel.execute());
			assertTrue(excel.getSasCode(), excel.getSasCode().contains("Data work.land"));
		} finally {
			logger.setLevel(vorher);
		}
	}
}
