/*
 * Turns the rows of one Excel sheet into a delimited CSV file plus a SAS data step that reads that
 * file back. The caller passes rows in sheet order to verarbZeile: row 0 gives the variable names,
 * row 1 gives the labels when labels are on, and every later row is written to the CSV while each
 * column's text width and number width are tracked. getDataStep then builds the SAS code from the
 * collected names, widths and labels. getDataInclStep writes that code to an include file and
 * returns the %include call. Opening the include file replaces the CSV writer in _bWrite, so
 * closeCsvDatei must run before getDataInclStep.
 */
package de.quasavik.sas.excel;

import quasavik.sas.Util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Excel2SasCsvParsen {
	
	AbstractExcel _excel = null;

	private String _csvDatei = "";
	private String _inclDatei = "";
	private String _sasDatei = "";
	/**
	 * Holds the open CSV writer first and later the include-file writer; only one of the two is
	 * open at a time.
	 */
	private BufferedWriter _bWrite = null;

	private boolean _withLabel = false;
	/**
	 * Stays -1 until the name row is read, then holds the number of leading non-empty name cells,
	 * which bounds every later per-row loop.
	 */
	private int _anzahlVariablen = -1;
	/**
	 * Holds the index of the last non-empty data row as passed to verarbZeile, not a count of
	 * written rows; getDataStep turns it into the obs limit.
	 */
	int _anzahlWertzeilen = 0;
	private boolean _isZeitreihe = false;
	private String[] _variablen = null;
	private String[] _labels = null;
	/**
	 * -1 marks a numeric column; any other value is the longest text seen and makes the column a
	 * character column.
	 */
	private int[] _columnWidth = null;
	// Laenge der laengsten Zahl je Spalte; eine Textspalte muss auch sie fassen.
	private int[] _zahlWidth = null;
	private String _varPrefix = "";
	private String _sheetName;
	private boolean _ignoreBlanks = false;
	private boolean _isDebug = false;
	
	private final static String NL = "\n";
	private static final Logger LOG = LogManager.getLogger(Excel2SasCsv.class);


	public Excel2SasCsvParsen(AbstractExcel excel, String csvDatei, String inclDatei, boolean isDebug)
			throws ExcelException {
		this._excel = excel;
		this._csvDatei = csvDatei;
		this._inclDatei = inclDatei;
		this._withLabel = excel.getWithLabelInternal();
		this._isZeitreihe = excel.getIsZeitreiheInternal();
		this._varPrefix = excel.getVarPrefixInternal();
		this._ignoreBlanks = excel.getIgnoreLeerzeilenInternal();
		this._isDebug = isDebug;

		openCsvDatei();
	}

	public void setSheetName(String sheetName) {
		this._sheetName = sheetName;
	}

	public String getSheetname() {
		return this._sheetName;
	}

	private void openCsvDatei() throws ExcelException {
		try {
			this._bWrite = new BufferedWriter(new FileWriter(_csvDatei));
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}

	}

	private void openInclDatei() throws ExcelException {
		try {
			this._bWrite = new BufferedWriter(new FileWriter(_inclDatei));
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}
	}

	/**
	 * A row counts as empty when it has no cells or when each of the first _anzahlVariablen cells
	 * is null or blank after trimming. Only those cells are read, so the name row must already be
	 * read and the row must be at least that long.
	 */
	public boolean isZeileLeer(String[] zeile) {
		String zelle = "";
		boolean isLeer = true;
		if (zeile.length == 0) {
			return true;
		}
		for (int pos = 0; pos < _anzahlVariablen; pos++) {
			zelle = zeile[pos];
			zelle = StringUtils.trimToEmpty(zelle);
			if (!StringUtils.isEmpty(zelle)) {
				isLeer = false;
				break;
			}
		}
		return isLeer;
	}
		
	/**
	 * Rows must arrive in order, because row 0 sets the column count and width arrays that every
	 * later row relies on.
	 */
	public void verarbZeile(String[] zeile, int indexZeile, ExcelUtil.DATEN_FORMATE[] formate) throws ExcelException {

		if (indexZeile == 0) {
			readVariablen(zeile, formate);
		} else if ((indexZeile == 1) & _withLabel) {
			readLabels(zeile, formate);
		} else {
			writeZeileCsv(zeile, formate);
			// Empty data rows are still written to the CSV and only this index is held back, so
			// trailing empty rows can be cut off by the obs limit in getDataStep.
			if (!isZeileLeer(zeile)) {
				_anzahlWertzeilen = indexZeile;
			}
		}
	}

	/**
	 * Reads the name row. The first cell must be a non-empty, non-numeric name, and a numeric name
	 * in any column fails. The first empty cell ends the list: for the names A, B, empty, D only A
	 * and B are kept, and D's column is ignored in every later row.
	 */
	private void readVariablen(String[] zeile, ExcelUtil.DATEN_FORMATE[] formate) throws ExcelException {
		for (String zelle : zeile) {
			LOG.debug("Var =" + zelle + "*");		
		}
		
		if (zeile.length == 0) {
			throw new ExcelException("Arbeitsblatt: " + _sheetName + "§" + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
		}
		
		int columnStart = 0;
		int columnLast = (zeile.length-1);

		_anzahlVariablen = columnLast+1;
		_variablen = new String[_anzahlVariablen];
	
		int column = columnStart;
		while(column <= columnLast) {
			String zelle = zeile[column];
			_variablen[column] = zelle;
			if ((column == 0) && (StringUtils.isEmpty(zelle) || formate[column] == ExcelUtil.DATEN_FORMATE.NUMBER)) {
				throw new ExcelException( "Arbeitsblatt: " + _sheetName + "§" + ExcelException.FEHLER_TEXT_SPALTE_1_KEINE_VARIABLE_NAME, ExcelException.FEHLER_CODE_SPALTE_1_KEINE_VARIABLE_NAME);					
			}

			if (!StringUtils.isEmpty(zelle)) {
				if (formate[column] == ExcelUtil.DATEN_FORMATE.NUMBER) {
					throw new ExcelException("Arbeitsblatt: " + _sheetName + "§" + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
				}			
			} else {
				LOG.debug("readSheet  Fehler  Variablen-Name muss angegeben werden");
				_anzahlVariablen = column-columnStart;

				String[] variablenNeu = new String [_anzahlVariablen];
				System.arraycopy(_variablen, 0, variablenNeu, 0, _anzahlVariablen);
				_variablen = null;
				_variablen = variablenNeu;
                break;
			}
			column++;
		}

		if (_anzahlVariablen == 0) {
			throw new ExcelException("Arbeitsblatt: " + _sheetName + "§" + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
		}
		
		// Widths start at -1 (numeric) and number widths at 0, because the name row itself adds no
		// width.
		_columnWidth = new int[_anzahlVariablen];
		_zahlWidth = new int[_anzahlVariablen];
		for (int indx=0; indx<_anzahlVariablen;indx++) {
			_columnWidth[indx] = -1;
		}
	}

	public int getAnzahlVariablen() {
		return this._anzahlVariablen;
	}


	/**
	 * An empty label row makes the names the labels; otherwise an empty cell leaves its label
	 * unset, which gives an empty label.
	 */
	private void readLabels(String[] zeile, ExcelUtil.DATEN_FORMATE[] formate) {

		if (zeile.length ==0) {
			// leere Labelzeile: Variablennamen als Labels verwenden
			if (_labels == null) {
				_labels = new String[_anzahlVariablen];
			}
			for (int indx=0;indx<_anzahlVariablen;indx++) {
				_labels[indx] = _variablen[indx];	
			}
		} else {
			int columnStart = 0;
			int columnLast = (_anzahlVariablen-1);
					
			// A fresh array is built, so non-empty cells fill their labels and all others stay
			// null; getDataStep writes a null label as an empty one.
			_labels = new String[_anzahlVariablen];
			int indx = 0;
			
			int column = columnStart;

			while(column <=columnLast) {
				if (indx >= _anzahlVariablen) {
					break;
				}
				
				String zelle = zeile[indx];	
				
				if (!StringUtils.isEmpty(zelle)) {
					_labels[indx] = zelle;
				}
			column++; 
			indx++;
			}			
		}
		

	}

	/**
	 * Writes one data row as a line of cells joined by DEL (U+007F), the same delimiter the data
	 * step declares as '7F'x, and widens the column statistics as it goes. For example, the cells
	 * Köln, 12.5 and an empty cell give Köln, DEL, 12.5, DEL, and nothing. Column 0 becomes
	 * character with width 4, and column 1 gets a number width of 4.
	 */
	private void writeZeileCsv(String[] zeile, ExcelUtil.DATEN_FORMATE[] formate)
			throws ExcelException {
		StringBuilder build = new StringBuilder();
		String pruefenWert = "";
		String strWert = "";
		
		int columnStart = 0;
		int columnLast = (_anzahlVariablen-1);

		String dlm = "\u007F";
		int pos = 0;		
		int column = columnStart;
		while (column <= columnLast) {
			if (pos >= _anzahlVariablen) {
				break;
			}

			String zelle = zeile[pos];

			if (StringUtils.isEmpty(zelle)) {
				strWert = "";

			} else if ((formate[pos] == ExcelUtil.DATEN_FORMATE.INLINESTR)
					|| (formate[pos] == ExcelUtil.DATEN_FORMATE.SSTINDEX)) {

				// A text cell in the date column of a time series fails, because that column must
				// hold Excel date numbers, which are converted to SAS dates below.
				if ((pos == 0) && (_isZeitreihe)) {
					throw new ExcelException( "Arbeitsblatt: " + _sheetName + "§" + ExcelException.FEHLER_TEXT_ZEITREIHE_DATUM, ExcelException.FEHLER_CODE_ZEITREIHE_DATUM);
				}

				strWert = zelle;
				// A newline would split the CSV record, so it becomes U+001F here; the translate
				// loop in the generated data step turns it back into a newline.
				strWert = (strWert.replace('\n', '\u001F'));

				// With _ignoreBlanks a whitespace-only cell is still written, but it neither
				// widens the column nor turns it into a character column.
				if (_ignoreBlanks) {
					pruefenWert = StringUtils.trimToEmpty(strWert);
				} else {
					pruefenWert = strWert;
				}
				if (!pruefenWert.equals("")) {
					int laenge = strWert.length();
					if (laenge > _columnWidth[column]) {
						_columnWidth[column] = laenge;
					}
				}
			} // char oder string

			else if (formate[pos] == ExcelUtil.DATEN_FORMATE.NUMBER) {
				double value = Double.parseDouble(zelle);

				// NaN is written as an empty field, which SAS reads as a missing value.
				if (Double.isNaN(value)) {
					strWert = "";
				} else {
					// Datumsformat
					if ((pos == 0) && (_isZeitreihe)) {
						value = ExcelUtil.convertDateExcelToSAS(value);
					}
					// Concatenation uses Double.toString, so 3 becomes 3.0. Its length is what
					// _zahlWidth records; for example, 1234567.0 gives 9.
					strWert = "" + value;
					_zahlWidth[column] = Math.max(_zahlWidth[column], strWert.length());
				}

			} // Zahl


			else if (formate[pos] == ExcelUtil.DATEN_FORMATE.FORMULAR) {
				// A formula result is taken as text without the newline replacement done for
				// string cells, but it widens the column in the same way.
				strWert = zelle;
				strWert = zelle;
				
				if (_ignoreBlanks) {
					pruefenWert = StringUtils.trimToEmpty(strWert);
				} else {
					pruefenWert = strWert;
				}

				if (!pruefenWert.equals("")) {
					int laenge = strWert.length();
					if (laenge > _columnWidth[column]) {
						_columnWidth[column] = laenge;
					}
				}
			} // Formel
			
			// A delimiter precedes every cell but the first, empty cells included, so each line
			// has the same number of fields.
			if (pos > 0) {
				build.append(dlm);
			}
			build.append(strWert);
			column++;
			pos++;
		} // alle Zellen der Zeile

		try {
			this._bWrite.write(build.toString());
			_bWrite.newLine();
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}

	}

	public void closeCsvDatei() throws ExcelException {
		
		try {
			_bWrite.close();
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}
	}
	
	public void closeInclDatei() throws ExcelException {		
		try {
			_bWrite.close();
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}
	}

	
	/**
	 * Builds the SAS program from the state gathered while reading rows, and changes that state
	 * while doing so. Names get the prefix and are normalized, widths are merged with the number
	 * widths, zero widths become 1, and the row count drops by one when labels are on. A second
	 * call would apply all of this again.
	 */
	public String getDataStep() {

		_sasDatei = _excel.getSasDateiInternal();
		StringBuilder build = new StringBuilder();
		pruefenVariablenNamen(); 
		boolean hasCharacter = hasCharacterVariablen();
		ExcelUtil.breiteMitZahlen(_columnWidth, _zahlWidth);

		String endung = "";
		// Only the part after the first dot goes into the macro list, so work.umsatz adds umsatz.
		// Without a dot, indexOf gives -1 and the whole name is used.
		int pos = _sasDatei.indexOf(".");

		build.append("%let Excel2Sas_Dateien = &Excel2Sas_Dateien "); 
		build.append(_sasDatei.substring(pos+1)); 
		build.append(";");
		build.append(NL);
		
		build.append("Data ");
		build.append(_sasDatei);
		if (hasCharacter) {
			build.append(" (drop = _i_var)");
		}
		build.append(";");
		build.append(NL);
		build.append("  length ");
		build.append(NL);

		for (int var = 0; var < _variablen.length; var++) {
			build.append("     ");
			build.append(_variablen[var]);
			// A width of -1 means a numeric column, which gets the 8-byte length; every other
			// width declares a character length of that size.
			if (_columnWidth[var] == -1) {
				build.append("      8");
			} else { // Zeichenkette
				build.append("    $ ");
				build.append(_columnWidth[var]);
			}
			build.append(NL);
		}
		build.append("    ;");
		build.append(NL);

		// Informat
		build.append("  informat");
		
		build.append(NL);
		for (int var = 0; var < _variablen.length; var++) {
			build.append("    ");
			build.append(_variablen[var]);
						
			if (_columnWidth[var] == -1) {
				build.append(" BEST32.");
			} else {
				// A zero width is raised to 1. Because the array itself is changed, the format
				// section below also uses 1.
				if (_columnWidth[var] == 0) {
					_columnWidth[var] = 1;
				}
				build.append(" $char");
				build.append(_columnWidth[var]);
				build.append('.');
			}

			
			build.append(NL);
		}
		build.append("    ;");
		build.append(NL);

		// format
		build.append("  format ");
		build.append(NL);

		int varStart = 0;
		// In a time series, the first column holds SAS dates and gets a date format instead of
		// BEST32.
		if (_isZeitreihe) {
			build.append("    ");
			build.append(_variablen[0]);
			build.append(" DDMMYYp10.");
			build.append(NL);
			varStart = 1;
		}

		for (int var = varStart; var < _variablen.length; var++) {
			build.append("    ");
			build.append(_variablen[var]);
			if (_columnWidth[var] == -1) {
				build.append(" BEST32.");
			} else {
				build.append(" $");
				build.append(_columnWidth[var]);
				build.append('.');
			}
			build.append(NL);
		}
		build.append("    ;");
		build.append(NL);

		// infile
		build.append("  infile \"");
		build.append(_csvDatei);
		build.append("\"");
		
		// Example: a name row, a label row and data rows 2 to 6 leave _anzahlWertzeilen at 6,
		// while the CSV holds the 5 rows 2 to 6, so 6 - 1 gives obs = 5. Without labels, rows 1 to
		// 6 are written and 6 is used as is.
		if (_ignoreBlanks) {
			if (_withLabel) {
				_anzahlWertzeilen = _anzahlWertzeilen-1;
			}
			build.append(" obs = " + _anzahlWertzeilen);
		}
		
		// missover sets fields missing at the end of a short line instead of reading on into the
		// next line, and dsd lets two delimiters in a row give an empty value.
		build.append(" dsd lrecl = 32767 delimiter = '7F'x missover ;");
		build.append(NL);

		// input
		build.append("  input ");
		build.append(NL);

		for (int var = 0; var < _variablen.length; var++) {
			build.append("     ");
			build.append(_variablen[var]);
			if (_columnWidth[var] != -1) {
				build.append(" $");
			}
			build.append(NL);
		}
		build.append("    ;");
		build.append(NL);
		
		// Zeitreihe
		if (_isZeitreihe) {
			// Rows without a date, such as trailing empty rows, are dropped from a time series.
			build.append("  if ");
			build.append(_variablen[0]);
			build.append(" eq .  then");
			build.append(NL);
			build.append("    delete;");
			build.append(NL);
			build.append(NL);
		}
		
		// Label
		if (_withLabel) {
			build.append("  label");
			build.append(NL);

			for (int var = 0; var < _variablen.length; var++) {
				build.append("        ");
				build.append(_variablen[var]);
				build.append(" = ");
				build.append("\"");
				// Anfuehrungszeichen im Label fuer SAS verdoppeln
				build.append(StringUtils.replace(StringUtils.defaultString(_labels[var]), "\"", "\"\""));
				build.append("\"");
				build.append(NL);
			}
			build.append("  ;");
			build.append(NL);
		}
		
		// The loop runs over all character variables and restores the newlines that writeZeileCsv
		// replaced with U+001F; _i_var is dropped in the Data statement above.
		if (hasCharacter) {
			build.append("array a_var {*} _character_;");
			build.append(NL);
			build.append("do _i_var = 1 to dim(a_var);");
			build.append(NL);
			build.append("a_var[_i_var] = translate(a_var[_i_var], '0A'x, '1F'x);");
			build.append(NL);
			build.append("end;");
			build.append(NL);
		}
		build.append("run;");
		build.append(NL);
		
		// Outside debug mode the generated code deletes the CSV once the data step has run.
		if (!_isDebug) {
			build.append("data _null_;"); 
			build.append(NL); 
			build.append("fname=\"tempfile\";"); 
			build.append(NL); 
			build.append("rc=filename(fname, \""); 
			build.append(_csvDatei); 
			build.append("\");"); 
			build.append(NL); 
			build.append("rc=fdelete(fname);"); 
			build.append(NL);
			build.append("run;"); 
			build.append(NL);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Datastep = " + build.toString());
		}

		return build.toString();
	}

	/**
	 * Writes the finished data step to the include file and returns the code that runs it and,
	 * outside debug mode, deletes that file afterwards.
	 */
	public String getDataInclStep(String dataStep) throws ExcelException {
		StringBuilder build = new StringBuilder();
		
		openInclDatei();
		try {			
			_bWrite.write(dataStep);
		} catch (IOException e) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
		}
		closeInclDatei();		
		
		build.append("%include '");
		build.append(_inclDatei);
		build.append("' ;");
		build.append(NL);

		if (!_isDebug) {
			build.append("data _null_;"); 
			build.append(NL); 
			build.append("fname=\"tempfile\";"); 
			build.append(NL); 
			build.append("rc=filename(fname, \""); 
			build.append(_inclDatei); 
			build.append("\");"); 
			build.append(NL); 
			build.append("rc=fdelete(fname);"); 
			build.append(NL);
			build.append("run;"); 
			build.append(NL);
		}
		
		return build.toString();
	}
	
	/**
	 * A column is character as soon as any text widened it, that is, its width is no longer -1.
	 */
	private Boolean hasCharacterVariablen() {
		boolean character = false;
		
		for (int iColumn = 0; iColumn < _columnWidth.length; iColumn++) {
			if (_columnWidth[iColumn] != -1) {
				character = true;
				break;
			}
		}
		return character;
	}

	/**
	 * Adds the prefix to every name except the date column of a time series, then replaces each
	 * name that Util.isSasName rejects with the form given by Util.normalizeSasName and records a
	 * warning on the Excel object. The prefix is added before the check, so a name the prefix
	 * makes invalid is normalized too.
	 */
	private void pruefenVariablenNamen() {

		if (!StringUtils.isEmpty(_varPrefix)) {
			for (int i = 0; i < _anzahlVariablen; i++) {
				if (_isZeitreihe) {
					if (i > 0) {
						_variablen[i] = _varPrefix + _variablen[i];						
					}
				} else {
					_variablen[i] = _varPrefix + _variablen[i];
				}
			}
		}

		for (int i = 0; i < _anzahlVariablen; i++) {
			if (!Util.isSasName(_variablen[i])) {
				String oldVarname = _variablen[i];
				String newVarName = Util.normalizeSasName(_variablen[i]);
				_variablen[i] = newVarName;

				String warning = MessageFormat.format("Der ungültige Variablenname {0} "
						+ "der (SAS-Datei {1}) wird in {2} abgeändert",
						ExcelUtil.getObjecte(oldVarname, _sasDatei, newVarName));
				_excel.addWarnungMacroText(warning);
			}
		}
	}
	
}
