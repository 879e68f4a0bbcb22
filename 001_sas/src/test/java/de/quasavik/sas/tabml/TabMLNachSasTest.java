package de.quasavik.sas.tabml;

import de.quasavik.sas.odsxml.OdsXml2TabML;
import de.quasavik.sas.odsxml.OdsXmlKonvertierungTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Test von TabML2Sas, wie SAS es aufruft: ein DATA Step je Frame und seine Datendatei.
 */
public class TabMLNachSasTest extends TestCase {

	private File ordner;

	protected void setUp() throws IOException {
		ordner = Files.createTempDirectory("tabml").toFile();
	}

	/** Eine TabML-Datei mit einem Frame aus drei Spalten. */
	private File tabml(String kopf, String daten) throws IOException {
		File datei = new File(ordner, "t.tml");
		Files.write(datei.toPath(), ("<tml:tabml xmlns:tml=\"http://www.quasavik.de/schema/tabml/1.0\""
				+ " xmlns:lf=\"http://www.quasavik.de/schema/tabml-layout/1.0\"><tml:table><lf:layoutFormat>"
				+ "<lf:columnStructure><lf:column/><lf:column/><lf:column/></lf:columnStructure><lf:frame>"
				+ "<lf:head>" + kopf + "</lf:head><lf:body><lf:data>" + daten
				+ "</lf:data></lf:body></lf:frame></lf:layoutFormat></tml:table></tml:tabml>").getBytes("UTF-8"));
		return datei;
	}

	private TabML2Sas ausfuehren(File datei, String umbruch, String dezimal, int erwartet) {
		TabML2Sas tabML = new TabML2Sas();
		tabML.setTabMLDatei(datei.getPath());
		tabML.setDataSet("work.umsatz");
		tabML.setLabelUmbruchZeichen(umbruch);
		tabML.setDezimalZeichen(dezimal);
		assertEquals(tabML.getFehlertext(), erwartet, tabML.executeTabML());
		return tabML;
	}

	private static String daten(int nr) throws IOException {
		return new String(Files.readAllBytes(new File("_tabml2sas_" + nr + ".txt").toPath()), "UTF-8");
	}

	/**
	 * Die TabML-Datei, die OdsXml2TabML schreibt, wird ein DATA Step mit seiner Datendatei.
	 */
	public void testExecuteTabML() throws IOException {
		File xml = new File(ordner, "umsatz.xml");
		Files.write(xml.toPath(), OdsXmlKonvertierungTest.odsXml(OdsXmlKonvertierungTest.TABELLE).getBytes("UTF-8"));
		File datei = new File(ordner, "umsatz.tml");
		OdsXml2TabML ods = OdsXmlKonvertierungTest.konvertierung(xml, datei, "-", "0", "0", "nein");
		assertEquals(0, ods.executeOdsXml());

		TabML2Sas tabML = ausfuehren(datei, "minus", "-", 0);
		assertEquals(1, tabML.getAnzahlTabellen());
		String code = tabML.getSasCode(1);
		assertTrue(code, code.startsWith("Data work.umsatz ; \nLength Text1 $4 ; \nLabel Text1='Region';\n"
				+ "Label Wert1='Umsatz';\ninfile '_tabml2sas_1.txt' delimiter='09'x lrecl=10000 dsd;\n"
				+ "input Text1 $ Wert1 ;\n\nrun;\n"));
		assertTrue(code, code.contains("rc = filename(fname, \"_tabml2sas_1.txt\");"));
		assertEquals("Nord\t1234.5\nSued\t-17\n", daten(1));
	}

	/**
	 * Kopfzellen mit column-span und column-start: die Zeilen des Kopfes werden mit dem
	 * Umbruchzeichen zum Label verbunden.
	 */
	public void testLabels() throws IOException {
		File datei = tabml("<lf:row><lf:h column-start=\"2\" column-span=\"2\">Umsatz</lf:h></lf:row>"
				+ "<lf:row><lf:h column-start=\"1\">Region</lf:h><lf:h column-start=\"2\">2024</lf:h><lf:h>2025</lf:h></lf:row>",
				"<lf:row><lf:r>Nord</lf:r><lf:v>1</lf:v><lf:v>2</lf:v></lf:row>");
		String code = ausfuehren(datei, "stern", "-", 0).getSasCode(1);
		assertTrue(code, code.contains("Label Text1='Region';\nLabel Wert1='Umsatz * 2024';\nLabel Wert2='Umsatz * 2025';\n"));
		code = ausfuehren(datei, "und", "-", 0).getSasCode(1);
		assertTrue(code, code.contains("Label Wert2='Umsatz & 2025';"));
	}

	/**
	 * Werte: mit "komma" ist das Komma das Dezimalzeichen, sonst der Punkt; ein einzelnes "-"
	 * wird 0, ein leerer Wert der fehlende Wert ".".
	 */
	public void testDezimalzeichen() throws IOException {
		String kopf = "<lf:row><lf:h>Text</lf:h><lf:h>A</lf:h><lf:h>B</lf:h></lf:row>";
		ausfuehren(tabml(kopf, "<lf:row><lf:r>a</lf:r><lf:v>-1.234,5</lf:v><lf:v>-</lf:v></lf:row>"
				+ "<lf:row><lf:r></lf:r><lf:v>7</lf:v><lf:v></lf:v></lf:row>"), "minus", "komma", 0);
		assertEquals("a\t-1234.5\t0\n \t7\t.\n", daten(1));
		ausfuehren(tabml(kopf, "<lf:row><lf:r>a</lf:r><lf:v>1,234.5</lf:v><lf:v>2</lf:v></lf:row>"), "minus", "punkt", 0);
		assertEquals("a\t1234.5\t2\n", daten(1));
		// Eine leere erste Spalte (b) wird nicht gelesen: die Zeile beginnt mit dem ersten Wert.
		String code = ausfuehren(tabml(kopf, "<lf:row><lf:b/><lf:r>a</lf:r><lf:v>7</lf:v></lf:row>"), "minus", "-", 0)
				.getSasCode(1);
		assertTrue(code, code.contains("input Text1 $ Wert1 ;"));
		assertEquals("a\t7\n", daten(1));
	}

	/**
	 * Eine Datei ohne Tabelle und eine fehlende Datei sind kein gueltiges TabML: Code 3.
	 */
	public void testKeinTabML() throws IOException {
		File datei = new File(ordner, "leer.tml");
		Files.write(datei.toPath(), "<tml:tabml xmlns:tml=\"http://www.quasavik.de/schema/tabml/1.0\"/>".getBytes("UTF-8"));
		assertEquals("Kein g\u00fcltiges TabML.", ausfuehren(datei, "minus", "-", 3).getFehlertext());
		ausfuehren(new File(ordner, "fehlt.tml"), "minus", "-", 3);
	}
}
