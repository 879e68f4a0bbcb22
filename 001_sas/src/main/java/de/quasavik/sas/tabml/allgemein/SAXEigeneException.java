package de.quasavik.sas.tabml.allgemein;

import org.xml.sax.SAXException;

/**
 * Ueber diese Ausnahme werden eigene Fehler und deren Fehlercode mitgeteilt.
 */
public class SAXEigeneException extends SAXException {

	private static final long serialVersionUID = 1L;
	private int fc; // Fehlercode

	/**
	 * Lets SAX handler callbacks, which may throw only SAXException, pass an error code.
	 */
	public SAXEigeneException(int fc, String text) {
		super(text);
		this.fc = fc;
	}

	public int getFehlercode() {
		return fc;
	}
}
