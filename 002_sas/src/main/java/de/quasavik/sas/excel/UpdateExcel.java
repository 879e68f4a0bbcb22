package de.quasavik.sas.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Übertragung von SAS nach Excel
 */
public class UpdateExcel extends AbstractExcel implements IUpdateExcel {

	// Klassenkonstanten

	private static final Logger LOG = LogManager.getLogger(UpdateExcel.class);

	// Instanzvariablen

	/**
	 * Numerische Daten als Datenarray
	 */
	private double[] _numericData;

	/**
	 * Zeichenvariablen als Datenarray
	 */
	private String[] _characterData;

	/**
	 * Anzahl der SAS-Dateien festlegen.
	 * 
	 * @param nSASDateien
	 *            : double
	 */
	@Override
	public void setNSASDateien(double nSASDateien) {
		setNSASDateienInternal(nSASDateien);
		LOG.debug("UpdateExcel, Stand 2022-03-31");
		LOG.debug("nSASDateien = " + nSASDateien);
	}

	/**
	 * Anzahl der Variablen für die Datenübertragung festlegen.
	 * 
	 * @param nVarsInsgesamt
	 *            String
	 */
	@Override
	public void setNVarsInsgesamt(String nVarsInsgesamt) {
		// The count arrives as a string; null becomes an empty string before it is passed on.
		setNVarsInsgesamtInternal(StringUtils.trimToEmpty(nVarsInsgesamt));
		LOG.debug("nVarsInsgesamt = " + StringUtils.trimToEmpty(nVarsInsgesamt));
	}

	/**
	 * Anzahl der Datensätze festlegen.
	 * 
	 * @param nObsInsgesamt
	 *            String
	 */
	@Override
	public void setNObsInsgesamt(String nObsInsgesamt) {
		setNObsInsgesamtInternal(StringUtils.trimToEmpty(nObsInsgesamt));
		// The log shows the untrimmed value, while the trimmed one is stored.
		LOG.debug("nObsInsgesamt = " + nObsInsgesamt);
	}

	/**
	 * Festlegen der Ergebnisdatei.
	 * 
	 * @param excelDateiName
	 *            String
	 */
	@Override
	public void setExcelErgebnisDatei(String excelDateiName) {
		LOG.debug("Vor Ersetzen Ergebnisdatei - HOME = " + excelDateiName);
		// Trimmed, and null turned into an empty string, before ersetzenHOME sees the name.
		setExcelErgebnisDateiInternal(ersetzenHOME(StringUtils.trimToEmpty(excelDateiName)));
	}

	/**
	 * Festlegen der Vorlagedatei.
	 * 
	 * @param excelVorlageDateiName
	 *            String
	 */
	@Override
	public void setExcelVorlageDatei(String excelVorlageDateiName) {
		LOG.debug("Vor Ersetzen Vorlagedatei - HOME = " + excelVorlageDateiName);
		// Same handling as the result file name.
		setExcelVorlageDateiInternal(ersetzenHOME(StringUtils.trimToEmpty(excelVorlageDateiName)));
	}

	/**
	 * Festlegen des Excel-Arbeitsblattes.
	 * 
	 * @param sheetName
	 *            String
	 * @return int
	 */
	@Override
	public int setArbeitsblatt(String sheetName) {
		setArbeitsblattInternal(StringUtils.trimToEmpty(sheetName));
		LOG.debug("sheetName" + StringUtils.trimToEmpty(sheetName));
		// Always returns 0; any problem with the sheet name surfaces only later, in update.
		return 0;
	}

	/**
	 * Festlegen des Adress (Startzeile und Start-Spalte) in Excel für die Ausgabe.
	 * 
	 * @param adresse
	 *            String
	 * @return int
	 */
	@Override
	public int setAdresse(String adresse) {
		setAdresseInternal(StringUtils.trimToEmpty(adresse));
		return 0;
	}

	/**
	 * Festlegen der Menge der Zeilen eines Zeilen-Arrays.
	 * 
	 * @param zeilenBuffer
	 *            : double
	 */
	@Override
	public void setZeilenBuffer(double zeilenBuffer) {
		setZeilenBufferInternal(zeilenBuffer);
	}

	/**
	 * Dient zur Festlegung ob Blanks oder andere Zeichen am Anfang und/oder am Ende
	 * der Zeichenkette entfernt werden.
	 * 
	 * @param trimOption
	 *            String
	 */
	@Override
	public void setTrimOption(String trimOption) {
		setTrimOptionInternal(StringUtils.trimToEmpty(trimOption));
	}

	/**
	 * Festlegen, ob es sich um eine Zeitreihe handelt.
	 * 
	 * @param isZeitreihe
	 *            : double
	 */
	@Override
	public void setIsZeitreihe(double isZeitreihe) {
		setIsZeitreiheInternal(isZeitreihe);
	}

	/**
	 * Numerische Daten übernehmen.
	 * 
	 * @param numericData
	 *            : double[]
	 */
	@Override
	public void setNumericData(double[] numericData) {
		// Unlike SasToExcel, the data goes straight to AbstractExcel rather than being held here.
		setNumericDataInternal(numericData);
	}

	/**
	 * Zeichendaten übernehmen.
	 * 
	 * @param characterData
	 *            : String[]
	 */
	@Override
	public void setCharacterData(String[] characterData) {
		setCharacterDataInternal(characterData);
	}

	/**
	 * Typen der Variablen übernehmen.
	 * 
	 * @param typen
	 *            : String
	 */
	@Override
	public void setVarTypen(String typen) {
		// Uses the UpdateExcel parsing of the type string, not the one used by SasToExcel.
		super.setVarTypenUpdateExcel(StringUtils.trimToEmpty(typen));
	}

	/**
	 * Festlegen ob die Formeln beim der Datenübertragung aktualisiert werden sollen.
	 * 
	 * @param aktualisieren
	 *            : double
	 */
	public void setAktualisierenFormeln(final double aktualisieren) {
		setAktualisierenFormelnInternal(aktualisieren);
	}

	/**
	 * Schalter für die Aktualisierung festlegen.
	 * 
	 * @param schalter
	 *            : double
	 */
	public void setSchalterAktualisieren(final double schalter) {
		setSchalterAktualisierenInternal(schalter);
	}

	/**
	 * Übergebene Daten aus SAS nach Excel schreiben.
	 * 
	 * @return int
	 */
	@Override
	public int update() {
		LOG.debug("Start update");
		// All setters must have been called before this, since updateInternal works only on the
		// values stored by them.
		return updateInternal();
	}

	/**
	 * Only writes a console line and one log entry.
	 */
	public static void main(String[] args) {
		System.out.println("Hier ist die Konsole.");
		LOG.error("Test von UpdateExcel.");
	}
}
