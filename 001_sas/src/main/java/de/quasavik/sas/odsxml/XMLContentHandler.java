package de.quasavik.sas.odsxml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * ContentHandler des SAX-Parsers zum Auslesen von Tabellendaten im ODSXML-Format und deren
 * Ausgabe als TabML.
 */
public class XMLContentHandler implements ContentHandler {

    private Locator locator;
    private AusgabeTabML agTabml;
    private HilfsMethoden hMethoden;
    private int tabellenNr;
    private int lfdNr;
    private List listTexte = new ArrayList();
    private StringBuffer bufText;
    private AttributesImpl attrimpl;
    private List listAttr;
    private String startElement;
    private String startAddText;
    private boolean gleichesData;
    private static final Log LOG = LogFactory.getLog(XMLContentHandler.class);

    /**
     * Der Parameter tabellenNr gibt an, welche TabellenNr gedruckt werden soll. Bei 0 wird jede
     * Tabelle ausgegeben.
     */
    public XMLContentHandler(AusgabeTabML agTabml, HilfsMethoden hMethoden, int tabellenNr) {
        this.agTabml = agTabml;
        this.hMethoden = hMethoden;
        this.tabellenNr = tabellenNr;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    @Override
    public void startDocument() throws SAXException {

        bufText = new StringBuffer();
        agTabml.anfangTabml();
    }

    @Override
    public void endDocument() throws SAXException {
        // When output is split, the TabML end is not written here.
        if (!hMethoden.isAusgabeSplitten()) {
            agTabml.endeTabml();
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     * This uses the same table filter as the SpezialContentHandler. With tabellenNr 0 nothing is
     * counted and all tables are written.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        startElement = localName;

        // Zählen der Tabellen, um die ausgewählte Tabelle zu erkennen
        if (localName.equals("output-object") && tabellenNr != 0) {
            lfdNr++;
        }

        // Nur Elemente der ausgewählten Tabelle werden bearbeitet
        if (lfdNr != tabellenNr) {
            return;
        }

        // Zeilenumbruch
        if (localName.equalsIgnoreCase("br")) {
            this.addZeilenumbruch();
        }

        // proc itself produces nothing, but its child elements are still handled by later calls.
        if (localName.equals("proc")) {
            return;
        }

        //Beginn einer vorherigen Ausgabe des Titels und / oder Tabellentitels oder Untertitels
        if (localName.equals("title")) {
            this.varbTitle(localName);
        }

        // Prüfung auf Caption und deren Ausgabe
        if (localName.equalsIgnoreCase("caption")) {
            // The class is stored before isCaptionBefore is queried.
            this.captionClass(atts);
            if (hMethoden.isCaptionBefore()) {
                // Pending titles must be emitted first, because anfangCaption replaces listTexte
                // and would drop them.
                this.agTitle();
                this.anfangCaption();
                hMethoden.setKzChar(true);
                startAddText = localName;
            }
        }

        // Behandlung des Elementes " output-object";
        if (localName.equals("output-object")) {
            // The class is stored before isOutputObjectTable is queried, and pending titles are
            // written before the table starts.
            this.outputObjectClass(atts);
            this.agTitle();
            if (hMethoden.isOutputObjectTable()) {
                agTabml.anfangTable();
                agTabml.columnStructure();
                agTabml.ausgabeTitles();
            }

        }

        // TableHead
        if (localName.equals("output-head")) {
            hMethoden.setKzHead(true);
            agTabml.anfHead();
        }

        // Anfang Row, nicht bei caption und ab Tablebody
        if (localName.equals("row") && (hMethoden.isKzHead() || hMethoden.isKzBody())) {
            anfangRow();
        }

        if (localName.equals("row") && !hMethoden.isOutputObjectTable()) {
            anfangRow();
        }

        // für localName "data" und "header": neue Attributliste
        if ((localName.equals("data") || localName.equals("header")) && !gleichesData) {
            gleichesData = true;
            attrimpl = new AttributesImpl();
        }

        // nur für localName "header"
        if (localName.equals("header")) {
            hMethoden.setKzChar(true);
            startAddText = localName;
        }

        // Elementdaten ab localName "data"
        if (localName.equals("data")) {
            hMethoden.setKzChar(true);
            startAddText = localName;
        }

        // Attribute, die ab TableHead oder TableBody
        if ((localName.equals("data") || localName.equals("header") || localName.equals("span"))
                && (hMethoden.isKzHead() || hMethoden.isKzBody())) {
            addAttr(atts);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (lfdNr != tabellenNr) {
            return;
        }

        // Zeilenumbruch
        if (localName.equalsIgnoreCase("br")) {
            return;
        }

        // Non-table objects bypass the head/body handling below, and their rows become title
        // notes.
        if (!hMethoden.isOutputObjectTable()) {
            this.endElementAusnahmen(namespaceURI, localName, qName);
            return;
        }

        // Hinzufügen von Character
        if (hMethoden.isKzChar()) {
            this.addChar(localName);
        }

        // Behandlung des EndElement caption, bei kzcaptionstart
        if (localName.equals("caption") && hMethoden.isCaptionBefore()) {
            this.endeCaption();
        }

        // Behandlung der Elemente ab output-head
        if (localName.equals("output-head")) {
            agTabml.endeHead();
            hMethoden.setKzHead(false);
            hMethoden.setKzBody(true);
            agTabml.anfBody();
        }

        // Elementen output-object
        if (localName.equals("output-object")) {
            agTabml.endeBody();
            hMethoden.setKzBody(false);
            agTabml.endeTable();
        }

        // Elemente gehören zum Element <proc>
        if (localName.equals("proc")) {
        }

        // Ende von data: Attribute übernehmen
        if (localName.equals("data") && (hMethoden.isKzHead() || hMethoden.isKzBody())) {
            listAttr.add(attrimpl);
            gleichesData = false;
        }

        // Ende von header bzw. row
        if (localName.equals("header") && (hMethoden.isKzHead() || hMethoden.isKzBody())) {
            listAttr.add(attrimpl);
            gleichesData = false;
        } else if (localName.equals("row")) {
            this.endeRow();
        }
    }

    /**
     * Behandlung des EndElement bei output-object, die keine Tabelle sind
     */
    public void endElementAusnahmen(String namespaceURI, String localName, String qName) throws SAXException {

        if (hMethoden.isKzChar()) {
            this.addChar(localName);
        } else if (localName.equals("row")) {
            this.endeRow();
        }
    }

    @Override
    public void characters(char[] text, int start, int length) throws SAXException {

        if (lfdNr != tabellenNr) {
            return;
        }

        // One element's text may arrive in several calls, so pieces are appended until addChar
        // flushes them.
        String gesText = new String(text);
        String teilText = gesText.substring(start, start + length);

        if (!hMethoden.isKzChar()) {
            return;
        }
        bufText.append(teilText);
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

    // Zur Methode bei startElement
    private void varbTitle(String localName) {
        hMethoden.setKzChar(true);
        startAddText = localName;
        boolean x = hMethoden.isKzTitle();
        // A title following an unflushed title appends to the same list instead of starting a new
        // one.
        if (x) {
            return;
        }
        hMethoden.setKzTitle(true);
        listTexte = new ArrayList();
    }

    // Ausgabe der gesammelten Titel
    private void agTitle() throws SAXException {
        boolean x = hMethoden.isKzTitle();
        if (!x) {
            return;
        }
        hMethoden.setKzTitle(false);
        agTabml.setTitle(listTexte);
        listTexte = new ArrayList();
    }

    /**
     * Fügt am Ende verschiedener Elemente Zeichen aus dem Eingabedokument hinzu.
     */
    private void addChar(String localName) {
        if (!startAddText.equals(localName)) {
            return;
        }

        // Empty or whitespace-only text still adds one entry ("" after trim), so each element
        // yields exactly one text.
        if (bufText.length() == 0) {
            listTexte.add("");
        } else {
            listTexte.add(bufText.toString().trim());
        }
        hMethoden.setKzChar(false);
        bufText = new StringBuffer();
    }

    // Methode für Anfang v. Row
    private void anfangRow() {
        listTexte = new ArrayList();
        listAttr = new ArrayList();
    }

    // Methode für Anfang v. Caption
    private void anfangCaption() {
        listTexte = new ArrayList();
        listAttr = new ArrayList();
    }

    // Methode für Ende v. Row
    private void endeRow() throws SAXException {
        // The head end clears kzHead and sets kzBody, so a row goes to at most one of the two
        // outputs.
        if (hMethoden.isKzHead()) {
            agTabml.zeileHead(listAttr, listTexte);
        }
        if (hMethoden.isKzBody()) {
            agTabml.zeileBody(listAttr, listTexte);
        }
        if (!hMethoden.isOutputObjectTable()) {
            agTabml.setTitleNote(listTexte);
        }
    }

    // Methode für Ende v. Caption
    private void endeCaption() {
        agTabml.setCaptions(listTexte);
    }

    // Methode für Hinzufügen von Attributen
    private void addAttr(Attributes attr) {
        // Attributes arriving before the first data or header have no set yet and are dropped.
        if (attrimpl == null) {
            return;
        }
        int anzahl = attr.getLength();
        for (int i = 0; i < anzahl; i++) {
            attrimpl.addAttribute(attr.getURI(i), attr.getLocalName(i), attr.getQName(
                    i), attr.getType(i), attr.getValue(i));
        }
    }

    //Methode für Behandlung des Elementes output-object
    private void outputObjectClass(Attributes attr) {

        String name = "";
        String value = "";
        int anzahl = attr.getLength();

        // The class attribute name is matched case-insensitively, and the last match wins. Without
        // one, "" replaces the previous object's class.
        for (int i = 0; i < anzahl; i++) {
            name = attr.getLocalName(i);
            if (name.equalsIgnoreCase("class")) {
                value = attr.getValue(i);
            }
        }
        hMethoden.setOutputObjectClass(value);
    }

    //Methode für Behandlung des Elementes caption
    private void captionClass(Attributes attr) {

        String name = "";
        String value = "";
        int anzahl = attr.getLength();

        for (int i = 0; i < anzahl; i++) {
            name = attr.getLocalName(i);
            if (name.equalsIgnoreCase("class")) {
                value = attr.getValue(i);
            }
        }
        hMethoden.setCaptionClass(value);
    }

    // Methode für Hinzufügen eines Zeilenumbruchs
    private void addZeilenumbruch() {
        bufText.append("<br>");
    }
}
