/*
 * Defines the checked exception used by the Excel/SAS conversion code, which carries a numeric
 * error code next to its message. Most constants come in pairs: an int code and a German
 * MessageFormat pattern whose {0} and {1} placeholders the varargs constructor fills in. Callers
 * pass a FEHLER_TEXT pattern, its matching FEHLER_CODE and the strings to insert. For example,
 * ExcelParseXml passes the sheet name and then the file name for a missing sheet. The WARNUNG
 * texts have no code constant, and getErrorCode returns the code exactly as it was given.
 */
package de.quasavik.sas.excel;

import java.text.MessageFormat;

/**
 * Exceptions (eigen, geworfen von XLS2SAS)
 */
public class ExcelException extends Exception {
	/**
	 * serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The codes here run from 1 to 33, plus 99, with gaps: no constant uses 9, 16 to 19 or 29.
	 */
	public static final int FEHLER_CODE_EXCEL_DATEI_NICHT_ANGEGEBEN = 1;

	public static final String FEHLER_TEXT_EXCEL_DATEI_NICHT_ANGEGEBEN = "Die Excel-Datei wurde nicht angegeben.";

	public static final int FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT = 2;

	/**
	 * {0} becomes the file path; getSheetsNamen and ausfuehren pass the path exactly as the caller
	 * gave it.
	 */
	public static final String FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT = "Die Excel-Datei {0} existiert nicht.";

	/**
	 * This code has no text constant of its own; ExcelRegionException always passes it together
	 * with a message built on the spot.
	 */
	public static final int FEHLER_CODE_REGION = 3;

	public static final int FEHLER_CODE_SHEET_NOT_EXIST = 4;

	public static final String FEHLER_TEXT_SHEET_NOT_EXIST = "Das Arbeitsblatt {0} ist in der Excel-Datei {1} nicht vorhanden."
			+ "\u00a7"
			+ "Beachten Sie, das die Klein-Gro\u00dfschreibung korrekt sein muss!";

	public static final int FEHLER_CODE_ANZAHL_ANGABEN = 5;

	public static final String FEHLER_TEXT_ANZAHL_ANGABEN = "Die Parameter ExcelDatei, Arbeitsblatt und Adresse passen nicht zusammen.";

	public static final int FEHLER_CODE_ANZAHL_SASDATEIEN = 6;

	public static final String FEHLER_TEXT_ANZAHL_SASDATEIEN = "Wenn meherere Arbeitsblaetter bzw. Adressen angegeben wurden, "
			+ "\u00a7" + "muessen gleichviele SASDateien angegeben werden.";

	public static final int FEHLER_CODE_DIRECTORY = 7;

	public static final String FEHLER_TEXT_DIRECTORY = "Der Ordner {0} existiert nicht.";

	public static final int FEHLER_CODE_AUSGABE_EXCELDATEI = 8;

	public static final String FEHLER_TEXT_AUSGABE_EXCELDATEI = "Die Excel-Datei {0} kann nicht erstellt werden.";

	public static final int FEHLER_CODE_INDEX_FEHLERHAFT = 10;

	/**
	 * The arguments are the sheet number as typed, then the file; isSheetNr throws this when the
	 * number is below 1, e.g. "0".
	 */
	public static final String FEHLER_TEXT_INDEX_FEHLERHAFT = "Die Nummer {0} des Arbeitsblattes ist in der Excel-Datei {1} nicht vorhanden.";

	public static final int FEHLER_CODE_KEINE_VARIABLEN_NAMEN = 11;

	public static final String FEHLER_TEXT_KEINE_VARIABLEN_NAMEN = "Die erste Zeile des Arbeitsblattes enth\u00e4lt keine  g\u00fcltigen Variablennamen.";

	public static final int FEHLER_CODE_SPALTE_1_KEINE_VARIABLE_NAME = 12;

	public static final String FEHLER_TEXT_SPALTE_1_KEINE_VARIABLE_NAME = "Die Variablennamen beginnen nicht in der ersten Spalte";

	public static final int FEHLER_CODE_UNGUELTIGES_EXCELFORMAT = 13;

	public static final String FEHLER_TEXT_UNGUELTIGES_EXCELFORMAT = "Eine neue Exceldatei kann nur im Format .xls oder .xlsx erstellt werden.";

	public static final int FEHLER_CODE_UNGUELTIGES_EXCELFORMAT_L = 14;

	public static final String FEHLER_TEXT_UNGUELTIGES_EXCELFORMAT_L = "Exceldateien k\u00f6nnen nur im Format .xls, .xlsx oder .xlsm gelesen, bzw upgedatet werden.";

	public static final int FEHLER_CODE_UNTERSCHIEDLICHE_FORMATE = 15;

	public static final String FEHLER_TEXT_UNTERSCHIEDLICHE_FORMATE = "Die ExcelVorlageDatei und die ExcelDatei haben unterschiedliche Formate";

	public static final int FEHLER_CODE_ZEITREIHE_DATUM = 20;

	public static final String FEHLER_TEXT_ZEITREIHE_DATUM = "Die erste Variable muss Datumswerte enthalten.";

	public static final int FEHLER_CODE_UPDATE_ZEILEN = 21;

	/**
	 * {0} is whatever string the caller passes to the varargs constructor.
	 */
	public static final String FEHLER_TEXT_UPDATE_ZEILEN = "Eines der Datasets hat zu wenig Zeilen um den entsprechenden Bereich von {0} zu f\u00fcllen.";

	public static final int FEHLER_CODE_UPDATE_MAXZEILEN_XLS = 22;

	public static final String FEHLER_TEXT_UPDATE_MAXZeilen_XLS = "Die maximale Anzahl der Zeilen in Excel betr\u00e4gt 65536 (XLS-Format).";

	public static final int FEHLER_CODE_UPDATE_MAXZEILEN_XLSX = 23;

	public static final String FEHLER_TEXT_UPDATE_MAXZEILEN_XLSX = "Die maximale Anzahl der Zeilen in Excel betr\u00e4gt 1.048.575 (XLSX-Format).";

	public static final int FEHLER_CODE_UPDATE_SPALTEN = 24;

	public static final String FEHLER_TEXT_UPDATE_SPALTEN = "Eines der Datasets hat zu wenig Spalten um den entsprechenden Bereich von {0} zu f\u00fcllen.";

	public static final int FEHLER_CODE_UPDATE_MAXSPALTEN_XLS = 25;

	public static final String FEHLER_TEXT_UPDATE_MAXSPALTEN_XLS = "Die maximale Anzahl der Spalten in Excel betr\u00e4gt 256 (XLS-Format).";

	public static final int FEHLER_CODE_UPDATE_MAXSPALTEN_XLSX = 26;

	public static final String FEHLER_TEXT_UPDATE_MAXSPALTEN_XLSX = "Die maximale Anzahl der Spalten in Excel betr\u00e4gt 16.384 (XLSX-Format).";

	public static final int FEHLER_CODE_EINGABE_OUTOFMEMORY = 27;

	public static final String FEHLER_TEXT_EINGABE_OUTOFMEMORY = "F\u00fcr das Einlesen der Excel-Datei ist kein ausreichender Hauptspeicher vorhanden.";

	public static final int FEHLER_CODE_AUSGABE_OUTOFMEMORY = 28;

	public static final String FEHLER_TEXT_AUSGABE_OUTOFMEMORY = "F\u00fcr das Schreiben der Excel-Datei ist kein ausreichender Hauptspeicher vorhanden.";

	public static final int FEHLER_CODE_EXCEL2SAS = 30;

	public static final String FEHLER_TEXT_EXCEL2SAS = "Es konnte kein Arbeitsblatt eingelesen werden.";

	public static final int FEHLER_CODE_ARBEITSBLATTLEER = 31;

	public static final String FEHLER_TEXT_ARBEITSBLATTLEER = "Das Arbeitsblatt {0} ist leer.";

	public static final int FEHLER_CODE_WRITE_ROW = 32;

	public static final String FEHLER_TEXT_WRITE_ROW = "Fehler bei der Ausgabe des Datasteps nach Excel.";

	public static final int FEHLER_CODE_SHEET_EXIST = 33;

	public static final String FEHLER_TEXT_SHEET_EXIST = "Das Arbeitsblatt {0} existiert schon."
			+ "\u00a7" + "Beachten Sie, das die Klein-Gro\u00dfschreibung korrekt sein muss!";

	/**
	 * Code 99 wraps library failures. ExcelParseXml passes the library's own message as the text
	 * through the two-argument constructor, so this pattern is not used there.
	 */
	public static final int FEHLER_CODE_INTERNAL = 99;

	/**
	 * Passing this pattern with one string through the varargs constructor puts that string in
	 * place of {0}.
	 */
	public static final String FEHLER_TEXT_INTERNAL = "Interner Fehler: "
			+ "\u00a7" + "  {0} ";

	/**
	 * {0} is the old data set name and {1} the new one; warnings have no code constant.
	 */
	public static final String WARNUNG_TEXT_DATASETNAME = "Der (ung\u00fcltige) Name der SAS-Datei {0} wird in {1} abge\u00e4ndert";

	public static final String WARNUNG_TEXT_VARIABLENNAME = "Der ung\u00fcltige Variablenname {0} der (SAS-Datei {1}) wird in {2} abge\u00e4ndert";

	public static final String WARNUNG_TEXT_FORMELAKTUALISIEREN1 = "Die Neuberechnung der Formeln f\u00fchrte zu Fehlern.";

	public static final String WARNUNG_TEXT_FORMELAKTUALISIEREN2 = "Eventuell fehlt eine andere Excel-Datei, auf die sich Formeln beziehen.";

	/**
	 * Set only in the constructor, and the class has no setter, so the code never changes after
	 * construction.
	 */
	private int _errorCode;

	/**
	 * @param message String
	 * @param errorCode s.o.
	 */
	public ExcelException(String message, int errorCode) {
		super(message);
		// The message is used exactly as given here, with no MessageFormat processing, so braces
		// in a library message stay as they are.
		_errorCode = errorCode;
	}

	/**
	 * @param message String
	 * @param errorCode s.o.
	 * @param ersetzen String...
	 */
	public ExcelException(String message, int errorCode, String... ersetzen) {
		// The strings go through ExcelUtil.getObjecte, then MessageFormat inserts them by index.
		// For example, EXISTIERT_NICHT with "a.xlsx" gives "Die Excel-Datei a.xlsx existiert
		// nicht.". MessageFormat treats an apostrophe in a pattern as a quote character.
		this(MessageFormat.format(message, ExcelUtil.getObjecte(ersetzen)), errorCode);
	}

	/**
	 * @return int
	 */
	public int getErrorCode() {
		return _errorCode;
	}

}
