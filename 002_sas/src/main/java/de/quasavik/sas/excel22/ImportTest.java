package de.quasavik.sas.excel22;

/**
 * Holds only an empty main method; running it does nothing.
 */
public class ImportTest {

	public ImportTest() {
		super();
	}

	/**
	 * @param args
	 *            - ignored input parameters
	 */
	public static void main(String[] args) {
	}
}
