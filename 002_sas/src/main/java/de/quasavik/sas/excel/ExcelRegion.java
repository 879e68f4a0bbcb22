package de.quasavik.sas.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Klasse für Regionen in Excel-Arbeitsblättern, überprüft Gültigkeit und konvertiert in Zeilen und
 * Spaltenindizes.
 */
public class ExcelRegion {

	/**
	 * max. Zeilen in XLS
	 */
	private static final int MAX_ROWS = 65536;

	/**
	 * max. Zeilen in XLSX
	 */
	private static final int MAX_ROWS_XLSX = 1048576;

	/**
	 * max. Spalten in XLS
	 */
	private static final int MAX_COLUMNS = 256;

	/**
	 * max. Spalten in XLSX
	 */
	private static final int MAX_COLUMNS_XLSX = 16384;

	/**
	 * Logging
	 */
	private final static Logger LOG = LogManager.getLogger(ExcelRegion.class);

	/**
	 * Privater Konstruktor.
	 */
	private ExcelRegion() {
	}

	/**
	 * Konvertiert die übergebene Adresse in Zeile und Spalte (startRow, endRow,
	 * startColumn, endColumn). Es muss eine Adresse wie A gefolgt von einer Zahl
	 * oder AA gefolgt von einer Zahl vorliegen. Groß- und Kleinbuchstaben werden
	 * behandelt.
	 * 
	 * @param adresse String Adresse z.B. A1:C5
	 * @param rowCount int Anzahl der Zeilen im Dataset
	 * @param columnCount int Anzahl der Spalten im Dataset
	 * @param isXmlExcel boolean wenn XML-Format, dann größere Anzahl von Zeilen und
	 *        Spalten erlaubt
	 * @return CellRangeAddress
	 * @throws ExcelException wenn Regionsangabe fehlerhaft
	 */
	public static CellRangeAddress convertAdresse(String adresse, int rowCount, int columnCount,
			boolean isXmlExcel) throws ExcelException {

		// Upper-casing comes first so lower-case letters pass isLetter. Only leading and trailing
		// spaces are removed.
		adresse = StringUtils.trimToEmpty(adresse.toUpperCase());
		CellRangeAddress range;
		int split = adresse.indexOf(':');
		if (split > 0 && split < adresse.length()) {
			// Region
			String start = adresse.substring(0, split);
			String ende = adresse.substring(split + 1);
			// Each half is parsed on its own. For example, "A1:C5" gives [0,0] and [4,2] as [row,
			// column].
			int[] startRowCol = computeRowColumn(start);
			int[] endeRowCol = computeRowColumn(ende);

			if (startRowCol == null || endeRowCol == null) {
				throw new ExcelRegionException("Die Adresse " + adresse + " ist fehlerhaft.");
			}

			// CellRangeAddress takes firstRow, lastRow, firstCol, lastCol, so rows and columns are
			// interleaved from the two arrays.
			range =
					new CellRangeAddress(startRowCol[0], endeRowCol[0], startRowCol[1], endeRowCol[1]);

		} else if (split < 0) {
			// Nur Startadresse
			int[] startRowCol = computeRowColumn(adresse);
			if (startRowCol == null) {
				throw new ExcelRegionException("Die Adresse " + adresse + " ist fehlerhaft.");
			} else {
				// Der Bereich umfasst ab der Startzelle rowCount Zeilen und columnCount Spalten.
				range = new CellRangeAddress(startRowCol[0], startRowCol[0] + rowCount - 1,
						startRowCol[1], startRowCol[1] + columnCount - 1);
			}
		} else if (split == 0) {
			// ":" am Start
			throw new ExcelRegionException("Die Adresse " + adresse + " ist fehlerhaft.");
		} else {
			throw new ExcelRegionException("Die Adresse " + adresse + " ist fehlerhaft.");
		}
		// prüfen ob Zeilen- und Spaltenanzahl nicht zu groß wird
		// Rownumber beginnt mit 0!!
		int toRow = range.getFirstRow() + rowCount - 1;
		int toColumn = range.getFirstColumn() + columnCount - 1;
		// Only the start cell and the dataset size are checked, not the end of a given region. For
		// example, "B3" with 100 rows and 4 columns gives toRow = 2 + 99 = 101 and toColumn = 1 +
		// 3 = 4. Limits are counts, so the last valid index is the limit minus 1.
		if (isXmlExcel) {
			if (toRow >= MAX_ROWS_XLSX) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_MAXZEILEN_XLSX,
						ExcelException.FEHLER_CODE_UPDATE_MAXZEILEN_XLSX);
			}
			if (toColumn >= MAX_COLUMNS_XLSX) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_MAXSPALTEN_XLSX,
						ExcelException.FEHLER_CODE_UPDATE_MAXSPALTEN_XLSX);
			}
		} else {
			if (toRow >= MAX_ROWS) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_MAXZeilen_XLS,
						ExcelException.FEHLER_CODE_UPDATE_MAXZEILEN_XLS);
			}
			if (toColumn >= MAX_COLUMNS) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_MAXSPALTEN_XLS,
						ExcelException.FEHLER_CODE_UPDATE_MAXSPALTEN_XLS);
			}
		}

		return range;
	}

	/**
	 * @param adresse String die Buchstaben (1 oder 2) stellen die Spalte als Großbuchstabe dar,
	 *        die Zahlen daran schließen sich als Zahl an
	 * @return int[] Position der Zeile [0] und der Spalte [1]
	 * @throws ExcelRegionException wenn die Adresse fehlerhaft ist
	 */
	private static int[] computeRowColumn(String adresse) throws ExcelRegionException {
		int rowIndex = -1;
		int columnIndex = -1;

		// The shortest valid form is one letter plus one digit, such as "A1".
		if (adresse.length() < 2) {
			throw new ExcelRegionException("Die Adresse " + adresse
					+ " muss aus mindestens 2 Zeichen bestehen.");
		}

		// Only A to Z count as letters here, so an address starting with a digit is rejected.
		if (isLetter(adresse.charAt(0))) {

			// Spalte wird isoliert, dass Indizes bei 0 beginnen
			if (isLetter(adresse.charAt(1))) {
				// At most two letters are taken as the column. In "AAA1" the rest, "A1", fails as
				// a row number, so columns end at ZZ (index 701) even for XLSX.
				columnIndex = computeColumnIndex(adresse.substring(0, 2));
				if (adresse.length() < 3) {
					throw new ExcelRegionException("Die Adresse " + adresse
							+ " enthält keine Zeilennummer.");
				} else {
					try {
						// Excel row numbers start at 1, and the index starts at 0.
						rowIndex = Integer.parseInt(adresse.substring(2)) - 1;
					} catch (NumberFormatException ex) {
						throw new ExcelRegionException("Die Adresse " + adresse
								+ " enthält keine gültige Zeilennummer.");
					}
				}
			} else {
				columnIndex = computeColumnIndex(adresse.substring(0, 1));
				if (adresse.length() < 2) {
					throw new ExcelRegionException("Die Adresse " + adresse
							+ " enthält keine Zeilennummer.");
				} else {
					try {
						rowIndex = Integer.parseInt(adresse.substring(1)) - 1;
					} catch (NumberFormatException ex) {
						throw new ExcelRegionException("Die Adresse " + adresse
								+ " enthält keine gültige Zeilennummer.");
					}
				}
			}
		} else {
			throw new ExcelRegionException("Das erste Zeichen der Adresse " + adresse
					+ " muss ein Buchstabe sein.");
		}
		// Excel row numbers start at 1, so row 0 or a negative row is no row.
		if (rowIndex < 0) {
			throw new ExcelRegionException("Die Adresse " + adresse
					+ " enthält keine gültige Zeilennummer.");
		}
		int[] rowCol = new int[2];
		rowCol[0] = rowIndex;
		rowCol[1] = columnIndex;
		return rowCol;

	}

	/**
	 * Errechnet den Spaltenindex.
	 * 
	 * @param str String Buchstaben mit 1 oder 2 Zeichen
	 * @return int Index ab 0
	 */
	private static final int computeColumnIndex(String str) {
		if (str.length() == 1) {
			// A...Z
			return (int) str.charAt(0) - 'A';
		} else if (str.length() == 2) {
			// AA...ZZ
			int i0 = (int) str.charAt(0) - 'A';
			int i1 = (int) str.charAt(1) - 'A';
			// Two letters start after the 26 single ones. "AA" gives 26, "AZ" gives 51, "BA" gives
			// 52, and "ZZ" gives (25+1)*26+25 = 701.
			return (i0 + 1) * 26 + i1;
		} else {
			return -1;
		}
	}

	/**
	 * @param ch char
	 * @return boolean
	 */
	private static final boolean isLetter(char ch) {
		// Nur Buchstaben ('A' - 'Z')
		if (ch >= 'A' && ch <= 'Z') {
			return true;
		}
		return false;
	}
}
