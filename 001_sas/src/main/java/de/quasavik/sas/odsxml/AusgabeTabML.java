package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.megginson.sax.XMLWriter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Erzeugung der TabML-Datei
 *
 */
public class AusgabeTabML {

    /**
     * Base file name; in split mode nameDatei inserts "_" plus dateiNr before its first dot.
     */
    private String datei;
	/**
	 * Name of the file currently being written, built by nameDatei from datei and dateiNr.
	 */
	private StringBuffer bufDatei;
	/**
	 * Number of the current output file; it starts at 1 and endeTable increments it only in split
	 * mode.
	 */
	private int dateiNr = 1;
	/**
	 * Supplies the column count, the column widths, the number of leading columns used for
	 * subtitles (getAnzSpalten2ZwUeb) and the subtitle alignment.
	 */
	private ParamSpaltenbreite parSpBr;
	/**
	 * Underlying file stream; endeTabml flushes the XMLWriter and then closes it.
	 */
	private Writer file;
	private XMLWriter writer;
	/**
	 * Scratch attributes of the cell or title being written. Many helpers read and rewrite it in
	 * place, so each write path rebuilds it (new AttributesImpl or umsAttribute) before use.
	 */
	private AttributesImpl attrImpl;
	/**
	 * Copy of a head cell's attributes taken before the left half changes its span;
	 * attrSpaltenTrennungRechts reads the original start and span from it.
	 */
	private AttributesImpl attrSaveImpl;
	/**
	 * Snapshot of attrImpl taken around ausgabeZwUeb, which may replace attrImpl while it writes a
	 * subtitle.
	 */
	private AttributesImpl attrSaveImpl2;
	/**
	 * Class value of the current input cell, set by umsAttribute and empty when the cell has none;
	 * zeileBody reads its first four characters.
	 */
	private String attrClass;
	/**
	 * Counts the tables written by this instance and goes into the column-structure id.
	 */
	private int intTabml;
	/**
	 * Column structures within the current table; anfangTable resets it to 0.
	 */
	private int intColStructure;
	private HilfsMethoden hMethoden;
	/**
	 * Current row number inside the body block; anfangTable sets it to 1, and zeileBody starts a
	 * new block once it exceeds zeilen.
	 */
	private int zeilenNr = 0;
	/**
	 * Maximum rows per body block; it is set only when line breaking is on and otherwise stays 0.
	 */
	private int zeilen;
	/**
	 * Selects which footnote list the next footnote output uses; each footnote output advances it
	 * by one.
	 */
	private int indexFootnotes;
	/**
	 * Main titles are kept across tables: setTitle replaces them and ausgabeTitles does not clear
	 * them, unlike captions and notes.
	 */
	private List saveTitles = new ArrayList();
	private List listTitlesNote = new ArrayList();
	private List listCaptions = new ArrayList();
	/**
	 * Data cells with rows="2" that werteNaechsteZeile took out of one body row so the next
	 * zeileBody call can append them.
	 */
	private List listWerteNaechsteZeile;
	private List listAttrNaechsteZeile;
	/**
	 * True between the row that held cells back and the next row that receives them.
	 */
	private boolean isWerteNaechsteZeile;
	/**
	 * Set by getTextTrennung: true when the text had no separator and is repeated in both halves,
	 * false when it was split. While false, the two halves are wrapped in an fr element and
	 * aligned toward the break.
	 */
	private boolean titleWiederholung;
	/**
	 * True while an lf:data element is open; subtitles close it and the next body cell reopens it.
	 */
	private boolean kzData;
	/**
	 * Per column (index = column start - 1) carry-over of a cell whose row span crosses the end of
	 * a body block; a spaltenTyp of "-" means no pending cell.
	 */
	private String[] spaltenTexte;
	private int[] spaltenRowspan;
	private String[] spaltenTyp;
	private AttributesImpl[] arrayAttr;

	private static final Log LOG = LogFactory.getLog(AusgabeTabML.class);

	/**
	 * Element local names; tabml and table are written in the tml namespace, all others in the lf
	 * namespace.
	 */
	private static final String tabml = "tabml";
	private static final String table = "table";
	private static final String layoutFormat = "layoutFormat";
	private static final String lColumn = "column";
	private static final String lColumnGroup = "columngroup";
	private static final String lColumnStructure = "columnStructure";
	private static final String lSlice = "slice";
	private static final String lAxis = "axis";				// reserviert
	private static final String lBody = "body";
	private static final String lContext = "subtitle";
	private static final String lData = "data";
	private static final String lFoot = "foot";
	private static final String lFrame = "frame";
	private static final String lHead = "head";
	private static final String lRow = "row";
	private static final String lTitle = "title";
	private static final String lB = "b";
	private static final String lC = "s";
	private static final String lD = "d";
	private static final String lH = "h";
	private static final String lS = "r";
	private static final String lF = "f";
	private static final String lV = "v";
	private static final String lBc = "bc";					// reserviert
	private static final String lBr = "br";
	private static final String lFr = "fr";
	private static final String lDate = "dt";
	private static final String lFid = "fId";
	private static final String lFref = "fRef";
	private static final String lFtext = "fText";

	private static final String lPtag = "pTag";
	private static final String lPnum = "pNum";
	private static final String lSc = "sc";

	/**
	 * Attribute names and values of the output cells.
	 */
	private static final String wTml = "tml:";
	private static final String wLf = "lf:";
	private static final String wSubtitle = "subtitle";
	private static final String wColumnstart = "column-start";
	private static final String wColumnspan = "column-span";
	private static final String wRowspan = "row-span";
	private static final String wCdata = "CDATA";
	private static final String wCs = "column-structure";
	private static final String wAlign = "align";
	private static final String wCenter = "center";
	private static final String wLeft = "left";
	private static final String wRight = "right";
	private static final String wVerticalAlign = "vertical-align";
	private static final String wTop = "top";

	/**
	 * Prefixes bound to the two namespace URIs through setPrefix in anfangTabml.
	 */
	private static String prefTml = "tml";
	private static String adrTml = "http://www.quasavik.de/schema/tabml/1.0";
	private static String prefLf = "lf";
	private static String adrLf = "http://www.quasavik.de/schema/tabml-layout/1.0";

	/**
	 * The whole root start tag text, with the version, both namespace declarations and the quelle
	 * attribute, is passed to startElement as one element name; endeTabml closes it with adrTml
	 * and tabml.
	 */
	private static String schemas = wTml+tabml+" version=\"1.0\"\n" +
	"xmlns:"+prefTml+"=\""+adrTml+"\"\n" +
	"xmlns:"+prefLf+"=\""+adrLf+"\"\n" +
	"quelle=\"sas\"\n"
	;
	/**
	 * Newline written after most elements so that each one starts on its own line.
	 */
	private static String nzl = "\n";
	/**
	 * Attribute names of the input cells; umsAttribute maps column, columns and rows to
	 * column-start, column-span and row-span.
	 */
	private static String xmlRowspan = "rows";
	private static String xmlColumnstart = "column";
	private static String xmlClass = "class";
	private static String xmlColumns = "columns";

	/**
	 * Konstruktor
	 *
	 * @param datei TabML-Dateiname
	 * @param parSpBr Spaltenbreiten
	 * @param hMethoden HilfsMethoden
	 * @throws TabMLException
	 */
	public AusgabeTabML(String datei, ParamSpaltenbreite parSpBr, HilfsMethoden hMethoden) throws TabMLException {
		this.datei = datei;
		this.parSpBr = parSpBr;
		this.hMethoden = hMethoden;

		// zeilen is read only when line breaking is on, which is also the only case in which
		// zeileBody compares zeilenNr against it.
		if (hMethoden.isZeilenumbruch()) {
			zeilen = hMethoden.getZeilen();
		}
		// Called once per instance; anfangTabml later passes each created file name to
		// writeProtDateinamen.
		hMethoden.openProtDateinamen();
	}

	/**
	 * Titel merken
	 * @param listTitle Titel
	 */
	public void setTitle(List listTitle) {
		// Replaces the main titles, while setTitleNote and setCaptions append to lists that
		// ausgabeTitles empties after writing them.
		saveTitles.clear();
		saveTitles.addAll(listTitle);
	}

	/**
	 * Titel merken (tml parameter)
	 * @param listTitle Titel
	 */
	public void setTitleNote(List listTitle) {
		listTitlesNote.addAll(listTitle);
	}

	/**
	 * Titel hinzufuegen (xml table caption)
	 * @param listTitle Titel
	 */
	public void setCaptions (List listTitle) {
		listCaptions.addAll(listTitle);
	}


	/**
	 * Anfangstag der Datei ausgeben.
	 *
	 * @throws SAXException
	 */
	public void anfangTabml() throws SAXException {

		try {
			// Anzahl Spalten merken
			LOG.debug("Anzahl Spalten = "+parSpBr.getSpaltenzahl());
			// The carry-over arrays are sized to the column count before any body row; a cell's
			// column start minus one indexes them.
			einrSpaltenRowspan(parSpBr.getSpaltenzahl());

			// Builds the file name first, because in split mode it depends on dateiNr.
			nameDatei();
			hMethoden.writeProtDateinamen(bufDatei.toString());
			file = new BufferedWriter(new FileWriter(bufDatei.toString()));

			// The XMLWriter writes to the buffered FileWriter, which uses the platform default
			// encoding.
			writer = new XMLWriter(file);
			// With these prefixes, elements written under adrTml or adrLf come out as tml: and
			// lf:.
			writer.setPrefix(adrTml, prefTml);
			writer.setPrefix(adrLf, prefLf);

			writer.startDocument();
			writer.startElement(schemas);
			neueZl();
		} catch (IOException ioEx) {
			// IO and TabML failures are rethrown as SAXException that keep only the message.
			throw new SAXException(ioEx.getMessage());
		} catch (TabMLException ex) {
			throw new SAXException(ex.getMessage());
		}
	}

	/**
	 * Endetag der Datei ausgeben.
	 *
	 * @throws SAXException
	 */
	public void endeTabml() throws SAXException {

		try {
			// Must follow anfangTabml, which created writer and file.
			writer.endElement(adrTml, tabml);
			neueZl();
			writer.endDocument();
			// Flushes the XMLWriter before closing the file so that buffered output reaches the
			// file.
			writer.flush();
			file.close();
		} catch (IOException ioEx) {
			throw new SAXException(ioEx.getMessage());
		}
	}

	/**
	 * Anfangstag Tabelle ausgeben.
	 *
	 * @throws SAXException
	 */
	public void anfangTable() throws SAXException {
		// In split mode the caller's anfangTabml opens the first file, and each later table
		// (dateiNr > 1 after endeTable) opens its own file here; endeTable closes it again.
		if (hMethoden.isAusgabeSplitten() && dateiNr > 1) {
			anfangTabml();
		}
		zeilenNr=1;
		// intTabml and the reset intColStructure form the frame ids; the first structure of the
		// second table gets "cs2fr1".
		intTabml++;
		intColStructure = 0;
		writer.startElement(adrTml, table);
		neueZl();
		writer.startElement(adrLf, layoutFormat);
		neueZl();
	}

	/**
	 * Tags fuer Spaltenbreiten ausgeben.
	 *
	 * @throws SAXException
	 */
	public void columnStructure() throws SAXException {
		// Either variant opens the lf:frame element that endeTable closes.
		if (hMethoden.isSpaltenumbruch()) {
			columnStructureSlice();
		}
		else {
			columnStructureEinfach();
		}
	}

	/**
	 * Ausgabe der Titel
	 * @throws SAXException
	 */
	public void ausgabeTitles() throws SAXException {

		// With no title, caption or note, no title element is written at all.
		if (saveTitles.size() == 0 && listTitlesNote.size() == 0 && listCaptions.size() == 0) {
			return;
		}
		startTagTitle();
		// Writes main titles, then captions, then notes; only captions and notes are cleared, so
		// the main titles repeat for the next table.
		title(saveTitles);
		titleCaption(listCaptions);
		listCaptions.clear();
		titleNote(listTitlesNote);
		listTitlesNote.clear();
		endTagTitle();
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den title-Tab.
	 *
	 * @param listTitle Inhalte fuer die Titel
	 * @throws SAXException
	 */
	public void title(List listTitle) throws SAXException {

		if (hMethoden.isSpaltenumbruch()) {
			titleSpUmbr(listTitle);
			return;
		}
		attrImpl = new AttributesImpl();
		// The title spans all columns, and kuerzenUeb then removes the subtitle columns; with 8
		// columns and 2 subtitle columns the span becomes 6.
		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+parSpBr.getSpaltenzahl());
		kuerzenUeb(attrImpl);
		int anzahl = listTitle.size();
		for (int i = 0; i < anzahl; i++) {
			startRow();
			// getUmbrueche returns at least one part; a single part is written as plain text,
			// several parts with lf:br elements between them.
			List umbr = getUmbrueche((String) listTitle.get(i));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lH, "", attrImpl, (String) listTitle.get(i));
				neueZl();
				endRow();
			}
			else {
				writer.startElement(adrLf, lH, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lH);
				endRow();
			}
		}
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den title-Tab (tml parameter).
	 *
	 * @param listTitle Inhalte fuer die Titel
	 * @throws SAXException
	 */
	public void titleNote(List listTitle) throws SAXException {

		// Writes nothing for an empty list; otherwise lays out each note as title does.
		if (listTitle.size() == 0) {
			return;
		}
		if (hMethoden.isSpaltenumbruch()) {
			titleSpUmbr(listTitle);
			return;
		}
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+parSpBr.getSpaltenzahl());
		kuerzenUeb(attrImpl);
		int anzahl = listTitle.size();
		for (int i = 0; i < anzahl; i++) {
			startRow();
			List umbr = getUmbrueche((String) listTitle.get(i));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lH, "", attrImpl, (String) listTitle.get(i));
				neueZl();
				endRow();
			}
			else {
				writer.startElement(adrLf, lH, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lH);
				endRow();
			}
		}
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den title-Tab (xml caption).
	 *
	 * @param listTitle Inhalte fuer die Titel
	 * @throws SAXException
	 */
	public void titleCaption(List listTitle) throws SAXException {

		// Writes nothing for an empty list; otherwise lays out each caption as title does.
		if (listTitle.size() == 0) {
			return;
		}
		if (hMethoden.isSpaltenumbruch()) {
			titleSpUmbr(listTitle);
			return;
		}
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+parSpBr.getSpaltenzahl());
		kuerzenUeb(attrImpl);
		int anzahl = listTitle.size();
		for (int i = 0; i < anzahl; i++) {
			startRow();
			List umbr = getUmbrueche((String) listTitle.get(i));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lH, "", attrImpl, (String) listTitle.get(i));
				neueZl();
				endRow();
			}
			else {
				writer.startElement(adrLf, lH, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lH);
				endRow();
			}
		}
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den title-Tab mit Spaltenaufteilung.
	 *
	 * @param listTitle Inhalte fuer die Titel
	 * @throws SAXException
	 */
	public void titleSpUmbr(List listTitle) throws SAXException {
		// With column splitting, each title becomes two h cells in one row: a left one up to the
		// break column and a right one from the break column to the last column.
		int anzahl = listTitle.size();
		for (int i = 0; i < anzahl; i++) {
			String textTitle = (String) listTitle.get(i);
			startRow();
			// getTextTrennung always returns two entries and sets titleWiederholung as a side
			// effect, which the following branches read.
			List listTitleTrennung = getTextTrennung(textTitle);
			if (!titleWiederholung) {
				startFr();
			}
			attrImpl = new AttributesImpl();
			// Example with break column 5, 8 columns and 2 subtitle columns: left span 5 - 1 - 2 =
			// 2.
			attrTitleTrennungLinks();
			kuerzenUeb(attrImpl);
			List umbr = getUmbrueche((String) listTitleTrennung.get(0));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lH, "", attrImpl, (String) listTitleTrennung.get(0));
				neueZl();
			}
			else {
				writer.startElement(adrLf, lH, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lH);
			}
			// Rewrites the same attrImpl for the right half: span 8 - 5 + 1 = 4 and column-start
			// 5, which kuerzenUeb then moves to 3.
			attrTitleTrennungRechts();
			kuerzenUeb(attrImpl);
			umbr = getUmbrueche((String) listTitleTrennung.get(1));
			anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lH, "", attrImpl, (String) listTitleTrennung.get(1));
				neueZl();
				if (!titleWiederholung) {
					endFr();
				}
				endRow();
			}
			else {
				writer.startElement(adrLf, lH, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lH);
				if (!titleWiederholung) {
					endFr();
				}
				endRow();
			}
		}
	}

	/**
	 * Anfangstag fuer den head-Tab ausgeben.
	 *
	 * @throws SAXException
	 */
	public void anfHead() throws SAXException {
		writer.startElement(adrLf, lHead);
		neueZl();
	}

	/**
	 * Endetag fuer den head-Tab ausgeben.
	 *
	 * @throws SAXException
	 */
	public void endeHead() throws SAXException {
		// Footnotes are written straight after the head element, so each endeHead call uses up one
		// footnote list.
		writer.endElement(adrLf, lHead);
		neueZl();
		footnotes();
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den head-Tab.
	 *
	 * @param listAttr Attribute der Spalten
	 * @param listWerte Inhalte der Spalten
	 * @throws SAXException
	 */
	public void zeileHead(List listAttr, List listWerte) throws SAXException {
		// listAttr and listWerte are parallel: entry i of each describes the same cell.
		int anzahl = listWerte.size();
		startRow();
		for (int i = 0; i < anzahl; i++) {
			AttributesImpl attr = (AttributesImpl) listAttr.get(i);
			String text = (String) listWerte.get(i);
			// Builds attrImpl from the input attributes; kuerzenHead and isSpaltenTrennung then
			// work on that converted set.
			umsAttribute(attr);
			kuerzenHead(attrImpl);
			// isSpaltenTrennung parses column-start without a presence check, so every head cell
			// needs a column attribute.
			boolean trennung = isSpaltenTrennung();
			if (trennung) {
				zeileLhTrennung(text);
			}
			else {
				zeileLh(text);
			}
		}
		endRow();
	}

	/**
	 * Anfangstag fuer den body-Tab ausgeben.
	 *
	 * @throws SAXException
	 */
	public void anfBody() throws SAXException {
		writer.startElement(adrLf, lBody);
		neueZl();
	}

	/**
	 * Endetag fuer den body-Tab ausgeben.
	 *
	 * @throws SAXException
	 */
	public void endeBody() throws SAXException {
		// Closes the data element if one is open; a subtitle may have closed it already. The next
		// body cell reopens it through kzData.
		if (kzData) {
			endData();
		}
		writer.endElement(adrLf, lBody);
		neueZl();
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den body-Tab.
	 *
	 * @param listAttr Attribute der Spalten
	 * @param listWerte Inhalte der Spalten
	 * @throws SAXException
	 */
	public void zeileBody(List listAttr, List listWerte) throws SAXException {

		// The row element is opened only when the first cell is actually written, so a row in
		// which every cell is skipped produces no row element.
		boolean kzStartRow = false;
		List listneuAttr;
		List listneuWerte;

		// Runs first: it either appends the cells held back by the previous row or holds back this
		// row's rows=2 cells, and it changes the caller's lists.
		ausnahmenWerteNaechsteZeile(listAttr, listWerte);
		// Once the block is full, for example when the 21st row arrives with zeilen 20, the body
		// is closed and reopened, and the pending remainders of cut row spans are put in front of
		// this row's cells.
		if (hMethoden.isZeilenumbruch() && zeilenNr > zeilen) {
			endeBody();
			anfBody();
			zeilenNr = 1;
			listneuAttr = new ArrayList();
			listneuWerte = new ArrayList();
			ergaenzenSpalten(listAttr,listneuAttr, listWerte, listneuWerte);
		}
		else {
			listneuAttr = listAttr;
			listneuWerte = listWerte;
		}
		int anzahl = listneuWerte.size();
		for (int i = 0; i < anzahl; i++) {
			AttributesImpl attr = (AttributesImpl) listneuAttr.get(i);
			String value = (String) listneuWerte.get(i);
			// Returns false for a cell that cannot be written in this block; it may also shorten
			// the cell's rows value and store the remainder.
			boolean kzAusgabe = setSpaltenEigenschaften(value, attr);
			umsAttribute(attr);
			if (kzAusgabe) {
				// ausgabeZwUeb may write a subtitle and replace attrImpl, so the cell's attributes
				// are saved and restored around the call.
				copyImpl_Save2();
				boolean rgw = ausgabeZwUeb(attrImpl, value);
				copySave2_Impl();
				// A cell inside the subtitle columns that produced a subtitle is still written
				// only when wiederholenVorspalten finds that it reaches past those columns;
				// otherwise the loop skips it.
				if (rgw) {
					rgw = wiederholenVorspalten(attrImpl);
					if (!rgw) {
						continue;
					}
				}
				// Reopens the data element after a subtitle has closed it.
				if (!kzData) {
					startData();
				}
				if (!kzStartRow) {
					startRow();
					kzStartRow = true;
				}
				kuerzenBody(attrImpl);
				// The class must be at least four characters long, because a shorter or missing
				// class makes substring throw.
				String classData = attrClass.substring(0, 4);
				// A lone "." in a Data cell is written as empty.
				if (classData.equalsIgnoreCase("Data") && value.equals(".")) {
					value = "";
				}

				List umbr = getUmbrueche(value);
				int anzTeile = umbr.size();
				if (classData.equalsIgnoreCase("Data")) {
					// Only Data cells have their decimal separators swapped, and only single-part
					// values are trimmed before the "." check.
					value = umsetzenDezimal(value);
					if (anzTeile == 1) {
						String valueBer = value.trim();
						if (valueBer.equals(".")) {
							value = "";
						}
						else {
							value = valueBer;
						}
						writer.dataElement(adrLf, lV, "", attrImpl, value);
					}
					else {
						writer.startElement(adrLf, lV, "", attrImpl);
						zeilenUmbrueche(umbr);
						writer.endElement(adrLf, lV);
					}
				}
				else {
					if (anzTeile == 1) {
						writer.dataElement(adrLf, lS, "", attrImpl, value);
					}
					else {
						writer.startElement(adrLf, lS, "", attrImpl);
						zeilenUmbrueche(umbr);
						writer.endElement(adrLf, lS);
					}
				}
				neueZl();
			}
		}
		if (kzStartRow) {
			endRow();
		}
		// A row that held cells back does not advance zeilenNr; only the pending carry-over spans
		// are counted down, and the next row, which receives the held-back cells, increments it.
		if (isWerteNaechsteZeile) {
			vermindernSpaltenRowspan();
		}
		else {
			zeilenNr++;
		}
	}

	/**
	 * Deutsche Zahl in amerikanische Zahl
	 */
	private String umsetzenDezimal (String wert) {

		// Swaps every '.' with ',' and every ',' with '.', so "1.234,5" becomes "1,234.5"; values
		// shorter than two characters stay unchanged.
		if (hMethoden.isUmsetzenDezimal() && wert.length() >= 2) {
			char[] arrayWert = wert.toCharArray();
			for (int i = 0; i < arrayWert.length; i++) {
				if (arrayWert[i] == '.') {
					arrayWert[i] = ',';
				}
				else if (arrayWert[i] == ',') {
					arrayWert[i] = '.';
				}
			}
			return new String(arrayWert);
		}
		else {
			return wert;
		}
	}

	/**
	 * Ausnahmebehandlung bei rows="2"
	 */
	private void ausnahmenWerteNaechsteZeile(List listAttr, List listWerte) {
		// The cells appended here already had their rows reset to 1 by attrRowsnach1, and this row
		// does not look for new rows=2 cells.
		if (isWerteNaechsteZeile) {
			listAttr.addAll(listAttrNaechsteZeile);
			listWerte.addAll(listWerteNaechsteZeile);
			isWerteNaechsteZeile = false;		// reset
		}
		else {
			werteNaechsteZeile(listAttr, listWerte);
		}
	}

	/**
	 * Collects every Data cell with rows="2", takes them out of this row and puts an empty
	 * placeholder in their place.
	 */
	private void werteNaechsteZeile(List listAttr, List listWerte) {
		int anzahlEntfernen = 0;
		int indexFirst = -1;
		int startColumn = 0;
		listAttrNaechsteZeile = new ArrayList();
		listWerteNaechsteZeile = new ArrayList();
		for (int i = 0; i < listAttr.size(); i++) {
			AttributesImpl attr = (AttributesImpl) listAttr.get(i);
			if (attrRowsnach1(attr)) {
				if (indexFirst == -1) {
					isWerteNaechsteZeile = true;
					indexFirst = i;
					startColumn = startXmlColumn(attr);
				}
				listAttrNaechsteZeile.add(attr);
				listWerteNaechsteZeile.add(listWerte.get(i));
				anzahlEntfernen++;
			}
		}
		if (!isWerteNaechsteZeile) {
			return;
		}
		// Aus den Listen entfernen
		for (int indexLast = indexFirst+anzahlEntfernen-1; indexLast >= indexFirst; indexLast--) {
			listAttr.remove(indexLast);
			listWerte.remove(indexLast);
		}
		// The placeholder starts at the first held-back cell's column and spans one column per
		// held-back cell; two cells from column 4 give column 4, columns 2.
		addLeerFeld(listAttr, listWerte, startColumn, anzahlEntfernen);
	}

	/**
	 * Returns true at the first Data cell whose rows is "2" and changes that value to "1" in
	 * place. The class attribute must come before rows, because classWert is filled in during the
	 * same loop.
	 */
	private boolean attrRowsnach1 (AttributesImpl attr) {
		boolean isRows2 = false;
		String classWert = "";

		// In dieser Methode wird isRows2 TRUE und rows-span=1 !!!!!
		int anzahl = attr.getLength();
		for (int i = 0; i < anzahl; i++) {
			String localName = attr.getLocalName(i);
			if (localName.equalsIgnoreCase(xmlClass)) {
				String wert = attr.getValue(i);
				classWert = wert.substring(0,4);
			}
			if (classWert.equalsIgnoreCase("Data") && localName.equalsIgnoreCase(xmlRowspan)) {
				String wert = attr.getValue(i);
				if (wert.equals("2")) {
					attr.setValue(i,"1");		// ab jetzt rows=1 - WICHTG
					isRows2 = true;
					return isRows2;
				}
			}
		}
		return isRows2;
	}

	/**
	 * Returns 0 when the cell has no column attribute.
	 */
	private int startXmlColumn (AttributesImpl attr) { // -- abSpalte
		int wert = 0;
		for (int i = 0; i < attr.getLength(); i++) {
			String localName = attr.getLocalName(i);
			if (localName.equalsIgnoreCase(xmlColumnstart)) {
				String value = attr.getValue(i);
				wert = Integer.parseInt(value);
				break;
			}
		}
		return wert;
	}

	/**
	 * The placeholders use the input attribute names because they pass through umsAttribute later
	 * in zeileBody.
	 */
	private void addLeerFeld (List listAttribute, List listWerte, int spalte, int anzahl) {

		AttributesImpl attrLeerFeld = new AttributesImpl();
		if (!hMethoden.isSpaltenumbruch()) {
			attrLeerFeld.addAttribute("", xmlClass, "", wCdata, "Data");

			String value = Integer.toString(spalte);
			attrLeerFeld.addAttribute("", xmlColumnstart, "", wCdata, value);

			value = Integer.toString(anzahl);
			attrLeerFeld.addAttribute("", xmlColumns, "", wCdata, value);

			listAttribute.add(attrLeerFeld);
			listWerte.add("");
		}
		else {
			// With column splitting the placeholder is cut at the break column: spalte 3, anzahl 4
			// and break 5 give a left cell at column 3 with 2 columns and a right cell at column 5
			// with 2 columns.
			int abSpalte = hMethoden.getSpalten();

			attrLeerFeld.addAttribute("", xmlClass, "", wCdata, "Data");	// links
			String value = Integer.toString(spalte);
			attrLeerFeld.addAttribute("", xmlColumnstart, "", wCdata, value);
			int spanLinks = abSpalte - spalte;
			value = Integer.toString(spanLinks);
			attrLeerFeld.addAttribute("", xmlColumns, "", wCdata, value);
			listAttribute.add(attrLeerFeld);
			listWerte.add("");

			attrLeerFeld = new AttributesImpl();
			attrLeerFeld.addAttribute("", xmlClass, "", wCdata, "Data");	// rechts
			value = Integer.toString(abSpalte);
			attrLeerFeld.addAttribute("", xmlColumnstart, "", wCdata, value);
			int spanRechts = anzahl-spanLinks;
			value = Integer.toString(spanRechts);
			attrLeerFeld.addAttribute("", xmlColumns, "", wCdata, value);
			listAttribute.add(attrLeerFeld);
			listWerte.add("");
		}
	}

	/**
	 * Endetag fuer table ausgeben.
	 * @throws SAXException
	 */
	public void endeTable() throws SAXException {
		// Closes the frame opened by columnStructure, then layoutFormat and the table.
		writer.endElement(adrLf, lFrame);
		neueZl();
		writer.endElement(adrLf, layoutFormat);
		neueZl();
		writer.endElement(adrTml, table);
		neueZl();
		// In split mode the file ends with its table; the next anfangTable opens a new file with
		// the incremented number.
		if (hMethoden.isAusgabeSplitten()) {
			dateiNr++;
			endeTabml();
		}
	}

	/**
	 * Ausgabe des Zeileninhaltes fuer den Fusszeilen-Tab.
	 *
	 * @throws SAXException
	 */
	public void footnotesSpUmbr() throws SAXException {

		// getFussnoten holds one list of footnote texts per table.
		List listGesFootnotes = hMethoden.getFussnoten();
		if (listGesFootnotes.size() == 0) {
			return;
		}
		// As in footnotes: with several lists each call takes the list at indexFootnotes, a
		// single list is reused for every table.
		List listFootnotes;
		if (listGesFootnotes.size() > 1) {
			listFootnotes = (List) listGesFootnotes.get(indexFootnotes);
		}
		else {
			listFootnotes = (List) listGesFootnotes.get(0);
		}
		writer.startElement(adrLf, lFoot);
		neueZl();
		int anzahl = listFootnotes.size();
		for (int i = 0; i < anzahl; i++) {
			String textFootnote = (String) listFootnotes.get(i);
			startRow();
			// Each footnote is split at the separator like the titles; both halves are
			// left-aligned.
			List listFootnoteTrennung = getTextTrennung(textFootnote);
			if (!titleWiederholung) {
				startFr();
			}
			attrImpl = new AttributesImpl();
			// Example with break column 5, 8 columns and 1 subtitle column: left span 3, right
			// column-start 5 (4 after kuerzenUeb) with span 4.
			attrFootnoteTrennungLinks();
			kuerzenUeb(attrImpl);
			List umbr = getUmbrueche((String) listFootnoteTrennung.get(0));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lF, "", attrImpl, (String) listFootnoteTrennung.get(0));
				neueZl();
			}
			else {
				writer.startElement(adrLf, lF, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lF);
			}
			attrFootnoteTrennungRechts();
			kuerzenUeb(attrImpl);
			umbr = getUmbrueche((String) listFootnoteTrennung.get(1));
			anzTeile = umbr.size();
			if (anzTeile == 1) {
				writer.dataElement(adrLf, lF, "", attrImpl, (String) listFootnoteTrennung.get(1));
				neueZl();
				if (!titleWiederholung) {
					endFr();
				}
				endRow();
			}
			else {
				writer.startElement(adrLf, lF, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lF);
				if (!titleWiederholung) {
					endFr();
				}
				endRow();
			}
		}

		writer.endElement(adrLf, lFoot);
		neueZl();
		// Moves to the next footnote list for the next table.
		indexFootnotes++;
	}

	/**
	 * Zwischenueberschriften ausgeben.
	 *
	 * @param text Inhaltstext
	 * @param anzSpalten Span
	 * @throws SAXException
	 */
	public void zwUeb(String text, int anzSpalten) throws SAXException {
		LOG.debug("Ausgabe Zwischen\u00fcberschrift");
		String ausrichtung = parSpBr.getAusrichtenZwUeb();

		attrImpl = new AttributesImpl();
		// Spans the given column count with the alignment from parSpBr.
		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+anzSpalten);
		attrImpl.addAttribute("", wAlign, "", wCdata, ausrichtung);

		// A subtitle is written outside the data element, so an open one is closed first.
		if (kzData) {
			endData();
		}

		writer.startElement(adrLf, wSubtitle);			// lf, subtitle
		neueZl();

		startRow();
		writer.dataElement(adrLf, lC, "", attrImpl, text);	// lf, s
		neueZl();
		endRow();

		writer.endElement(adrLf, wSubtitle);            // lf, subtitle
		neueZl();
	}

	/**
	 * Ausgeben der Zwischenueberschriften bei der Spaltenaufteilung
	 *
	 * @param text Inhaltstext
	 * @param anzToZwUeb Anzahl der Spalten fuer Zwischenueberschriften
	 * @throws SAXException
	 */
	public void zwUebSpaltenumbruch(String text, int anzToZwUeb) throws SAXException {

		// Same structure as zwUeb, but in two halves around the break column.
		if (kzData) {
			endData();
		}

		writer.startElement(adrLf, wSubtitle);			// lf, subtitle
		neueZl();

		startRow();
		// Called only to set titleWiederholung; the unsplit text goes into both halves.
		getTextTrennung(text);
		if (!titleWiederholung) {
			startFr();
		}
		attrImpl = new AttributesImpl();
		attrZwUebTrennungLinks(anzToZwUeb);
		writer.dataElement(adrLf, lC, "", attrImpl, text);	// lf, s
		neueZl();
		attrZwUebTrennungRechts(anzToZwUeb);
		writer.dataElement(adrLf, lC, "", attrImpl, text);	// lf, s
		neueZl();
		if (!titleWiederholung) {
			endFr();
		}
		endRow();

		writer.endElement(adrLf, wSubtitle);        // lf, subtitle
		neueZl();
	}

	/**
	 * Spalteneigenschaften merken.
	 *
	 * @param text Inhalt der Spalte
	 * @param attr Attribute der Spalte
	 * @return true/false Spalte ausgeben.
	 */
	private boolean setSpaltenEigenschaften(String text, AttributesImpl attr) {

		// Returns true for every cell unless line breaking is on and the cell's row span runs past
		// the block end.
		int rowspan = 1;
		int start = 1;
		int index = 0;
		boolean ausgeben = true;
		String typ = "-";

		if (!hMethoden.isZeilenumbruch()) {		// ohne Umbruch
			return true;
		}
		int anzAttr = attr.getLength();
		for (int i = 0; i < anzAttr; i++) {
			String name = attr.getLocalName(i);
			String value = attr.getValue(i);
			if (name.equalsIgnoreCase(xmlColumnstart)) {
				start = Integer.parseInt(value);
			}
			else if (name.equalsIgnoreCase(xmlRowspan)) {
				rowspan = Integer.parseInt(value);
			}
			else if (name.equalsIgnoreCase(xmlClass)) {
				String classData = value.substring(0,4);
				if (classData.equalsIgnoreCase("data")) {
					typ = "wert";
				}
				else {
					typ = "text";
				}
			}
		}
		index = start - 1;
		if (rowspan == 1) {
			return true;
		}
		// Example with zeilen 20, zeilenNr 18 and rowspan 5: 22 > 20, so the cell keeps 3 rows
		// here and 2 rows are stored for the next block.
		int summe = zeilenNr + rowspan - 1;
		if (summe > zeilen) {
			int rowspanNeu = zeilen - zeilenNr + 1;
			int rowspanRest = rowspan - rowspanNeu;
			int index2 = attr.getIndex("", xmlRowspan);
			String value = Integer.toString(rowspanNeu);
			attr.setValue(index2, value);

			// The attribute object is stored by reference; ergaenzenSpalten later changes its rows
			// value to the remainder. A cell without class keeps typ "-", which ergaenzenSpalten
			// treats as no pending cell.
			spaltenTexte[index] = text;
			spaltenRowspan[index] = rowspanRest;
			spaltenTyp[index] = typ;
			arrayAttr[index] = attr;

			int dif = zeilen - zeilenNr;
			// A Data cell that would start on the last row of the block is not written here; only
			// its stored remainder appears in the next block.
			if (dif == 0 && typ.equals("wert") && rowspan>1) {
				return false;
			}
		}
		return ausgeben;
	}

	/**
	 * Nach Zeilenumbrueche <br> teilen und zurueckgeben.
	 *
	 * @param text Inhaltstext
	 * @return List mit Teile-Strings
	 */
	private List getUmbrueche(String text) {

		// Splits at each "<br>" and always returns at least one part: "a<br>b" gives ["a","b"],
		// "a<br>" gives ["a",""], and "" gives [""].
		int pos1 = 0;
		int pos2 = 0;
		int laenge = text.length();
		List umbr = new ArrayList();
		while (pos2 != -1) {
			// pos2 still holds the previous match, so this catches empty text, where pos2 0 >=
			// length 0.
			if (pos2 >= laenge) {
				umbr.add("");
				break;
			}
			pos2 = text.indexOf("<br>",pos1);
			if (pos2 == -1) {
				String teilString = text.substring(pos1);
				umbr.add(teilString);
				continue;
			}
			String teilString = text.substring(pos1,pos2);
			umbr.add(teilString);
			pos1 = pos2 + 4;
		}
		return umbr;
	}
	/**
	 * Nach dem Trennzeichen teilen und zurueckgeben.
	 *
	 * @param text Inhaltstext
	 * @return List mit Teile-Strings
	 */
	private List getTextTrennung(String text) {

		// Always returns two entries. With separator "|", "A|B" gives ["A","B"], "A|" gives
		// ["A",""], and "AB" without separator gives ["AB","AB"] and sets titleWiederholung.
		int laenge = text.length();
		List listTextTrennung = new ArrayList();
		String trennZeichen = hMethoden.getSpaltenTrennZeichen();
		int pos = text.indexOf(trennZeichen);
		if (pos == -1) {
			titleWiederholung = true;
			listTextTrennung.add(text);
			listTextTrennung.add(text);
		}
		else {
			titleWiederholung = false;
			String teilString = text.substring(0, pos);
			listTextTrennung.add(teilString);
			// Skips exactly one character after the match, so the separator is treated as one
			// character long.
			if (++pos >= laenge) {
				listTextTrennung.add("");
			}
			else {
				teilString = text.substring(pos);
				listTextTrennung.add(teilString);
			}
		}
		return listTextTrennung;
	}

	/**
	 * Feststellen ob nach der Spaltenaufteilung eine Trennung vorgenommen werden muss.
	 *
	 * @return true/false Trennung
	 */
	private boolean isSpaltenTrennung() {

		// True only when the cell starts before the break column and reaches it: with break 5,
		// start 3 and span 3 the last column is 5 (split), with span 2 it is 4 (no split).
		int startUmbruch = hMethoden.getSpalten();
		int index = attrImpl.getIndex("", wColumnstart);
		String value = attrImpl.getValue(index);
		int start = Integer.parseInt(value);
		if (start >= startUmbruch) {
			return false;
		}
		index = attrImpl.getIndex("", wColumnspan);
		// A cell without column-span covers one column and is never split.
		if (index == -1) {
			return false;
		}
		value = attrImpl.getValue(index);
		int span = Integer.parseInt(value);
		int gesamt = start + span - 1;
		if (gesamt < startUmbruch) {
			return false;
		}
		return true;
	}

	/**
	 * Ausgabe des Kopf-Feldes ohne Spaltenaufteilung.
	 *
	 * @param text Inhaltstext
	 * @throws SAXException
	 */
	private void zeileLh(String text) throws SAXException {

		List umbr = getUmbrueche(text);
		int anzTeile = umbr.size();
		if (anzTeile == 1) {
			writer.dataElement(adrLf, lH, "", attrImpl, text);
			neueZl();
		}
		else {
			writer.startElement(adrLf, lH, "", attrImpl);
			zeilenUmbrueche(umbr);
			writer.endElement(adrLf, lH);
			neueZl();
		}
	}

	/**
	 * Ausgabe des Kopf-Feldes mit Spaltenaufteilung (2 Muster-Ausgaben).
	 *
	 * @param text Inhaltstext
	 * @throws SAXException
	 */
	private void zeileLhTrennung(String text) throws SAXException {

		List umbr;
		int anzTeile;
		String teilText;
		List listTexteTrennung;

		// The left half shortens the span in attrImpl; the right half then rewrites start and span
		// in the same object using the saved copy.
		listTexteTrennung = getTextTrennung(text);
		if (!titleWiederholung) {
			startFr();
		}
		teilText = (String) listTexteTrennung.get(0);
		// Example with break 5, no subtitle columns and a cell at start 3 with span 4: left span 5
		// - 3 - 0 = 2.
		attrSpaltenTrennungLinks();
		umbr = getUmbrueche(teilText);
		anzTeile = umbr.size();
		if (anzTeile == 1) {
			writer.dataElement(adrLf, lH, "", attrImpl, teilText);
			neueZl();
		}
		else {
			writer.startElement(adrLf, lH, "", attrImpl);
			zeilenUmbrueche(umbr);
			writer.endElement(adrLf, lH);
			neueZl();
		}

		teilText = (String) listTexteTrennung.get(1);
		// Continuing the example: right column-start 5 and span 3 + 4 - 5 = 2, so columns 5 and 6.
		attrSpaltenTrennungRechts();
		umbr = getUmbrueche(teilText);
		anzTeile = umbr.size();
		if (anzTeile == 1) {
			writer.dataElement(adrLf, lH, "", attrImpl, teilText);
			neueZl();
		}
		else {
			writer.startElement(adrLf, lH, "", attrImpl);
			zeilenUmbrueche(umbr);
			writer.endElement(adrLf, lH);
			neueZl();
		}
		if (!titleWiederholung) {
			endFr();
		}
	}

	/**
	 * taggen der Spaltenbreiten ohne/mit Zwischenueberschriften.
	 *
	 * @throws SAXException
	 */
	private void columnStructureEinfach() throws SAXException {
		intColStructure++;
		// Id shared by the columnStructure and the frame's column-structure attribute.
		String idref = "cs" + intTabml + lFr + intColStructure;
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", "id", "", wCdata, idref);
		writer.startElement(adrLf, lColumnStructure, "", attrImpl);
		writer.characters(nzl);

		int[] breiten = parSpBr.getSpaltenbreiten();
		int anzahl = breiten.length;
		int anzZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		LOG.debug("Anzahl Spalten zu Zwischen\u00fcberschriften = "+parSpBr.getAnzSpalten2ZwUeb());
		int anzahlVorspalten = parSpBr.getAnzahlVorspalten();
		// Widths begin at index anzZwUeb, so subtitle columns get no column element: 8 widths with
		// 2 subtitle columns give 6.
		int i = anzZwUeb;
		// At least one leading column must remain after the subtitle columns, otherwise the output
		// is refused.
		if (i >= anzahlVorspalten) {
			throw new SAXException("Zu viele Spalten f\u00fcr Zwischen\u00fcberschriften");
		}

		for ( ; i < anzahl; i++) {
			attrImpl = new AttributesImpl();
			attrImpl.addAttribute("", "column-width", "", wCdata, ""+breiten[i]);
			writer.emptyElement(adrLf, lColumn, "", attrImpl);
			neueZl();
		}
		writer.endElement(adrLf, lColumnStructure);
		neueZl();
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", wCs, "", wCdata, idref);
		writer.startElement(adrLf, lFrame, "", attrImpl);
		neueZl();
	}

	/**
	 * taggen der Spaltenbreiten ohne/mit Zwischenueberschriften (slice).
	 *
	 * @throws SAXException
	 */
	private void columnStructureSlice() throws SAXException {
		intColStructure++;
		String idref = "cs" + intTabml + lFr + intColStructure;
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", "id", "", wCdata, idref);
		writer.startElement(adrLf, lColumnStructure, "", attrImpl);
		writer.characters(nzl);

		int[] breiten = parSpBr.getSpaltenbreiten();
		// The first slice takes the widths from anzZwUeb up to the break column, the second from
		// the break column to the end; break 5, 1 subtitle column and 8 widths give 3 and 4
		// columns.
		int indexSpalten = hMethoden.getSpalten()-1;
		writer.startElement(adrLf, lSlice);
		neueZl();

		int anzahl = breiten.length;
		int anzZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		int anzahlVorspalten = parSpBr.getAnzahlVorspalten();
		int i = anzZwUeb;
		if (i >= anzahlVorspalten) {
			throw new SAXException("Zu viele Spalten f\u00fcr Zwischen\u00fcberschriften");
		}
		// The first slice must not be empty.
		if (i >= indexSpalten) {
			throw new SAXException("Zu viele Spalten f\u00fcr Zwischen\u00fcberschriften");
		}
		for ( ; i < indexSpalten; i++) {
			attrImpl = new AttributesImpl();
			attrImpl.addAttribute("", "column-width", "", wCdata, ""+breiten[i]);
			writer.emptyElement(adrLf, lColumn, "", attrImpl);
			neueZl();
		}
		writer.endElement(adrLf, lSlice);
		neueZl();
		writer.startElement(adrLf, lSlice);
		neueZl();
		for ( ; indexSpalten < anzahl; indexSpalten++) {
			attrImpl = new AttributesImpl();
			attrImpl.addAttribute("", "column-width", "", wCdata, ""+breiten[indexSpalten]);
			writer.emptyElement(adrLf, lColumn, "", attrImpl);
			neueZl();
		}
		writer.endElement(adrLf, lSlice);
		neueZl();
		writer.endElement(adrLf, lColumnStructure);
		neueZl();
		attrImpl = new AttributesImpl();
		attrImpl.addAttribute("", wCs, "", wCdata, idref);
		writer.startElement(adrLf, lFrame, "", attrImpl);
		neueZl();
	}


	/**
	 * Fussnoten ausgeben.
	 *
	 * @throws SAXException
	 */
	private void footnotes() throws SAXException {
		// With column splitting the footnotes are split at the separator instead.
		if (hMethoden.isSpaltenumbruch()) {
			footnotesSpUmbr();
			return;
		}
		List listGesFootnotes = hMethoden.getFussnoten();
		if (listGesFootnotes.size() == 0) {
			return;
		}
		List listFootnotes;
		// With several lists, more endeHead calls than lists would run past the last list; a
		// single list is used for every table.
		if (listGesFootnotes.size() > 1) {
			listFootnotes = (List) listGesFootnotes.get(indexFootnotes);
		}
		else {
			listFootnotes = (List) listGesFootnotes.get(0);
		}

		writer.startElement(adrLf, lFoot);
		neueZl();
		attrImpl = new AttributesImpl();
		// Each footnote spans all columns minus the subtitle columns and is left-aligned.
		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+parSpBr.getSpaltenzahl());
		attrImpl.addAttribute("", wAlign, "", wCdata, wLeft);
		kuerzenUeb(attrImpl);
		int anzahl = listFootnotes.size();
		for (int i = 0; i < anzahl; i++) {
			List umbr = getUmbrueche((String) listFootnotes.get(i));
			int anzTeile = umbr.size();
			if (anzTeile == 1) {
				startRow();
				writer.dataElement(adrLf, lF, "", attrImpl, (String) listFootnotes.get(i));
				neueZl();
				endRow();
			}
			else {
				startRow();
				writer.startElement(adrLf, lF, "", attrImpl);
				zeilenUmbrueche(umbr);
				writer.endElement(adrLf, lF);
				endRow();
			}
		}
		writer.endElement(adrLf, lFoot);
		neueZl();
		indexFootnotes++;
	}

	/**
	 * SAX-Tag fuer neue Zeile.
	 *
	 * @throws SAXException
	 */
	private void neueZl() throws SAXException {
		writer.characters(nzl);
	}

	/**
	 * ergaenzt den SAX-Tag fuer die data-Felder.
	 *
	 * @throws SAXException
	 */
	private void startData() throws SAXException {
		writer.startElement(adrLf, lData);
		neueZl();
		// Records the open data element so zeileBody, zwUeb and endeBody know whether to close or
		// open it.
		kzData = true;
	}

	/**
	 * ergaenzt den SAX-Tag fuer die data-Felder.
	 *
	 * @throws SAXException
	 */
	private void endData() throws SAXException {
		writer.endElement(adrLf, lData);
		neueZl();
		kzData = false;
	}

	/**
	 * ergaenzt den SAX-Tag fuer row-Felder.
	 *
	 * @throws SAXException
	 */
	private void startRow() throws SAXException {
		writer.startElement(adrLf, lRow);
		neueZl();
	}

	/**
	 * ergaenzt den SAX-Tag fuer row-Felder.
	 *
	 * @throws SAXException
	 */
	private void endRow() throws SAXException {
		writer.endElement(adrLf, lRow);
		neueZl();
	}

	/**
	 * Aufarbeitung der SAX-Attribute und der SAS-Klassen.
	 *
	 * @param attr Attribute der Spalten
	 */
	private void umsAttribute(AttributesImpl attr) {
		// Rebuilds attrImpl from scratch; the class value goes into attrClass and is not written
		// as an attribute.
		attrImpl = new AttributesImpl();
		int anzahl = attr.getLength();
		attrClass = "";
		for (int i = 0; i < anzahl; i++) {
			String localName = attr.getLocalName(i);
			String value = attr.getValue(i);
			if (localName.equals(lColumn)) {
				attrImpl.addAttribute("", wColumnstart, "", wCdata, value);
			}
			else if (localName.equals(xmlColumns)) {
				attrImpl.addAttribute("", wColumnspan, "", wCdata, value);
			}
			else if (localName.equals(xmlRowspan)) {
				attrImpl.addAttribute("", wRowspan, "", wCdata, value);
				// Compares the whole class value seen so far, so vertical-align top is added
				// unless a class equal to "Data" came before rows.
				if (!attrClass.equalsIgnoreCase("Data")) {
					attrImpl.addAttribute("", wVerticalAlign, "", wCdata, wTop);
				}
			}
			else if (localName.equals(xmlClass)) {
				attrClass = value;
			}
		}
	}

	/**
	 * ergaenzt den tml-tag fuer Zeilenumbrueche.
	 *
	 * @param umbr Teilfelder fuer Zeilenumbruche
	 * @throws SAXException
	 */
	private void zeilenUmbrueche(List umbr) throws SAXException {
		int anzTeile = umbr.size();
		// Writes the parts with an empty lf:br between them but not after the last: ["a","b","c"]
		// gives a, br, b, br, c.
		for (int i = 0, j = 1; i < anzTeile; i++, j++) {
			writer.characters((String) umbr.get(i));
			if (j < anzTeile) {
				writer.emptyElement(adrLf, lBr);
			}
		}
	}

	/**
	 * ergaenzt den SAX-Tag fuer title.
	 *
	 * @throws SAXException
	 */
	private void startTagTitle() throws SAXException {
		writer.startElement(adrLf, lTitle);
		neueZl();
	}

	/**
	 * ergaenzt den SAX-Tag fuer title.
	 *
	 * @throws SAXException
	 */
	private void endTagTitle() throws SAXException {
		writer.endElement(adrLf, lTitle);
		neueZl();
	}

	/**
	 * ergaenzt den SAX-Tag fuer frame.
	 *
	 * @throws SAXException
	 */
	private void startFr() throws SAXException {
		writer.startElement(adrLf,lFr);
		neueZl();
	}

	/**
	 * ergaenzt den SAX-Tag fuer frame.
	 *
	 * @throws SAXException
	 */
	private void endFr() throws SAXException {
		writer.endElement(adrLf, lFr);
		neueZl();
	}

	/**
	 * Spalteneigenschaften Title aufteilen.
	 */
	private void attrTitleTrennungLinks() {
		// The left half covers the columns before the break column minus the subtitle columns; it
		// is right-aligned when split and centered when repeated.
		int columnspan = hMethoden.getSpalten();
		columnspan--;
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		columnspan -= anzToZwUeb;

		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+columnspan);
		if (!titleWiederholung) {
			attrImpl.addAttribute("", wAlign, "", wCdata, wRight);
		}
		else {
			attrImpl.addAttribute("", wAlign, "", wCdata, wCenter);
		}
	}

	/**
	 * Spalteneigenschaften Title aufteilen.
	 */
	private void attrTitleTrennungRechts() {
		// Expects attrTitleTrennungLinks to have filled the same attrImpl, because span and align
		// are looked up by index and replaced.
		int start = hMethoden.getSpalten();
		int columnspan = parSpBr.getSpaltenzahl();
		columnspan -= start;
		columnspan++;
		int index = attrImpl.getIndex("", wColumnspan);
		attrImpl.setValue(index, Integer.toString(columnspan));
		index = attrImpl.getIndex("", wAlign);
		if (!titleWiederholung) {
			attrImpl.setValue(index, wLeft);
		}
		else {
			attrImpl.setValue(index, wCenter);
		}
		attrImpl.addAttribute("", wColumnstart, "", wCdata, Integer.toString(start));
	}

	/**
	 * Spalteneigenschaften Footnotes aufteilen.
	 */
	private void attrFootnoteTrennungLinks() {
		// Footnote halves are always left-aligned, whether or not a separator was found.
		int columnspan = hMethoden.getSpalten();
		columnspan--;
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		columnspan -= anzToZwUeb;

		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+columnspan);
		attrImpl.addAttribute("", wAlign, "", wCdata, wLeft);
	}


	/**
	 * Spalteneigenschaften Footnotes aufteilen.
	 */
	private void attrFootnoteTrennungRechts() {
		// Adds column-start before replacing span and align.
		int start = hMethoden.getSpalten();
		int columnspan = parSpBr.getSpaltenzahl();
		columnspan -= start;
		columnspan++;
		attrImpl.addAttribute("", wColumnstart, "", wCdata, Integer.toString(start));
		int index = attrImpl.getIndex("", wColumnspan);
		attrImpl.setValue(index, Integer.toString(columnspan));
		index = attrImpl.getIndex("", wAlign);
		attrImpl.setValue(index, wLeft);
	}

	private void copyImpl() {
		// AttributesImpl's copy constructor copies the attributes, so later changes to attrImpl
		// leave the saved copy unchanged.
		attrSaveImpl = new AttributesImpl(attrImpl);
	}

	private void copyImpl_Save2() {
		attrSaveImpl2 = new AttributesImpl(attrImpl);
	}

	private void copySave2_Impl() {
		attrImpl = new AttributesImpl(attrSaveImpl2);
	}

	private void attrSpaltenTrennungLinks() {
		copyImpl();

		int spalten2ZwUeb = parSpBr.getAnzSpalten2ZwUeb();

		int startUmbruch = hMethoden.getSpalten();

		int index = attrSaveImpl.getIndex("", wColumnstart);
		String value = attrSaveImpl.getValue(index);
		int start = Integer.parseInt(value);
		// Left half span: from the cell start to just before the break column, minus the subtitle
		// columns.
		int span = startUmbruch - start - spalten2ZwUeb;

		index = attrImpl.getIndex("", wColumnspan);
		value = Integer.toString(span);
		attrImpl.setValue(index, value);
	}

	private void attrSpaltenTrennungRechts() {
		int startUmbruch = hMethoden.getSpalten();
		startUmbruch -= parSpBr.getAnzSpalten2ZwUeb();
		// The right half starts at the break column shifted left by the subtitle columns.
		int start = startUmbruch;
		int index = attrImpl.getIndex("", wColumnstart);
		String value = Integer.toString(start);
		attrImpl.setValue(index, value);

		// Reuses the column-start index from attrImpl on the saved copy, which works because the
		// copy keeps the same attribute order.
		value = attrSaveImpl.getValue(index);
		start = Integer.parseInt(value);
		index = attrSaveImpl.getIndex("", wColumnspan);
		value = attrSaveImpl.getValue(index);
		int span = Integer.parseInt(value);
		// Right half span: the cell's original last column minus the right start plus one.
		int berspan = start + span - startUmbruch;
		value = Integer.toString(berspan);
		attrImpl.setValue(index, value);
	}

	private void einrSpaltenRowspan(int anzahl) {
		spaltenTexte = new String[anzahl];
		spaltenRowspan = new int[anzahl];
		spaltenTyp = new String[anzahl];
		arrayAttr = new AttributesImpl[anzahl];
		for (int i = 0; i < anzahl; i++) {
			// "-" marks every column as having no pending carry-over cell.
			spaltenTyp[i] = "-";
		}
	}

	/**
	 * Pending cells go first, in column order, with rows set to their remainder; their slots are
	 * then cleared and the row's own cells follow.
	 */
	private void ergaenzenSpalten(List vonListAttr, List nachListAttr, List vonListWerte, List nachListWerte) {
		int anzahl = spaltenTyp.length;
		for (int i = 0; i < anzahl; i++) {
			if (!spaltenTyp[i].equals("-")) {
				nachListWerte.add(spaltenTexte[i]);
				AttributesImpl attr = arrayAttr[i];
				int index = attr.getIndex("", xmlRowspan);
				String value = Integer.toString(spaltenRowspan[i]);
				attr.setValue(index, value);
				nachListAttr.add(attr);
				spaltenTyp[i] = "-";
			}
		}
		nachListWerte.addAll(vonListWerte);
		nachListAttr.addAll(vonListAttr);
	}

	/**
	 * Counts down the pending remainders; a remainder that reaches 0 frees its column.
	 */
	private void vermindernSpaltenRowspan() {
		int anzahl = spaltenTyp.length;
		for (int i = 0; i < anzahl; i++) {
			if (!spaltenTyp[i].equals("-")) {
				spaltenRowspan[i]--;
				if (spaltenRowspan[i] == 0) {
					spaltenTyp[i] = "-";
				}
			}
		}
	}

	private void nameDatei () {
		bufDatei = new StringBuffer();
		if (!hMethoden.isAusgabeSplitten()) {
			bufDatei.append(datei);
			return;
		}
		// In split mode "tab.xml" with dateiNr 2 becomes "tab_2.xml" and "tab" becomes "tab_2";
		// the insert goes before the first dot, so "a.b.xml" becomes "a_2.b.xml".
		int pos = datei.indexOf(".");
		if (pos == -1) {
			bufDatei.append(datei + "_" + dateiNr);
		}
		else {
			bufDatei.append(datei);
			bufDatei.insert(pos, "_" + dateiNr);
		}
	}

	/**
	 * Shifts a column-start past the subtitle columns left by their count and caps the span at the
	 * remaining column count. With 8 columns and 2 subtitle columns, start 5 becomes 3 and span 8
	 * becomes 6.
	 */
	private void kuerzenUeb(AttributesImpl attr) {
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		if (anzToZwUeb == 0) {
			return;
		}
		int anzSpalten = parSpBr.getSpaltenzahl();
		int neuAnzSpalten = anzSpalten - anzToZwUeb;

		int anzAttr = attr.getLength();
		for (int i = 0; i < anzAttr; i++) {
			String name = attr.getLocalName(i);
			String strWert = attr.getValue(i);
			if (name.equals(wColumnstart)) {
				int intWert = Integer.parseInt(strWert);
				if (intWert > anzToZwUeb) {
					intWert -= anzToZwUeb;
					strWert = Integer.toString(intWert);
					attr.setValue(i, strWert);
				}
			}
			else if (name.equals(wColumnspan)) {
				int intWert = Integer.parseInt(strWert);
				if (intWert > neuAnzSpalten) {
					intWert = neuAnzSpalten;
					strWert = Integer.toString(intWert);
					attr.setValue(i, strWert);
				}
			}
		}
	}

	/**
	 * Shrinks the span only for a cell that starts inside the subtitle columns and reaches past
	 * them, and shifts starts beyond them. With 2 subtitle columns, start 1 and span 5 become
	 * start 1 and span 3, while start 4 and span 2 become start 2 and span 2.
	 */
	private void kuerzenHead(AttributesImpl attr) {
		String name;
		String strWert;
		int start = 1;
		int columnSpan = 1;
		int indexStart = -1;
		int indexColumnSpan = -1;
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		if (anzToZwUeb == 0) {
			return;
		}
		int anzAttr = attr.getLength();
		for (int i = 0; i < anzAttr; i++) {
			name = attr.getLocalName(i);
			strWert = attr.getValue(i);
			if (name.equals(wColumnstart)) {			// wColumnstart
				start = Integer.parseInt(strWert);
				indexStart = i;
			}
			else if (name.equals(wColumnspan)) {		// wColumnspan
				columnSpan = Integer.parseInt(strWert);
				indexColumnSpan = i;
			}
		}
		if (indexColumnSpan != -1) {
			if (start <= anzToZwUeb && columnSpan > anzToZwUeb) {
				columnSpan -= anzToZwUeb;
			}
			strWert = Integer.toString(columnSpan);
			attr.setValue(indexColumnSpan, strWert);
		}
		if (indexStart != -1) {
			if (start > anzToZwUeb) {
				start -= anzToZwUeb;
			}
			strWert = Integer.toString(start);
			attr.setValue(indexStart, strWert);
		}
	}

	/**
	 * Body cells only have their first column-start shifted; spans are left for
	 * wiederholenVorspalten.
	 */
	private void kuerzenBody(AttributesImpl attr) {
		int start = 1;
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		if (anzToZwUeb == 0) {
			return;
		}
		int anzAttr = attr.getLength();
		for (int i = 0; i < anzAttr; i++) {
			String name = attr.getLocalName(i);
			String strWert = attr.getValue(i);
			if (name.equals(wColumnstart)) {
				start = Integer.parseInt(strWert);
				if (start > anzToZwUeb) {
					start -= anzToZwUeb;
					strWert = Integer.toString(start);
					attr.setValue(i, strWert);
				}
				break;
			}
		}
	}

	/**
	 * A cell that starts inside the subtitle columns becomes a subtitle and returns true; cells
	 * after them, or any cell when there are no subtitle columns, return false.
	 */
	private boolean ausgabeZwUeb(AttributesImpl attr, String text) throws SAXException {
		int start = 1;
		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();

		if (anzToZwUeb == 0) {
			return false;
		}
		int anzSpalten = parSpBr.getSpaltenzahl();
		int neuAnzSpalten = anzSpalten - anzToZwUeb;

		int anzAttr = attr.getLength();
		for (int i = 0; i < anzAttr; i++) {
			String name = attr.getLocalName(i);
			String strWert = attr.getValue(i);
			if (name.equals(wColumnstart)) {
				start = Integer.parseInt(strWert);
				break;
			}
		}
		if (start > anzToZwUeb) {
			return false;
		}
		// In a row that held cells back, the subtitle is written only when this cell spans more
		// than one row, but the cell is still reported as belonging to the subtitle columns.
		if (isWerteNaechsteZeile && !ausgebenZwUeb()) {
			return true;
		}
		// Line breaks are dropped, because the subtitle is written as one text.
		String textZwUeb = StringUtils.replace(text, "<br>", "");
		if (hMethoden.isSpaltenumbruch()) {
			zwUebSpaltenumbruch(textZwUeb, anzToZwUeb);
		}
		else {
			zwUeb(textZwUeb, neuAnzSpalten);
		}
		return true;
	}

	private boolean ausgebenZwUeb() {
		boolean ausgeben = false;
		String localName;
		String value;
		int wert;

		// True when the current cell's row-span is above 1.
		for (int i = 0; i < attrImpl.getLength(); i++) {
			localName = attrImpl.getLocalName(i);
			if (localName.equalsIgnoreCase(wRowspan)) {	// wRowspan
				value = attrImpl.getValue(i);
				wert = Integer.parseInt(value);
				if (wert > 1) {
					ausgeben = true;
				}
			}
		}
		return ausgeben;
	}

	private void attrZwUebTrennungLinks(int anzToZwUeb) {
		String ausrichtung = parSpBr.getAusrichtenZwUeb();
		// With break column 5 and 2 subtitle columns the left half spans 2; it uses the configured
		// alignment when the text has no separator.
		int columnspan = hMethoden.getSpalten();
		columnspan--;
		columnspan -= anzToZwUeb;

		attrImpl.addAttribute("", wColumnspan, "", wCdata, ""+columnspan);
		if (!titleWiederholung) {
			attrImpl.addAttribute("", wAlign, "", wCdata, wRight);
		}
		else {
			attrImpl.addAttribute("", wAlign, "", wCdata, ausrichtung);
		}
	}

	private void attrZwUebTrennungRechts(int anzToZwUeb) {
		String ausrichtung = parSpBr.getAusrichtenZwUeb();
		// Continuing with 8 columns: right start 5 - 2 = 3 and span 8 - 2 - 3 + 1 = 4. When the
		// text has no separator, left and right alignment are swapped so that both halves mirror
		// each other.
		int start = hMethoden.getSpalten();
		start -= anzToZwUeb;
		int columnspan = parSpBr.getSpaltenzahl();
		columnspan -= anzToZwUeb;
		columnspan -= start;
		columnspan++;
		int index = attrImpl.getIndex("", wColumnspan);
		attrImpl.setValue(index, Integer.toString(columnspan));
		index = attrImpl.getIndex("", wAlign);
		if (!titleWiederholung) {
			attrImpl.setValue(index, wLeft);
		}
		else {
			if (ausrichtung.equals(wLeft)) {
				ausrichtung = wRight;
			}
			else if (ausrichtung.equals(wRight)) {
				ausrichtung = wLeft;
			}
			attrImpl.setValue(index, ausrichtung);
		}
		attrImpl.addAttribute("", wColumnstart, "", wCdata, Integer.toString(start));
	}

	/**
	 * A cell that starts within the first anzToZwUeb columns and reaches past column anzToZwUeb is moved to
	 * column 1, and its span keeps only the columns past anzToZwUeb. Example: anzToZwUeb 2, start 1, span 5
	 * gives start 1, span 3; start 2, span 2 gives start 1, span 1. Otherwise returns false, and the caller skips the cell. A missing column-start or
	 * column-span leaves index 0 in use.
	 */
	private boolean wiederholenVorspalten(AttributesImpl attr) {
		boolean abfr = false;
		String name;
		String strWert;
		int start = 0;
		int span = 0;
		int indexStart = 0;
		int indexSpan = 0;

		int anzToZwUeb = parSpBr.getAnzSpalten2ZwUeb();
		for (int i = 0; i < attr.getLength(); i++) {
			name = attr.getLocalName(i);
			strWert = attr.getValue(i);
			if (name.equals(wColumnstart)) {			// Spalte
				indexStart = i;
				start = Integer.parseInt(strWert);
			}
			else if (name.equals(wColumnspan)) {		// Span
				indexSpan = i;
				span = Integer.parseInt(strWert);
			}
		}
		// Number of subtitle columns that the cell covers from its own start.
		int spanInZwUeb = anzToZwUeb - start + 1;
		if (start <= anzToZwUeb && span > spanInZwUeb) {
			abfr = true;
			span = span - anzToZwUeb + start - 1;
			start = 1;
			strWert = Integer.toString(start);
			attr.setValue(indexStart, strWert);
			strWert = Integer.toString(span);
			attr.setValue(indexSpan, strWert);
		}
		else {
			return false;
		}
		return abfr;
	}
}
