package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Test der Konvertierung OdsXML nach TabML, wie SAS sie aufruft; Eingaben werden im Test erzeugt.
 */
public class OdsXmlKonvertierungTest extends TestCase {

	/** Eine Tabelle mit zwei Spalten, einer Kopfzeile und zwei Zeilen im Body. */
	public static final String TABELLE = "<output-object class=\"Table\"><colspecs columns=\"2\">"
			+ "<colgroup><colspec name=\"1\"/></colgroup><colgroup><colspec name=\"2\"/></colgroup></colspecs>"
			+ "<output-head><row><header class=\"Header\" column=\"1\">Region</header>"
			+ "<header class=\"Header\" column=\"2\">Umsatz</header></row></output-head><output-body>"
			+ "<row><header class=\"RowHeader\" column=\"1\">Nord</header><data class=\"Data\" column=\"2\">1234.5</data></row>"
			+ "<row><header class=\"RowHeader\" column=\"1\">Sued</header><data class=\"Data\" column=\"2\">-17</data></row>"
			+ "</output-body></output-object>";

	File ordner;

	/** Eine Tabelle, deren erste Spaltengruppe vorspalten Spalten hat, die zweite eine. */
	static String tabelle(int vorspalten, String zeilen) {
		String spalten = "";
		for (int i = 1; i <= vorspalten; i++) {
			spalten += "<colspec name=\"" + i + "\"/>";
		}
		return "<output-object class=\"Table\"><colspecs columns=\"" + (vorspalten + 1) + "\"><colgroup>" + spalten
				+ "</colgroup><colgroup><colspec name=\"" + (vorspalten + 1) + "\"/></colgroup></colspecs><output-head><row>"
				+ "<header class=\"Header\" column=\"1\">Region</header></row></output-head><output-body>" + zeilen
				+ "</output-body></output-object>";
	}

	/** Eine Zeile des Body aus Zellen "Klasse|Attribute|Text". */
	static String zeile(String... zellen) {
		String zeile = "<row>";
		for (String zelle : zellen) {
			String[] teile = zelle.split("\\|");
			String element = teile[0].equals("Data") ? "data" : "header";
			zeile += "<" + element + " class=\"" + teile[0] + "\" " + teile[1] + ">" + teile[2] + "</" + element + ">";
		}
		return zeile + "</row>";
	}

	protected void setUp() throws IOException {
		ordner = Files.createTempDirectory("odsxml").toFile();
	}

	static File schreiben(File datei, String inhalt) throws IOException {
		Files.write(datei.toPath(), inhalt.getBytes("UTF-8"));
		return datei;
	}

	static String lesen(File datei) throws IOException {
		return new String(Files.readAllBytes(datei.toPath()), "UTF-8");
	}

	/** Eine OdsXML-Datei mit Titel, den Tabellen und einer Fussnote. */
	public static String odsXml(String tabellen) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><odsxml><body><proc name=\"Print\">"
				+ "<title class=\"SystemTitle\">Umsatz nach Region</title><output class=\"Table\">" + tabellen
				+ "</output><footnote class=\"SystemFooter\">Quelle: Beispiel</footnote></proc></body></odsxml>";
	}

	/** Die Aufrufe von SAS mit den Vorgaben; liefert den Rueckgabecode. */
	public static OdsXml2TabML konvertierung(File xml, File tabml, String breiten, String zeilenUmbruch,
			String spaltenUmbruch, String splitten) {
		OdsXml2TabML ods = new OdsXml2TabML();
		ods.setXmlDatei(xml.getPath());
		ods.setTabMLDatei(tabml.getPath());
		ods.setSpaltenBreiten(breiten);
		ods.setSpaltenUmbruchZahl(spaltenUmbruch);
		ods.setZeilenUmbruchZahl(zeilenUmbruch);
		ods.setSpaltenUmbruchTrennzeichen("#");
		ods.setAusgabeSplitten(splitten);
		ods.setAnzahlSpaltenZwUeb("0");
		ods.setAusrichtungZwUeb("center");
		ods.setSasDezimalzeichen("");
		ods.setTabellenNr("0");
		return ods;
	}

	/**
	 * Die OdsXML-Datei wird eine TabML-Datei; ihr Name steht in _odsxml2tabml_dateinamen_.
	 */
	public void testExecuteOdsXml() throws IOException {
		File tabml = new File(ordner, "umsatz.tml");
		OdsXml2TabML ods = konvertierung(schreiben(new File(ordner, "umsatz.xml"), odsXml(TABELLE)), tabml,
				"-", "0", "0", "nein");
		assertEquals(0, ods.executeOdsXml());

		String inhalt = lesen(tabml);
		assertTrue(inhalt, inhalt.contains("xmlns:tml=\"http://www.quasavik.de/schema/tabml/1.0\""));
		assertTrue(inhalt, inhalt.contains("<lf:h column-span=\"2\">Umsatz nach Region</lf:h>"));
		assertTrue(inhalt, inhalt.contains("<lf:h column-start=\"2\">Umsatz</lf:h>"));
		assertTrue(inhalt, inhalt.contains("<lf:r column-start=\"1\">Sued</lf:r>"));
		assertTrue(inhalt, inhalt.contains("<lf:v column-start=\"2\">1234.5</lf:v>"));
		assertTrue(inhalt, inhalt.contains(">Quelle: Beispiel</lf:f>"));
		assertEquals(tabml.getPath(), lesen(new File("_odsxml2tabml_dateinamen_")).trim());
	}

	/**
	 * Geteilte Ausgabe: eine Datei je Tabelle; der Zeilenumbruch beginnt nach n Zeilen einen neuen
	 * Body.
	 */
	public void testSplittenUndZeilenumbruch() throws IOException {
		File xml = schreiben(new File(ordner, "zwei.xml"), odsXml(TABELLE + TABELLE));
		assertEquals(0, konvertierung(xml, new File(ordner, "teil.tml"), "-", "1", "0", "ja").executeOdsXml());

		File teil1 = new File(ordner, "teil_1.tml");
		File teil2 = new File(ordner, "teil_2.tml");
		assertEquals(Arrays.asList(teil1.getPath(), teil2.getPath()),
				Files.readAllLines(new File("_odsxml2tabml_dateinamen_").toPath()));
		String inhalt = lesen(teil2);
		assertTrue(inhalt, inhalt.trim().endsWith("</tml:tabml>"));
		assertEquals(2, inhalt.split("<lf:body>").length - 1);

		// Ein Wert, dessen rows auf der letzten Zeile einer Seite beginnt, steht nur auf der
		// naechsten Seite, auch wenn vor ihm eine Zelle anderer Klasse steht.
		xml = schreiben(new File(ordner, "rows.xml"), odsXml(tabelle(1, zeile("RowHeader|column=\"1\"|Nord",
				"Data|column=\"2\"|1") + zeile("RowHeader|column=\"1\"|Mitte", "Data|column=\"2\" rows=\"3\"|5")
				+ zeile("RowHeader|column=\"1\"|Sued") + zeile("RowHeader|column=\"1\"|West"))));
		File tabml = new File(ordner, "rows.tml");
		assertEquals(0, konvertierung(xml, tabml, "-", "2", "0", "nein").executeOdsXml());
		inhalt = lesen(tabml);
		assertEquals(inhalt, 2, inhalt.split(">5</lf:v>").length);
		assertTrue(inhalt, inhalt.contains("<lf:body>\n<lf:data>\n<lf:row>\n<lf:v column-start=\"2\" row-span=\"2\">5</lf:v>"));
	}

	/**
	 * Spalten fuer Zwischenueberschriften: eine Zeile, die nur eine Zwischenueberschrift ergibt,
	 * schreibt keine leere Zeile, auch als letzte nicht; eine Zelle, die in der zweiten dieser
	 * Spalten beginnt, behaelt die Spalten dahinter.
	 */
	public void testZwischenueberschriften() throws Exception {
		File xml = schreiben(new File(ordner, "zwueb.xml"), odsXml(tabelle(2, zeile("RowHeader|column=\"1\"|Nord")
				+ zeile("RowHeader|column=\"2\"|Hamburg", "Data|column=\"3\"|5") + zeile("RowHeader|column=\"1\"|Sued"))));
		File tabml = new File(ordner, "zwueb.tml");
		OdsXml2TabML ods = konvertierung(xml, tabml, "-", "0", "0", "nein");
		ods.setAnzahlSpaltenZwUeb("1");
		assertEquals(0, ods.executeOdsXml());
		String inhalt = lesen(tabml);
		assertTrue(inhalt, inhalt.contains("<lf:body>\n<lf:subtitle>\n<lf:row>\n<lf:s column-span=\"2\" align=\"center\">Nord</lf:s>\n"
				+ "</lf:row>\n</lf:subtitle>\n<lf:data>\n<lf:row>\n<lf:r column-start=\"1\">Hamburg</lf:r>\n"
				+ "<lf:v column-start=\"2\">5</lf:v>\n</lf:row>\n</lf:data>\n<lf:subtitle>"));
		assertTrue(inhalt, inhalt.contains(">Sued</lf:s>\n</lf:row>\n</lf:subtitle>\n</lf:body>"));

		xml = schreiben(new File(ordner, "zwueb2.xml"), odsXml(tabelle(3,
				zeile("RowHeader|column=\"2\" columns=\"2\"|Hamburg", "Data|column=\"4\"|5"))));
		ods = konvertierung(xml, tabml, "-", "0", "0", "nein");
		ods.setAnzahlSpaltenZwUeb("2");
		assertEquals(0, ods.executeOdsXml());
		inhalt = lesen(tabml);
		assertTrue(inhalt, inhalt.contains("<lf:r column-start=\"1\" column-span=\"1\">Hamburg</lf:r>"));
	}

	/**
	 * Spaltenumbruch: die eine Liste der Fussnoten steht unter jeder Tabelle, links und rechts.
	 */
	public void testSpaltenumbruch() throws IOException {
		File xml = schreiben(new File(ordner, "zwei.xml"), odsXml(TABELLE + TABELLE));
		File tabml = new File(ordner, "umbruch.tml");
		assertEquals(0, konvertierung(xml, tabml, "-", "0", "2", "nein").executeOdsXml());
		String inhalt = lesen(tabml);
		assertEquals(inhalt, 3, inhalt.split("<lf:f column-span=\"1\" align=\"left\" column-start=\"2\">Quelle: Beispiel</lf:f>").length);
	}

	/**
	 * Spaltenbreiten "5/3*5/10*10" mit zwei Spalten fuer Zwischenueberschriften: 16 Spalten in
	 * Prozent; ein "*" am Anfang ergibt Code 2.
	 */
	public void testSpaltenbreiten() throws TabMLException {
		ParamSpaltenbreite breiten = new ParamSpaltenbreite("5/3*5/10*10", 2);
		assertEquals(16, breiten.getSpaltenzahl());
		int[] erwartet = { 0, 0, 4, 4, 4, 4, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 };
		assertTrue(Arrays.toString(breiten.getSpaltenbreiten()),
				Arrays.equals(erwartet, breiten.getSpaltenbreiten()));
		try {
			new ParamSpaltenbreite("5/*5", 0);
			fail();
		} catch (TabMLException e) {
			assertEquals(2, e.getFehlercode());
		}
	}

	/**
	 * Fehlercodes: 5 Datei fehlt, 7 kein XML, 3 falsche Zahl der Spaltenbreiten, 4 ungueltiger
	 * Spaltenumbruch, 9 fehlende Tabellennummer.
	 */
	public void testFehlercodes() throws IOException {
		File xml = schreiben(new File(ordner, "umsatz.xml"), odsXml(TABELLE));
		File tabml = new File(ordner, "umsatz.tml");
		OdsXml2TabML ods = konvertierung(new File(ordner, "fehlt.xml"), tabml, "-", "0", "0", "nein");
		assertEquals(5, ods.executeOdsXml());
		assertEquals("Die OdsXML-Datei ist nicht vorhanden.", ods.getFehlertext());

		ods = konvertierung(schreiben(new File(ordner, "text.xml"), "kein XML"), tabml, "-", "0", "0", "nein");
		assertEquals(7, ods.executeOdsXml());

		ods = konvertierung(xml, tabml, "5/5/5", "0", "0", "nein");
		assertEquals(3, ods.executeOdsXml());
		assertEquals("Die Tabelle hat 2 Spalten,\u00a7aber es wurden 3 Spaltenbreiten angegeben.", ods.getFehlertext());

		assertEquals(4, konvertierung(xml, tabml, "-", "0", "3", "nein").executeOdsXml());

		ods = konvertierung(xml, tabml, "-", "0", "0", "nein");
		ods.setTabellenNr("2");
		assertEquals(9, ods.executeOdsXml());
		assertEquals("Die Tabelle Nr.: 2 ist nicht vorhanden.", ods.getFehlertext());
	}
}
