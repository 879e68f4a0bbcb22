/*
 * Logs warnings with their line and column and lets parsing go on, while errors and fatal errors
 * are thrown again so that the parse stops.
 */
package de.quasavik.sas.odsxml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ErrorHandler des SAX-Parsers zum Auslesen von Tabellendaten im ODSXML-Format.
 */
public class XMLErrorHandler implements ErrorHandler {

    private static final Log LOG = LogFactory.getLog(XMLErrorHandler.class);

    @Override
    public void warning(SAXParseException ex) throws SAXException {
        String errorText = "SAX-Warnfehler in Zeile: " + ex.getLineNumber()
                + " , Spalte: " + ex.getColumnNumber();
        LOG.info(errorText);
    }

    @Override
    public void error(SAXParseException ex) throws SAXException {
        // Throwing here makes even recoverable errors end the parse, just like fatal ones.
        throw ex;
    }

    @Override
    public void fatalError(SAXParseException ex) throws SAXException {
        throw ex;
    }
}
