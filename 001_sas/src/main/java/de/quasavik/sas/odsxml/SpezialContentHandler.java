/*
 * Scans an ODS-XML document with SAX before output, looking only at the table chosen by
 * tabellenNr, or at every table when it is 0. For that table it collects the column count, the
 * number of leading columns and the footnote texts, and it notes whether any data element occurs.
 * All callbacks compare lfdNr with tabellenNr; since lfdNr only counts when tabellenNr is
 * non-zero, both stay 0 in that case and nothing is filtered. startDocument must run first because
 * it creates the footnote lists. endDocument checks the results and hands them to
 * ParamSpaltenbreite and HilfsMethoden.
 */
package de.quasavik.sas.odsxml;

import de.quasavik.sas.tabml.allgemein.SAXEigeneException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * ContentHandler des SAX-Parsers zum Auslesen von Tabellendaten im ODSXML-Format.
 * Ermittelt Spaltenzahl, Anzahl der Vorspalten und die Fußnoten.
 */
public class SpezialContentHandler implements ContentHandler {

    private static final Log LOG = LogFactory.getLog(SpezialContentHandler.class);

    private Locator locator;
    private ParamSpaltenbreite parSpBr;
    private HilfsMethoden hMethoden;
    private int tabellenNr;
    /**
     * Counts output-object elements seen so far, but only when a single table is chosen.
     */
    private int lfdNr;
    private boolean isVorhTabelle;
    private List listFussnoten;
    /**
     * Holds one footnote list per output-object that had footnotes; listFussnoten collects the
     * footnotes of the current one.
     */
    private List listGesFussnoten;
    private boolean kzFussnoten;
    private StringBuffer buffText;
    private int columns;
    /**
     * Column count from the first colspecs element; every later colspecs must give the same count.
     */
    private int vglColumns;
    /**
     * Counts colspec elements until the first colgroup closes, which isAnzahlVorspalten then
     * marks.
     */
    private int anzahlVorspalten;
    boolean isAnzahlVorspalten;
    boolean hasDaten;

    /**
     * Der Parameter tabellenNr gibt an, welche TabellenNr ausgewertet werden soll. Bei 0 wird jede
     * Tabelle ausgewertet.
     */
    public SpezialContentHandler(ParamSpaltenbreite parSpBr, HilfsMethoden hMethoden, int tabellenNr) {
        this.parSpBr = parSpBr;
        this.hMethoden = hMethoden;
        this.tabellenNr = tabellenNr;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    @Override
    public void startDocument() throws SAXException {
        listGesFussnoten = new ArrayList();
        listFussnoten = new ArrayList();
    }

    @Override
    public void endDocument() throws SAXException {

        // For example, tabellenNr 3 in a document with two output-objects leaves lfdNr at 2, so
        // the table was never reached.
        if (tabellenNr != 0 && !isVorhTabelle) {
            throw new SAXEigeneException(9, "Die Tabelle Nr.: " + tabellenNr + " ist nicht vorhanden.");
        }
        if (!hasDaten) {
            throw new SAXEigeneException(9, "Die OdsXML-Datei enthält eine leere Tabelle.");
        }

        // Runs after parsing because it needs columns from colspecs and the parameter values set
        // up before the parse.
        this.pruefenSpaltenzahl();
        parSpBr.setAnzahlVorspalten(anzahlVorspalten);

        //Übernahme der alle Fußnoten aller Tabellen
        if (kzFussnoten) {
            // Stores footnotes that no closing output-object has stored yet.
            listGesFussnoten.add(listFussnoten);
        }
        hMethoden.setFussnoten(listGesFussnoten);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Counting happens before the filter below, so the start tag of the chosen table already
        // passes it.
        if (localName.equals("output-object") && tabellenNr != 0) {
            lfdNr++;
            if (lfdNr == tabellenNr) {
                isVorhTabelle = true;
            }
        }

        if (lfdNr != tabellenNr) {
            return;
        }

        if (localName.equals("colspecs")) {
            this.attrSpaltenzahl(atts);
        }

        if (localName.equals("footnote")) {
            buffText = new StringBuffer();
            // The shared character flag tells characters() to collect text until the footnote
            // ends.
            hMethoden.setKzChar(true);
            kzFussnoten = true;
        }
        if (!isAnzahlVorspalten && localName.equals("colspec")) {
            anzahlVorspalten++;
        }
        if (localName.equals("data")) {
            hasDaten = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (lfdNr != tabellenNr) {
            return;
        }


        if (localName.equals("footnote")) {
            this.addChar();
        }

        // Closes the footnote group of this table and starts an empty list for the next one.
        if (localName.equals("output-object") && kzFussnoten) {
            listGesFussnoten.add(listFussnoten);
            listFussnoten = new ArrayList();
            kzFussnoten = false;
        }

        if (localName.equals("colgroup")) {
            isAnzahlVorspalten = true;
        }

    }

    @Override
    public void characters(char[] text, int start, int length) throws SAXException {

        // nur für die ausgewählte Tabelle
        if (lfdNr != tabellenNr) {
            return;
        }

        if (hMethoden.isKzChar()) {
            String teilText = new String(text, start, length);
            buffText.append(teilText);
        }
    }

    @Override
    public void ignorableWhitespace(char[] text, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * Lesen der Spaltenzahl aus dem Attribut columns des Elementes <colspecs>.
     */
    private void attrSpaltenzahl(Attributes attr) throws SAXException {
        String name;
        String value;


        // Only the first columns attribute counts; the break skips any later one.
        for (int i = 0; i < attr.getLength(); i++) {
            name = attr.getLocalName(i);
            if (!name.equals("columns")) {
                continue;
            }
            value = attr.getValue(i);
            columns = Integer.parseInt(value);
            // If the first colspecs gives 5 and a later one gives 6, parsing stops with this
            // error.
            if (vglColumns == 0) {
                vglColumns = columns;
            } else if (vglColumns != columns) {
                throw new SAXEigeneException(9,
                        "Die Teiltabellen besitzen unterschiedliche Anzahl von Tabellenspalten."
                        + "§Dieses Problem vermeidet man durch die Option printmiss am Ende der Tabellenanweisung.");
            }
            break;
        }
        // Also fails when the first colspecs has no columns attribute, since columns is then still
        // 0.
        if (columns == 0) {
            throw new SAXEigeneException(9, "Ungültige OdsXML-Datei.");
        }
    }

    /**
     * Prüft, ob die Anzahl der Parameter <parameter> für die Spaltenbreiten gleich der
     * Tabellenspaltenzahl ist. Bei Spaltenzusammenführungen muss die Parameterzahl um die Anzahl
     * der Spaltenzusammenführungen vermindert werden. Wird keine Spaltenbrteitenparameter
     * angegeben, so wird eine geeignete Länge erzeugt und gespeichert.
     */
    private void pruefenSpaltenzahl() throws SAXException {

        // Widths generated here match columns, so the check below only fails for widths the caller
        // supplied.
        if (!parSpBr.isVorhSpaltenbreiten()) {
            parSpBr.erzSpaltenbreiten(columns);
        }

        int parWert = parSpBr.getSpaltenzahl();
        if (parWert != columns) {
            int anzZwUeb = parSpBr.getAnzSpalten2ZwUeb();
            LOG.debug("Anzahl ZwUeb = " + anzZwUeb);
            // Merged columns are taken off both sides. For example, columns 6, parWert 8 and
            // anzZwUeb 2 report 4 columns against 6 widths.
            int soll = columns - anzZwUeb;
            int ist = parWert - anzZwUeb;
            throw new SAXEigeneException(3, "Die Tabelle hat " + soll + " Spalten,"
                    + "§aber es wurden " + ist + " Spaltenbreiten angegeben.");
        }

        int spaltenumbr = hMethoden.getSpalten();
        // A column break must start between column 2 and the last width. With 5 widths, a break at
        // 6 is rejected.
        if (hMethoden.isSpaltenumbruch() && (spaltenumbr < 2 || spaltenumbr > parWert)) {
            throw new SAXEigeneException(4, "Es wurde ein Spaltenumbruch ab Spalte " + spaltenumbr
                    + " angegeben." + "§Möglicher Wert 2 bis " + parWert);
        }
    }

    /**
     * Fügt am Ende einer Fußnote Zeichen aus dem Eingabedokument der Fußnote hinzu.
     */
    private void addChar() {
        // Empty footnotes are still added, so they keep their place in the list.
        if (buffText.length() == 0) {
            listFussnoten.add("");
        } else {
            listFussnoten.add(buffText.toString());
        }
        hMethoden.setKzChar(false);
    }

}
