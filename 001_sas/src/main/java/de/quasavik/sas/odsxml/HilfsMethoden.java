package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import quasavik.sas.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Die Methoden diese Klasse stellen verschiedene allgemeine Informationen für
 * die Konvertierung mehrerer OdsXML-Dateien zur Verfügung.
 * 
 */

public class HilfsMethoden {

	/**
	 * One instance is built per run in executeOdsXml and handed to AusgabeTabML and to both
	 * content handlers, so a value set here is seen by all of them.
	 */
	private boolean kzChar;

	private boolean kzTitle;

	private boolean kzCaption;

	private boolean kzHead;

	private boolean kzBody;

	private List listFussnoten;

	private int zeilenWechsel;

	private boolean kzZeilenumbruch;

	private boolean kzSpaltenumbruch;

	private int spaltenUmbruch;

	/**
	 * Stays null until setDezimalzeichen is called; isUmsetzenDezimal throws a
	 * NullPointerException before that.
	 */
	private String sasDezimal;

	/**
	 * Until setOutputObjectClass is called, isOutputObjectTable returns true.
	 */
	private String outputObjectClass = "table";

	/**
	 * Unless setCaptionClass supplies "beforecaption", isCaptionBefore returns false and the
	 * caption goes below the table.
	 */
	private String captionClass = ""; 

	/**
	 * executeOdsXml always overwrites this default with its own separator, which may be null.
	 */
	private String spaltenTrennZeichen = "#";

	private boolean kzAusgabeSplitten;

	private boolean kzProtDateinamen;

	/**
	 * Null until openProtDateinamen succeeds; writeProtDateinamen and closeProtDateinamen throw a
	 * NullPointerException before that.
	 */
	private BufferedWriter bWrite;

	private static final Log LOG = LogFactory.getLog(HilfsMethoden.class);

	/**
	 * 
	 * Markierung ob die Zellen mit Zeichendaten beginnen. Erst dann
	 * erfolgt die Auswertung des Subnodes <TEXT:p>.
	 * 
	 * 
	 * @param wert 	
	 *            true: die Zelle besitzt Zeichen
	 */
	public void setKzChar(boolean wert){
		kzChar = wert;
	}

	/**
	 * 
	 * Diese Methode kennzeichnet, dass die aktuelle Tabelle
	 * eine Überschrift besitzt. 
	 * 
	 * @param wert
	 *            true: die aktuelle Tabelle besitzt eine Überschrift
	 */
	public void setKzTitle(boolean wert) {
		kzTitle = wert;
	}

	/**
	 *  
	 * Diese Methode kennzeichnet, dass die aktuelle Tabelle einen Subtitel besitzt. 
	 * 
	 * @param wert
	 *            true: die aktuelle Tabelle besitzt einen Subtitel
	 */
	public void setKzCaption(boolean wert) {
		kzCaption = wert;
	}

	/**
	 * 
	 * Diese Methode kennzeichnet, dass die aktuelle Tabelle
	 * eine Kopfzellen besitzt. 
	 * 
	 * @param wert
	 *            true: die aktuelle Tabelle besitzt Kopfzellen
	 */
	public void setKzHead(boolean wert) {
		kzHead = wert;
	}

	/**
	 * 
	 * Diese Methode kennzeichnet, dass die aktuelle Tabelle einen Body besitzt.
	 * 
	 * @param wert
	 *            true: die aktuelle Tabelle besitzt einen Body
	 */
	public void setKzBody(boolean wert) {
		kzBody = wert;
	}

	/**
	 * 
	 * legt die Liste der Fussnoten fest, die ausgewertet wurden.
	 * 
	 * @param listFussnoten
	 *            Liste der Fussnoten
	 */
	public void setFussnoten(List listFussnoten){
		this.listFussnoten = listFussnoten;
	}

	/**
	 * 
	 * Methode für das Setzen der Anzahl der Zeilen, bei der ein Zeilenumbruch
	 * erfolgen soll.
	 * 
	 * @param zahl 
	 *            Zeilenzahl, bei der ein Zeilenumbruch erfolgen soll.
	 */
	public void setZeilen(int zahl) {
		zeilenWechsel = zahl;
	}

	/**
	 * 
	 * Kennzeichen, ob ein Zeilenumbruch gemacht werden soll oder nicht.
	 * 
	 * @param wert
	 *            true: Zeilenumbruch gewünscht
	 */
	public void setKzZeilenumbruch(boolean wert) {
		kzZeilenumbruch = wert;
	}

	/**
	 * 
	 * Die Methode setzt der Spaltenanzahl, bei der ein Spaltenumbruch 
	 * erfolgen soll.
	 * 
	 * @param zahl 
	 *            Spaltenzahl, bei der ein Spaltenumbruch erfolgen soll.
	 */
	public void setSpalten(int zahl) {
		spaltenUmbruch = zahl;
	}

	/**
	 * 
	 * Kennzeichen, ob nach der definierten Anzahl von Spalten ein Spaltenumbruch 
	 * erfolgen soll.
	 * 
	 * @param wert
	 *            true: Spaltenumbruch gewünscht
	 */
	public void setKzSpaltenumbruch(boolean wert) {
		kzSpaltenumbruch = wert;
	}

	/**
	 * 
	 * Methode setzt die Ausgabeart von Word.
	 * 
	 * @param wert
	 *            'table' oder 'picture'	 
	 */
	public void setOutputObjectClass(String wert) {
		// Must not be null, because isOutputObjectTable calls equalsIgnoreCase on it.
		outputObjectClass = wert;
	}

	/**
	 * 
	 * Methode setzt die Tabellenunterschriftenposition für Word
	 * 
	 * @param wert
	 *            'beforecaption' oder 'aftercaption'
	 *            
	 */
	public void setCaptionClass(String wert) {
		captionClass = wert;
	}

	/**
	 * 
	 * Methode setzt das Zeichen, mit dem die Felder in einer Zeile getrennt werden.
	 * 
	 * @param zeichen
	 *            Trennzeichen für die Zelle
	 */
	public void setSpaltenTrennZeichen(String zeichen) {
		spaltenTrennZeichen = zeichen;
	}

	/**
	 * 
	 * Kennzeichen, ob eine Ausgabe in kleinere Dateien notwendig ist.
	 * 
	 * @param wert
	 *            true: Ausgabe splitten
	 */
	public void setAusgabeSplitten(boolean wert) {
		kzAusgabeSplitten = wert;
	}

	/**
	 * 
	 * Methode gibt zurück, ob der Node <TEXT:p> ausgewertet wird.
	 * 
	 * @return <li>true, wenn der Node ausgewertet wird, sonst false</li>
	 */
	public boolean isKzChar() {
		return kzChar;
	}

	/**
	 * 
	 * Methode gibt zurück, ob die Tabelle eine Überschrift besitzt.
	 * 
	 * @return <li>true, wenn die Tabelle eine Überschrift besitzt, sonst false</li>
	 */
	public boolean isKzTitle() {
		return kzTitle;
	}

	/**
	 * 
	 * Methode gibt zurück, ob die Tabelle einen Subtitel besitzt.
	 * 
	 * @return <li>true, wenn die Tabelle einen Subtitel besitzt, sonst false</li>
	 */
	public boolean isKzCaption() {
		return kzCaption;
	}

	/**
	 * 
	 * Methode gibt zurück, ob der Tabellenkopf ausgewertet wurde.
	 * 
	 * @return <li>true, wenn der Tabellenkopf ausgewertet wurde, sonst false</li>
	 */
	public boolean isKzHead() {
		return kzHead;
	}

	/**
	 * 
	 * Methode gibt zurück, ob der Tabellenbody ausgewertet wurde.
	 * 
	 * @return <li>true, wenn der Tabellenbody ausgewertet wurde, sonst false</li>
	 */
	public boolean isKzBody() {
		return kzBody;
	}

	/**
	 * 
	 * Liefert die Liste der Fussnoten, die in der Tabelle definiert wurden.
	 * 
	 * @return
	 * Liste der Fussnoten
	 * 
	 */
	public List getFussnoten(){
		return listFussnoten;
	}

	/**
	 * 
	 * Methode gibt zurück, nach wievielen Zeilen ein Wordumbruch 
	 * gemacht werden soll.
	 * 
	 * @return
	 * Zeilenanzahl, bei der der Umbruch erfolgen soll
	 */
	public int getZeilen() {
		return zeilenWechsel;
	}

	/**
	 * 
	 * Methode gibt zurück, nach wievielen Spalten ein Wordumbruch
	 * gemacht werden soll.
	 * 
	 * @return
	 * Spaltenanzahl, bei der der Umbruch erfolgen soll
	 */
	public int getSpalten() {
		return spaltenUmbruch;
	}

	/**
	 * 
	 * Methode gibt zurück, ob nach definierter Zeilenanzahl ein Wordumbruch
	 * gemacht werden soll.
	 * 
	 * @return Kennzeichen, ob nach definierter Zeilenanzahl ein Wordumbruch
	 *         gemacht werden soll.
	 */
	boolean isZeilenumbruch() {
		return kzZeilenumbruch;
	}

	/**
	 * 
	 * Methode gibt zurück, ob nach definierter Spaltenanzahl ein Wordumbruch
	 * gemacht werden soll.
	 * 
	 * @return Kennzeichen, ob nach definierter Spaltenanzahl ein Wordumbruch
	 *         gemacht werden soll.
	 */
	public boolean isSpaltenumbruch() {
		return kzSpaltenumbruch;
	}

	/**
	 * Methode gibt zurück, ob Sie ein 'table' in Word darstellt.
	 * 
	 * @return
	 * true, wenn OutputObjectClass = 'table' 
	 * false, wenn OutputObjectClass = 'picture' 
	 */
	public boolean isOutputObjectTable() {
		// Case is ignored, so "TABLE" also counts as a table; every other value is treated as
		// picture output.
		return outputObjectClass.equalsIgnoreCase("table");
	}
	

	/**
	 * 
	 * Ob die Tabellenunterschrift oberhalb oder unterhalb der Tabelle stehen soll.
	 * 
	 * @return true, wenn die Tabellenunterschrift oberhalb
	 * der Tabelle definiert werden soll, false wenn 
	 * die Tabellenunterschrift unterhalb der Tabelle steht
	 */
	public boolean isCaptionBefore() {
		// Case is ignored; every value other than "beforecaption" means the caption goes below the
		// table.
		return captionClass.equalsIgnoreCase("beforecaption");
	}

	/**
	 * 
	 * Methode gibt zurück, Trennzeichen, mit dem die Felder in einer Zeile getrennt werden.
	 * 
	 * @return Zeichen, mit dem die Felder in einer Zeile getrennt werden.
	 */
	public String getSpaltenTrennZeichen() {
		return spaltenTrennZeichen;
	}

	/**
	 * 
	 * Gibt zurück, ob eine Ausgabe in mehreren Teilen erfolgen soll.
	 * 
	 * @return
	 * true, wenn die Ausgabe auf mehrere Dateien aufgeteilt werden soll
	 * sonst false
	 */
	public boolean isAusgabeSplitten() {
		return kzAusgabeSplitten;
	}

	/**
	 * 
	 * Methode gibt zurück, ob die Datei mit Tabellennamen
	 * geöffnet wurde.
	 * 
	 * @return
	 * true, Datei wurde geöffnet, sonst false
	 */
	public boolean isOpenProtDateinamen() {
		return kzProtDateinamen;
	}

	/**
	 * 
	 * Die Methode öffnet eine Hilfsdatei, in welcher 
	 * die Namen der Tabellendateien gespeichert werden.
	 * Die Datei heißt _odsxml2tabml_dateinamen_; auf dem Server
	 * wird HOME im Dateinamen ersetzt.
	 */
	public void openProtDateinamen() throws TabMLException {

		try {
			File protDateinamen;

			// Off the server the name stays relative to the working directory; on the server it
			// goes through Util.replaceHOME first.
			if(!Util.isServer()) {
				protDateinamen = new File("_odsxml2tabml_dateinamen_");
			}else{
				protDateinamen = new File(Util.replaceHOME("_odsxml2tabml_dateinamen_"));
			}

			// FileWriter truncates an existing file, so each open starts a fresh list of names.
			bWrite = new BufferedWriter(new FileWriter(protDateinamen));

			// The flag is set only after the writer exists, so a failed open leaves
			// isOpenProtDateinamen false.
			kzProtDateinamen = true;

		} catch (IOException ex) {
			// The IOException is replaced by code 9 with a fixed text.
			throw new TabMLException(9, "Interner Fehler: Ausgabe odsxml2tabml_dateinamen");
		}
	}

	/**
	 * 
	 * Die Hilfsdatei wird geschlossen.
	 */
	public void closeProtDateinamen() throws TabMLException {
		try {

			// Closing flushes the buffer; names written before this point may still be held only
			// in memory.
			bWrite.close();
			// The flag is cleared only when close succeeds; after an IOException it stays true.
			kzProtDateinamen = false;

		} catch (IOException ex) {
			throw new TabMLException(9, "Interner Fehler: Ausgabe odsxml2tabml_dateinamen");
		}
	}

	/**
	 * 
	 * Der Dateiname wird in die Hilfsdatei geschrieben.
	 * 
	 * @param text Dateiname der Tabelle
	 */
	public void writeProtDateinamen(String text) throws TabMLException {
		try {

			// One file name per line, ended by the platform line separator from newLine.
			bWrite.write(text);
			bWrite.newLine();

		} catch (IOException ex) {
			
			throw new TabMLException(9, "Interner Fehler: Ausgabe odsxml2tabml_dateinamen");
		}

	}

	/**
	 * 
	 * Setzt das Dezimalzeichen, das benutzt werden soll.
	 * 
	 * @param dezimal
	 *          Zeichen (Punkt oder Komma) das verwendet werden soll.	 
	 */
	public void setDezimalzeichen(String dezimal) {
		sasDezimal = dezimal;
	}

	/**
	 * 
	 * Liefert Kennzeichen, ob das Dezimalzeichen umgesetzt werden soll.
	 * 
	 * @return
	 * true, wenn das Dezimalzeichen ein Punkt ist, sonst false 
	 */
	public boolean isUmsetzenDezimal() {
		// Only an exact "." returns true; a comma or any other value returns false.
		return sasDezimal.equals(".");
	}

}
