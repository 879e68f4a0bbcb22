package de.quasavik.sas.excel;

/**
 * Exceptions
 * (eigen, geworfen von ExcelRegion)
 */
public class ExcelRegionException extends ExcelException {
	/**
	 * serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message String
	 */
	public ExcelRegionException(String message) {
		// All region errors share code 3. The message is passed unformatted.
		super(message, ExcelException.FEHLER_CODE_REGION);

	}

}
