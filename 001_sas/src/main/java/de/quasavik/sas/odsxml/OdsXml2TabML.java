package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.SAXEigeneException;
import de.quasavik.sas.tabml.allgemein.TabMLException;

import quasavik.sas.BasisMakro;
import quasavik.sas.Util;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * 
 * Mit diesem SAS-Makro ist es möglich die OdsXML-Daten (Open Document
 * Spreadsheet) in das TabML-Format zu konvertieren.
 * 
 */
public class OdsXml2TabML extends BasisMakro {

	private static final Log LOG = LogFactory.getLog(OdsXml2TabML.class
			.getName());

	/**
	 * Dateiname der übergebenen Odsxml-Datei.
	 */
	private String xmlDatei;

	/**
	 * Dateiname der geschriebenen TabML-Datei.
	 */
	private String tabMLDatei;

	/**
	 * Parameterstring der übergebenen Spaltenbreiten.
	 */
	private String spaltenBreiten;

	/**
	 * Anzahl der Zeilen nach der ein Zeilenumbruch gemacht wird.
	 * 0 bedeutet kein Zeilenumbruch.
	 */
	private int zeilenUmbruchZahl;

	/**
	 * Anzahl der Spalten nach der ein Spaltenumbruch gemacht wird.
	 * 0 bedeutet kein Spaltenumbruch.
	 */
	private int spaltenUmbruchZahl;

	/**
	 * Zeichen, mit dem die Spaltenumbrüche gekennzeichnet werden.
	 */
	private String spaltenUmbruchTrennzeichen;

	/**
	 * Kennzeichen, ob die OdsXml-Tabelle auf mehrere
	 * Dateien aufgeteilt wird.
	 */

	private boolean ausgabeSplitten;

	/**
	 * Anzahl der Spalten, die einen Spaltenübertitel besitzen, links vor der 
	 * ersten Spalte.
	 */

	private int anzahlZwUeberschriften;

	/**
	 * Ausrichtung (left, right, center) der Zwischenüberschrift.
	 */
	private String ausrichtungZwUeb;

	/**
	 * Das Dezimalzeichen, das verwendet werden soll.
	 */
	private String sasDezimalzeichen;

	/**
	 * Tabellennummer, bei der mit der Verarbeitung losgelegt wird.
	 */
	private int tabellenNr;

	/**
	 * Klasse, die die Spaltenbreiten verarbeitet.
	 */
	private ParamSpaltenbreite parSpBr;

	/**
	 * Klasse, die die Ausgabe der TabML-Datei vorbereitet.
	 */
	private AusgabeTabML agTabML;

	/**
	 * Klasse zum Erhalt verschiedener Informationen.
	 */
	private HilfsMethoden hMethoden;

	/**
	 * Setzen des Dateinamens der OdsXML-Datei.
	 * 
	 * @param xmlDatei 
	 *            Name der Eingabedatei im OdsXML-Format
	 */
	public void setXmlDatei(String xmlDatei) {
		this.xmlDatei = xmlDatei;
	}

	/**
	 * Setzen des Dateinamens der TabML-Datei.
	 * 
	 * @param tabMLDatei
	 *            Name der Ausgabedatei im TabML-Format.
	 *            
	 */
	
	public void setTabMLDatei(String tabMLDatei) {
		this.tabMLDatei = tabMLDatei;
	}

	/**
	 * Setzen des Parameterstring für die Spaltenbreiten.
	 * 
	 * @param spaltenBreiten 
	 *            Angabe der Spaltenbreiten z.B. 9/7/7*6
	 */

	public void setSpaltenBreiten(String spaltenBreiten) {
		this.spaltenBreiten = spaltenBreiten;
	}

	/**
	 * Setzen der Zeilenanzahl, nach der ein Umbruch in der TabML-Datei
	 * gemacht werden soll.
	 * 
	 * @param zeilenUmbruchZahl
	 *            Zeilenanzahl für den Umbruch
	 *            
	 */
	public void setZeilenUmbruchZahl(String zeilenUmbruchZahl) {
		// Integer.parseInt throws NumberFormatException on null or non-numeric text, here in the
		// setter and not inside executeOdsXml.
		this.zeilenUmbruchZahl = Integer.parseInt(zeilenUmbruchZahl);
	}

	/**
	 * Setzen der Spaltenanzahl, nach der ein Umbruch in der TabML-Datei
	 * gemacht werden soll.
	 * 
	 * @param spaltenUmbruchZahl
	 *            Spaltenanzahl für den Umbruch
	 *            
	 */
	public void setSpaltenUmbruchZahl(String spaltenUmbruchZahl) {
		// Same parsing rule as setZeilenUmbruchZahl; the value is adjusted later in executeOdsXml.
		this.spaltenUmbruchZahl = Integer.parseInt(spaltenUmbruchZahl);
	}

	/**
	 * Setzen des Trennzeichens für Spaltenumbrüche.
	 * 
	 * @param spaltenUmbruchTrennzeichen
	 *            Umbruchzeichen für die TabML-Datei
	 */
	public void setSpaltenUmbruchTrennzeichen(
			String spaltenUmbruchTrennzeichen) {
		this.spaltenUmbruchTrennzeichen = spaltenUmbruchTrennzeichen;
	}

	/**
	 * Setzen des Kennzeichens, ob die OdsXml-Tabelle auf mehrere
	 * Dateien aufgeteilt werden soll.
	 * 
	 * @param ausgabeSplitten
	 *            Ja:		Ausgabe wird aufgesplittet
	 *            
	 */
	public void setAusgabeSplitten(String ausgabeSplitten) {
		// Only "ja", in any case, gives true; "nein" or any other text gives false.
		this.ausgabeSplitten = getJaNein(ausgabeSplitten);
	}

	/**
	 * Setzen des Anzahl der Zusätzlichen Spaltenüberschriften auf der linken Seite.
	 * 
	 * @param anzahlZwUeberschriften
	 *            Anzahlder Spalten mit Zwischenueberschriften
	 *            
	 */
	public void setAnzahlSpaltenZwUeb(String anzahlZwUeberschriften) {
		// Throws NumberFormatException on non-numeric text; negative values are clamped to 0 later
		// by ParamSpaltenbreite.
		this.anzahlZwUeberschriften = Integer.parseInt(anzahlZwUeberschriften);
	}

	/**
	 * Setzen der Ausrichtung des Textes der Zwischenüberschriften
	 * left, center, right
	 * 
	 * @param ausrichtungZwUeb Ausrichtung der Zwischenüberschriften
	 */
	public void setAusrichtungZwUeb(String ausrichtungZwUeb) {
		this.ausrichtungZwUeb = ausrichtungZwUeb;
	}

	/**
	 * Setzt über die Option das für SAS Verwendete Dezimalzeichen.
	 * 
	 * @param sasDezimalzeichen
	 *            Dezimalzeichen von SAS
	 */
	public void setSasDezimalzeichen(String sasDezimalzeichen) {
		this.sasDezimalzeichen = sasDezimalzeichen;
	}

	/**
	 * Setzen der Tabllenenummer.Mit dieser Nummer startet die Verarbeitung
	 * 
	 * @param tabellenNr
	 *            Nummmer bei der die Verarbeitung losgeht.
	 */
	public void setTabellenNr(String tabellenNr) {
		// Throws NumberFormatException on non-numeric text; the number is passed unchanged to both
		// content handlers.
		this.tabellenNr = Integer.parseInt(tabellenNr);
	}

	/**
	 * Methode übersetzt eingelesene "Ja" oder "Nein"-Werte in
	 * "true" bzw. "false".
	 * 
	 * @param wert
	 *            zu übersetzender Ja/Nein - Wert
	 * 
	 * @return boolean Wert der übergebenen Zeichenfolge
	 */
	private boolean getJaNein(String wert) {

		// A null value throws a NullPointerException.
		return wert.equalsIgnoreCase("ja");
	}

	/**
	 * Diese Methode führt die Konvertierung der OdsXML-Datei in das TabML-
	 * Format durch.
	 * 
	 * @return int 0, wenn alles fehlerfrei ablief, sonst ein Wert größer null
	 */
	public int executeOdsXml() {

		try {

			// A bad width string makes this throw TabMLException; it is reported through the
			// TabMLException catch below.
			parSpBr = new ParamSpaltenbreite(spaltenBreiten,
					anzahlZwUeberschriften);
			// auf Server wird HOME durch kompl. Pfadangaben
			// ersetzt.
			xmlDatei = Util.replaceHOME(xmlDatei);
			tabMLDatei = Util.replaceHOME(tabMLDatei);

			hMethoden = new HilfsMethoden();

			hMethoden.setZeilen(zeilenUmbruchZahl);

			// Zero or a negative count leaves the row-break flag off.
			if (zeilenUmbruchZahl > 0) {
				hMethoden.setKzZeilenumbruch(true);
			}

			// Anzahl der Spalten vor festdefinierten
			// Spalten wird gesetzt
			parSpBr.setAnzSpalten2ZwUeb(anzahlZwUeberschriften);

			// The break count is widened by the leading subheading columns, e.g. 5 with 2 such
			// columns gives 7. A count of 0 is left unchanged so it still means no break.
			if (spaltenUmbruchZahl != 0) {
				// This value is never negative, because setAnzSpalten2ZwUeb clamps it to 0.
				int zwUeb = parSpBr.getAnzSpalten2ZwUeb();
				spaltenUmbruchZahl = spaltenUmbruchZahl + zwUeb;
			}

			hMethoden.setSpalten(spaltenUmbruchZahl);

			// A count that is still negative after the addition also leaves the column-break flag
			// off.
			if ( spaltenUmbruchZahl > 0) {
				hMethoden.setKzSpaltenumbruch(true);
			}

			hMethoden.setSpaltenTrennZeichen(spaltenUmbruchTrennzeichen);

			hMethoden.setAusgabeSplitten(ausgabeSplitten);

			parSpBr.setAusrichtenZwUeb(ausrichtungZwUeb);
			
			// If setSasDezimalzeichen was never called this stores null, and isUmsetzenDezimal
			// fails later.
			hMethoden.setDezimalzeichen(sasDezimalzeichen);
			

			// agTabML and both handlers share the same hMethoden and parSpBr instances, so later
			// changes to them are visible everywhere.
			agTabML = new AusgabeTabML(this.tabMLDatei, parSpBr, hMethoden);

			XMLReader parser = XMLReaderFactory.createXMLReader();

			// keine externen Entities auflösen
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SpezialContentHandler xmlHandlerS;

			xmlHandlerS = new SpezialContentHandler(parSpBr, hMethoden,
					tabellenNr);

			XMLContentHandler xmlHandler = new XMLContentHandler(agTabML,
					hMethoden, tabellenNr);

			
			XMLErrorHandler xmlError = new XMLErrorHandler();
			// The error handler stays registered for both parse passes.
			parser.setErrorHandler(xmlError);
			
			// First pass: this handler gets parSpBr and hMethoden but not agTabML. Whatever it
			// stores there is available to the output pass only because that pass runs second.
			parser.setContentHandler(xmlHandlerS);
			
			// The input file is read twice, once for each handler.
			parser.parse(xmlDatei);

			// Second pass: only this handler holds agTabML.
			parser.setContentHandler(xmlHandler);
			
			parser.parse(xmlDatei);

			// Erst beim Schliessen erreichen die Namen der geschriebenen Dateien die Hilfsdatei.
			hMethoden.closeProtDateinamen();

		} catch (TabMLException e) {
			// The exception's own code is returned, but the text is always the same general
			// message.
			LOG.error("TabML", e);
			setFehlertext("Ungültige OdsXML-Datei.");
			return e.getFehlercode();

		} catch (SAXEigeneException e) {
			// Inhaltliche Fehler der ContentHandler geben ihren eigenen Code (3, 4, 9) zurueck.
			LOG.error("SAXEigeneException", e);
			setFehlertext(e.getMessage());
			return e.getFehlercode();

		} catch (SAXException e) {

			LOG.error("SAXException", e);
			setFehlertext(e.getMessage());

			// Code 7 stands for any SAX parse error; the parser's message becomes the error text.
			return 7;

		} catch (IOException e) {
			LOG.error("IOException", e);
			// Every IOException that reaches this point gets the same "file missing" text,
			// whatever file caused it.
			setFehlertext("Die OdsXML-Datei ist nicht vorhanden.");
			return 5;

		} catch (Throwable e) {
			// Runtime failures, such as a NullPointerException from unset settings, return 9
			// without setting an error text.
			LOG.error("Throwable", e);
			return 9;
		}
		// 0 is returned only when both parse passes have finished.
		return 0;
	}
}
