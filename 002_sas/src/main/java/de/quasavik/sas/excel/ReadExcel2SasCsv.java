/*
 * Converts a range of spreadsheet columns, row by row, into a text file whose fields are separated
 * by the DEL character (0x7F), and builds the SAS data step that reads that file back into a
 * dataset. The constructor opens the file. writeZeileCsv is called once per row. It writes a line
 * and grows the per-column widths. getDataStep turns those widths into the length, informat,
 * format and input statements. The file must be closed through closeCsvDatei before the generated
 * step runs, because the BufferedWriter may still hold unwritten data.
 */
package de.quasavik.sas.excel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class ReadExcel2SasCsv {

	private String _csvDatei;
    private String _sheetName;
    private String _sasDatei;
	private int _startColumn;
    private int _lastColumn;
    /**
     * Trim mode read from the AbstractExcel instance; only STRING cells are trimmed by it,
     * compared against ExcelUtil.TRIM_JA, TRIM_LINKS and TRIM_RECHTS.
     */
    private int _trimType;
    private boolean _isDebug;

    private int _anzahlVariablen;
    private String[] _variablen;
    private int[] _columnWidth;
    // Laenge der laengsten Zahl je Spalte; eine Textspalte muss auch sie fassen.
    private int[] _zahlWidth;

    private BufferedWriter _bWrite;

    private static final String NL = "\n";

    private static final Logger LOG = LogManager.getLogger(ReadExcel2SasCsv.class);

	public ReadExcel2SasCsv(AbstractExcel excel, String csvDatei, String sasDatei, String sheetName, int startColumn,
            int lastColumn, boolean isDebug) throws ExcelException {
		_csvDatei = csvDatei;
        _sasDatei = sasDatei;
        _sheetName = sheetName;
        _startColumn = startColumn;
        _lastColumn = lastColumn;
        _trimType = excel.getTrimOptionInternal();
        _isDebug = isDebug;

        // Variablennamen und Columnwidth berechnen.
        _anzahlVariablen = _lastColumn - _startColumn + 1;
        _variablen = new String[_anzahlVariablen];
        _columnWidth = new int[_anzahlVariablen];
        _zahlWidth = new int[_anzahlVariablen];
        // Initialisieren: -1 steht fuer eine numerische Variable
        for (int indx = 0; indx < _anzahlVariablen; indx++) {
            // A column stays -1, and so numeric, until writeZeileCsv meets a non-blank text value
            // in it.
            _columnWidth[indx] = -1;
        }

        // FileWriter without an append flag replaces an existing file of that name.
        openCsvDatei();
	}
	
	private void openCsvDatei() throws ExcelException {
        try {
            _bWrite = new BufferedWriter(new FileWriter(_csvDatei));
        } catch (IOException ex) {
            // Any I/O failure is reported as an internal ExcelException carrying only the original
            // message.
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, ex.getMessage());
        }
    }
	
	public void closeCsvDatei() throws ExcelException {
        try {
            // Closing flushes the buffered lines; before this the file on disk may be incomplete.
            _bWrite.close();
        } catch (IOException ex) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, ex.getMessage());
        }
    }
	
	/**
	 * Each call writes exactly one line with one field per column in the range. pos is the 0-based
	 * index into the width arrays, column is the sheet column index.
	 */
	public void writeZeileCsv(Row row) throws ExcelException {
        int column = 0;
        int pos = 0;
        Cell cell;
        CellType cellType;
        String strWert = "";
        // Trennzeichen (DEL)
        String dlm = "\u007F";
        StringBuilder build = new StringBuilder();
        if (row != null) {
            for (column = _startColumn, pos = 0; column <= _lastColumn; column++, pos++) {
            	// A missing cell yields an empty field, which the generated step reads as a
            	// missing value.
            	cell = row.getCell(column);
                if (cell != null) {
                    cellType = cell.getCellType();
                    if (cellType == CellType.STRING) {
                        // hier muss das Columnwidth berechnet werden
                        strWert = cell.getStringCellValue();
                        // Line feeds become 0x1F so a multi-line cell stays on one file line. The
                        // generated data step translates them back.
                        strWert = strWert.replace('\n', '\u001F');
                        if (_trimType == ExcelUtil.TRIM_JA) {
                            strWert = strWert.trim();
                        } else if (_trimType == ExcelUtil.TRIM_LINKS) {
                            strWert = ExcelUtil.ltrim(strWert);
                        } else if (_trimType == ExcelUtil.TRIM_RECHTS) {
                            strWert = ExcelUtil.rtrim(strWert);
                        }
                        //Um das ColumnWidth zu berechnen.
                        String pruefenWert = StringUtils.trimToEmpty(strWert);
                        // Width is measured on the value after the chosen trim mode, but only if
                        // it is not all blank. With TRIM_LINKS, "  ab " becomes "ab " and counts
                        // 3, while a column holding only "  " stays numeric.
                        if (!pruefenWert.equals("")) {
                            int laenge = strWert.length();
                            if (laenge > _columnWidth[pos]) {
                                _columnWidth[pos] = laenge;
                            }
                        }
                    } else if (cellType == CellType.NUMERIC) {
                        double value = cell.getNumericCellValue();
                        if (Double.isNaN(value)) {
                            strWert = "";
                        } else {
                            // String concatenation uses Double.toString, so 12 becomes "12.0"
                            // (length 4) and large values appear in exponent form such as
                            // "1.0E10".
                            strWert = "" + value;
                            _zahlWidth[pos] = Math.max(_zahlWidth[pos], strWert.length());
                        }
                    } else if (cellType == CellType.FORMULA) {
                        // POI throws IllegalStateException when the cached formula result is not
                        // numeric, so the string result is read instead; a boolean or error result
                        // is an empty field. Unlike STRING cells, it gets no trimming, but line
                        // feeds are replaced in the same way.
                        try {
                            strWert = "" + cell.getNumericCellValue();
                            _zahlWidth[pos] = Math.max(_zahlWidth[pos], strWert.length());
                        } catch (java.lang.IllegalStateException ex) {
                            // A boolean or error formula result becomes an empty field and leaves
                            // both widths unchanged.
                            strWert = cell.getCachedFormulaResultType() == CellType.STRING ? cell.getStringCellValue() : "";
                            strWert = strWert.replace('\n', '\u001F');
                            //Um das ColumnWidth zu berechnen.
                            String pruefenWert = StringUtils.trimToEmpty(strWert);
                            if (!pruefenWert.equals("")) {
                                int laenge = strWert.length();
                                if (laenge > _columnWidth[pos]) {
                                    _columnWidth[pos] = laenge;
                                }
                            }
                        }
                    } else {
                        // BLANK, BOOLEAN and ERROR cells all become empty fields.
                        strWert = "";
                    }
                } else {
                    strWert = "";
                }
                // ------------------------------ Zusammensetzen ---------------------------------
                if (pos > 0) {
                    build.append(dlm);
                }
                build.append(strWert);
                // -------------------------------------------------------------------------------
            }
        } else {
            // Es muss nicht alles gesetzt werden, reicht die Anzahl der 
            // delimiter
            for (pos = 0; pos < _anzahlVariablen; pos++) {
                if (pos > 0) {
                    build.append(dlm);
                }
            }
        }
        try {
            _bWrite.write(build.toString());
            _bWrite.newLine();
        } catch (IOException ex) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, ex.getMessage());
        }
    }
	
	/**
	 * Must be called after the last writeZeileCsv, because the widths are final only then.
	 * Variable names are always V1..Vn by position, whatever the sheet holds.
	 */
	public String getDataStep() {
        int index = 0;
        int nr = 1;
        while (index < _anzahlVariablen) {
            _variablen[index] = "V" + nr;
            index++;
            nr++;
        }
        // Decided from the widths as they stand before ExcelUtil.breiteMitZahlen receives both
        // arrays on the next line.
        boolean hasCharacter = hasCharacterVariablen();
        ExcelUtil.breiteMitZahlen(_columnWidth, _zahlWidth);
        StringBuilder build = new StringBuilder("Data ");
        build.append(_sasDatei);
        if (hasCharacter) {
            // The loop counter of the line-feed restore loop exists only when that loop is
            // generated, so it is dropped only then.
            build.append(" (drop = _i_var)");
        }
        build.append(";");
        build.append(NL);
        build.append("  length ");
        build.append(NL);
        for (int i = 0; i < _variablen.length; i++ ) {
        	build.append("     ");
        	build.append(_variablen[i]);
        	// Numeric columns get the 8-byte SAS length; text columns get $ followed by their
        	// widest value.
        	if (_columnWidth[i] == -1) {
        		build.append("      8");
        	} else {
        		build.append("    $ ");
        		build.append(_columnWidth[i]);
        	}
        	build.append(NL);
        }
        build.append("    ;");
        build.append(NL);
        build.append("  informat");
        build.append(NL);
        for (int i = 0; i < _variablen.length; i++ ) {
        	build.append("    ");
        	build.append(_variablen[i]);
        	if (_columnWidth[i] == -1) {
        		build.append(" BEST32.");
        	} else {
        		// The field itself is changed here, so the format statement below and any later
        		// call see 1 instead of 0.
        		if (_columnWidth[i] == 0) {
        			_columnWidth[i] = 1;
        		}
        		build.append(" $char");
        		build.append(_columnWidth[i]);
        		build.append('.');
        	}
        	build.append(NL);
        }
        build.append("    ;");
        build.append(NL);
        build.append("  format ");
        build.append(NL);
       for (int i = 0; i < _variablen.length; i++ ) {
        	build.append("    ");
        	build.append(_variablen[i]);
        	if (_columnWidth[i] == -1) {
        		build.append(" BEST32.");
        	} else {
        		build.append(" $");
        		build.append(_columnWidth[i]);
        		build.append('.');
        	}
        	build.append(NL);
        }
        build.append("    ;");
        build.append(NL);
        build.append("  infile ");
        build.append('"');
        build.append(_csvDatei);
        build.append('"');
        // The delimiter '7F'x matches the DEL used by writeZeileCsv. dsd treats adjacent
        // delimiters as a missing value. missover keeps a short line from reading into the next
        // record.
        build.append(" dsd lrecl = 32767 delimiter = '7F'x missover ;");
        build.append(NL);
        build.append("  input ");
        build.append(NL);
        for (int i = 0; i < _variablen.length; i++ ) {
        	build.append("     ");
        	build.append(_variablen[i]);
        	build.append(" : ");
        	// The colon modifier reads each field up to the next delimiter; $ marks text
        	// variables.
        	if (_columnWidth[i] != -1) {
        		build.append(" $");
        	}
        	build.append(NL);
        }
        build.append("    ;");
        build.append(NL);
        if (hasCharacter) {
            // Ersetzte Zeilenumbrueche in Zeichenvariablen wiederherstellen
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
        // Outside debug mode a second step deletes the intermediate file once the dataset has been
        // read.
        if (!_isDebug) {
            // Temporaere CSV-Datei loeschen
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
        return build.toString();
    }
	
	 /**
	  * Returns true as soon as one column has a width other than -1, that is, as soon as one
	  * column is text.
	  */
	 private Boolean hasCharacterVariablen() {
	        boolean character = false;
	        for (int iColumn = 0;  iColumn < _columnWidth.length; iColumn++) {
	            if (_columnWidth[iColumn] != -1) {
	                character = true;
	                break;
	            }
	        }
	        return character;
	 }

}
//Ende der Klasse
