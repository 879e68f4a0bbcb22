package de.quasavik.sas.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Übertragen das Ergebnis eines SAS-Datasteps in eine Excel
 *
 */
public class SasToExcel extends AbstractExcel implements ISasToExcel {

	// Klassenkonstanten

	private static final Logger LOG = LogManager.getLogger(SasToExcel.class);

	// Instanzvariablen

	/** Einlesen der Labelvariablen aus SAS */
	private boolean _isWithLabel = false;
	
	/** Numerische Daten als Datenarray */
	private double[] _numericData;
	
	/** Zeichenvariablen als Datenarray */
	private String[] _characterData;

	/**
	 * Schriftart für die Ausgabe.
	 */
	private String _schriftart = "Default";

	/**
	 * Ein Arbeitsblatt zur Darstellung der Daten mit Excel erstellen. Im
	 * Regelfall wird dieses erste Arbeitsblatt mit {@link #saveWorkBook()
	 * gesichert}.
	 * 
	 * @param excelDateiName
	 *            String
	 * @param sheetName
	 *            String *
	 * @return int
	 * @param zeitreihe : double
	 */
	@Override
	public int createNewWorkBook(String excelDateiName,
			String sheetName, double zeitreihe) {
		
		// The only difference from openWorkBook is the false passed to createNewWorkBookInternal.
		boolean isZeitreihe = ExcelUtil.convertDoubleToBoolean(zeitreihe);
		LOG.debug("createNewWorkBook: excelDateiName = " + excelDateiName);
		LOG.debug("createNewWorkBook: sheetName = " + sheetName);
		LOG.debug("createNewWorkBook: zeitreihe = " + zeitreihe);
		setAngabe(new Angabe(excelDateiName, "", sheetName, ""));
		
		// setSchriftart must be called before this to affect the workbook.
		return createNewWorkBookInternal(isZeitreihe, false, _schriftart);
	}

	/**
	 * Existierende Excelldatei öffnen. Schreiben auf neues Arbeitsblatt.
	 * 
	 * @param excelDateiName
	 *            String
	 * @param sheetName
	 *            String *
	 * @return int
	 * @param zeitreihe : double
	 */
	public int openWorkBook(String excelDateiName, String sheetName, double zeitreihe) {
		
		boolean isZeitreihe = ExcelUtil.convertDoubleToBoolean(zeitreihe);
		LOG.debug("createNewWorkBook: excelDateiName = " + excelDateiName);
		LOG.debug("createNewWorkBook: sheetName = " + sheetName);
		LOG.debug("createNewWorkBook: zeitreihe = " + zeitreihe);
		setAngabe(new Angabe(excelDateiName, "", sheetName, ""));
		
		return createNewWorkBookInternal(isZeitreihe, true, _schriftart);
	}

	/**
	 * Spaltenbreiten anpassen und Workbook sichern.
	 * 
	 * @return int
	 */
	@Override
	public int saveWorkBook() {
		// Column widths are adjusted before saving so the saved file contains them.
		autoColumnBreiten();
		return saveWorkBookInternal(false);
	}

	/**
	 * Dient zur Festlegung ob Blanks oder andere setzungszeichen in der
	 * Ersetzungssliste am Anfang und/oder am Ende der Zeichenkette entfernt
	 * werden.
	 * 
	 * @param trimOption
	 *            String
	 */
	@Override
	public void setTrimOption(String trimOption) {
		setTrimOptionInternal(StringUtils.trimToEmpty(trimOption));
	}

	/**
	 * Variablennamen übernehmen
	 * 
	 * @param varNamen
	 *            String[]
	 */
	@Override
	public void setVarNamen(String[] varNamen) {
		// Trims in place, so the caller's array is changed; null entries become empty strings.
		// varNamen itself must not be null.
		for (int i = 0; i < varNamen.length; i++) {
			varNamen[i] = StringUtils.trimToEmpty(varNamen[i]);
		}
		setVarNamenInternal(varNamen);
	}

	/**
	 * Festlegen, ob die Labels der Variablen übernommen werden.
	 * 
	 * @param withLabel
	 *            : double
	 */
	@Override
	public void setWithLabel(double withLabel) {
		_isWithLabel = ExcelUtil.convertDoubleToBoolean(withLabel);
	}

	/**
	 * Labelvariablen übernehmen.
	 * 
	 * @param varLabel
	 *            String[]
	 */
	@Override
	public void setVarLabel(String[] varLabel) {
		for (int i = 0; i < varLabel.length; i++) {
			varLabel[i] = StringUtils.trimToEmpty(varLabel[i]);
		}
		// setWithLabel must be called first; otherwise the labels are trimmed but not applied.
		if (_isWithLabel) {
			setVarLabelInternal(varLabel);
		}
	}

	/**
	 * Typen der Variablen (0/1) übernehmen.
	 * 
	 * @param typen
	 *            String
	 */
	@Override
	public void setVarTypen(String typen) {
		setVarTypenSasToExcel(StringUtils.trimToEmpty(typen));
	}

	/**
	 * Zeile der übergebenen Daten in SAS nach Excel schreiben.
	 * 
	 * @return int 0 bei Erfolg, 32 bei Fehler
	 */
	@Override
	public int writeRow() {

		// Every Throwable, including OutOfMemoryError, ends here as return code 32 with Fehlertext
		// set. Nothing propagates to SAS.
		int returnCode = 0;
		try {
			writeRowInternal(_numericData, _characterData);
		} 
		catch (OutOfMemoryError ex) 
		{
			LOG.error("writeRow", ex);
			setFehlertext(ExcelException.FEHLER_TEXT_WRITE_ROW);
			return ExcelException.FEHLER_CODE_WRITE_ROW;
		}
		catch (Throwable ex) 
		{
			LOG.error("writeRow", ex);
			setFehlertext(ExcelException.FEHLER_TEXT_WRITE_ROW);
			return ExcelException.FEHLER_CODE_WRITE_ROW;
		}
		return returnCode;
	}

	/**
	 * Numerische Daten der aktuellen Zeile übernehmen.
	 * 
	 * @param numericData
	 *            : double[]
	 */
	public void setNumericData(final double[] numericData) {
		// Only the reference is kept; writeRow uses whatever arrays are set at call time, so set
		// them before each writeRow.
		_numericData = numericData;
	}

	/**
	 * Zeichendaten der aktuellen Zeile übernehmen.
	 * 
	 * @param characterData
	 *            : String[]
	 */
	public void setCharacterData(final String[] characterData) {
		_characterData = characterData;
	}

	/**
	 * Dient zur Festlegung der Menge der Zeilen eines Zeilenarrays.
	 * 
	 * @param zeilenBuffer
	 *            : double
	 */
	@Override
	public void setZeilenBuffer(double zeilenBuffer) {
		setZeilenBufferInternal(zeilenBuffer);
	}

	/**
	 * Dient zur Festlegung der Schriftart.
	 * 
	 * @param schriftart String
	 */
	public void setSchriftart(String schriftart) {
		// Unlike the other setters this uses trim, not trimToEmpty, so null stays null.
		_schriftart = StringUtils.trim(schriftart);
	}

	/**
	 * Only writes a console line and one log entry.
	 */
	public static void main(String[] args) {
		System.out.println("Hier ist die Konsole.");
		LOG.error("Test von SAS2Excel.");
	}
	// Ende der Klasse
}
