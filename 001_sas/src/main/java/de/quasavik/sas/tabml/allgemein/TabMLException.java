package de.quasavik.sas.tabml.allgemein;

/**
 * Ueber diese Ausnahme werden eigene Fehler und deren Fehlercode mitgeteilt
 */
public class TabMLException extends Exception {

	private int _fc; // Fehlercode

	/**
	 * executeTabML returns this code as its result, where 0 means success.
	 */
	public TabMLException(int fc, String text) {
		super(text);
		_fc = fc;
	}

	public int getFehlercode() {
		return _fc;
	}
}
