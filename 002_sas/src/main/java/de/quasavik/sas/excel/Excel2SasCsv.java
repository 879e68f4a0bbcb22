package de.quasavik.sas.excel;

import quasavik.sas.Util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

/**
 * Erstellt nach dem Einlesen einer Excel-Tabelle eine CSV-Datei und einen DATA-Step fuer die Uebertragung in eine
 * SAS-Tabelle.
 *
 */
public class Excel2SasCsv
{

    /**
     * Das Excel-Packet.
     */
    AbstractExcel _excel;

    /**
     * Die CSV-Datei.
     */
    private String _csvDatei;

    /**
     * Die SAS-Include-Datei.
     */
    private String _inclDatei;

    /**
     * Die SAS-Datei mit libname.
     */
    private String _sasDatei;

    /**
     * Writer fuer die CSV-Datei bzw. die Include-Datei.
     */
    private BufferedWriter _bWrite;

    /**
     * Merker, ob die zweite Zeile des Arbeitsblattes die Labels der Variablen enthaelt (true)<br>
     * oder nicht (false).
     */
    private boolean _withLabel;

    /**
     * Anzahl der Variablen.
     */
    private int _anzahlVariablen;

    /**
     * Merker fuer Bearbeitung als Zeitreihe (true) oder nicht (false).
     */
    private boolean _isZeitreihe;

    /**
     * Namen der Variablen.
     */
    private String[] _variablen;

    /**
     * Labels der Variablen.
     */
    private String[] _labels;

    /**
     * Informationen fuer Indentifizierung von char-Variablen + Laenge.<br>
     * No char: -1<br>
     * char noch nicht: 0<br>
     */
    private int[] _columnWidth;

    /**
     * Laenge der laengsten Zahl je Spalte; eine Textspalte muss auch sie fassen.
     */
    private int[] _zahlWidth;

    /**
     * Index der Spalte mit dem ersten Variablennamen.
     */
    private int _ersteSpalte;

    /**
     * Prefix fuer den Variablennamen Prefix = &prefix_varName
     */
    private String _varPrefix;

    /**
     * Name des Excel-Arbeitsblattes.
     */
    private String _sheetName;

    /**
     * Merker ob nicht gefuellte Variable als bedeckt eingelesen werden soll.
     */
    private boolean _ignoreBlanks;

    /**
     * Debug-Modus: die temporaeren Dateien werden nicht geloescht.
     */
    private boolean _isDebug;

    /**
     * Zeilenumbruch.
     */
    private final static String NL = "\n";

    /**
     * Log4j-Logger fuer diesen Packet.
     */
    private final static Logger LOG = LogManager.getLogger(Excel2SasCsv.class);

    /**
     * Konstruktion des Excel-Objektes.
     * 
     * @param excel <br>
     *            Das Excel-Packet.
     * @param csvDatei <br>
     *            Die CSV-Datei.
     * @param inclDatei <br>
     *            Die SAS-Include-Datei
     * @param sheetName <br>
     *            Artbeitsblattname.
     * @param isDebug <br>
     *            Schalter fuer Debug (true) oder nicht (false)
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    public Excel2SasCsv(AbstractExcel excel, String csvDatei, String inclDatei, String sheetName, boolean isDebug)
        throws ExcelException
    {
        // Quelltabelle
        _excel = excel;

        // Zieldateien
        _csvDatei = csvDatei;
        _inclDatei = inclDatei;

        // Parameter
        _sasDatei = excel.getSasDateiInternal();
        _withLabel = excel.getWithLabelInternal();
        _isZeitreihe = excel.getIsZeitreiheInternal();
        _varPrefix = excel.getVarPrefixInternal();
        _sheetName = sheetName;
        _ignoreBlanks = excel.getIgnoreLeerzeilenInternal();
        _isDebug = isDebug;

        // The CSV writer is opened at construction, so an unwritable path fails here with error
        // 99.
        openCsvDatei();
    }

    /**
     * Oeffnet die CSV-File.
     * 
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    private void openCsvDatei()
        throws ExcelException
    {
        try {
            _bWrite = new BufferedWriter(new FileWriter(_csvDatei));

        } catch (IOException e) {
            // The IOException message becomes argument {0} of error 99.
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }
    }

    /**
     * Oeffnet die Include-Datei.
     * 
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    private void openInclDatei()
        throws ExcelException
    {
        try {
            _bWrite = new BufferedWriter(new FileWriter(_inclDatei));

        } catch (IOException e) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }
    }

    /**
     * Abfrage ob Zeileninhalt bedeckt oder nicht.
     * 
     * @param row <br>
     *            Zeile
     * @return boolean <br>
     *         Zeileninhalt nicht bedeckt (false), bedeckt (true)
     */
    public boolean isZeileLeer(Row row)
    {
        boolean isLeer = true;

        if (row == null) {
            return true;
        }

        // Beginn und Ende der Zeile
        int startColumn = row.getFirstCellNum();
        int lastColumn = row.getLastCellNum();

        // getFirstCellNum is -1 for a row without any cells.
        if (startColumn < 0) {
            return true;
        }

        int pos = startColumn;
        // getLastCellNum is one past the last cell, so the final pass gets a null cell and skips
        // it.
        while (pos <= lastColumn) {
            double wert;

            // Zelle anhand der Spaltennummer lesen
            Cell cell = row.getCell(pos);
            if (cell == null) {
                pos++;
                continue;
            }

            String strWert;
            String pruefenWert;

            CellType cellType = cell.getCellType();
            if (cellType == CellType.STRING) {
                strWert = cell.getStringCellValue();
                pruefenWert = StringUtils.trimToEmpty(strWert);
                if (StringUtils.isNotEmpty(pruefenWert)) {
                    return false;
                }

            } else if (cellType == CellType.NUMERIC) {
                wert = cell.getNumericCellValue();
                // NaN --> Zelle leer
                if (!Double.isNaN(wert)) {
                    return false;
                }

            } else if (cellType == CellType.FORMULA) {

                try {
                    // getNumericCellValue throws IllegalStateException when the formula yields
                    // text, so the string value is read instead. A numeric formula result always
                    // counts as filled, because "" + a double is never blank.
                    strWert = "" + cell.getNumericCellValue();
                } catch (IllegalStateException ex) {
                    strWert = cell.getCachedFormulaResultType() == CellType.STRING ? cell.getStringCellValue() : "";
                }

                pruefenWert = StringUtils.trimToEmpty(strWert);
                if (!pruefenWert.equals("")) {
                    return false;
                }
            }

            // Blank, boolean and error cells fall through here and count as empty.
            pos++;
        }

        return isLeer;
    }

    /**
     * Eine Zeile bearbeiten.
     * 
     * @param row <br>
     *            Eine POI-row (= Zeile).
     * @param indxZeile <br>
     *            Index der bearbeiteten Zeile
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    public void verarbZeile(Row row, int indxZeile)
        throws ExcelException
    {
        // Index 0 must come first. readVariablen sets _anzahlVariablen, _variablen and
        // _columnWidth, which every later row uses.
        if (indxZeile == 0) {
            // Zeile mit den Variablennamen
            readVariablen(row);

        } else if (indxZeile == 1) {
            if (_withLabel) {
                // Zeile mit Variable-Label lesen
                readLabels(row);

            } else {
                // Zeile mit den Daten in CSV-Datei schreiben
                writeZeileCsv(row);
            }

        } else if (indxZeile == 2) {
            // From index 2 on, every row is data whether or not labels are present.
            if (_withLabel) {
                // Zeile mit den Daten in CSV-Datei schreiben
                writeZeileCsv(row);

            } else {
                // Zeile mit den Daten in CSV-Datei schreiben
                writeZeileCsv(row);
            }

        } else {
            // Zeile mit den Daten in CSV-Datei schreiben
            writeZeileCsv(row);
        }
    }

    /**
     * Liest die Variablennamen.
     * 
     * @param row <br>
     *            Eine POI-row (= Zeile).
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    private void readVariablen(Row row)
        throws ExcelException
    {
        if (row == null) {
            throw new ExcelException("Arbeitsblatt: " + _sheetName + "\u00a7"
                + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
        }

        int columnStart = row.getFirstCellNum();
        int columnLast = row.getLastCellNum() - 1;

        _ersteSpalte = columnStart;
        // For a row without cells this is (-2 - -1) + 1 = 0, which ends in error 11 below.
        _anzahlVariablen = (columnLast - columnStart) + 1;
        _variablen = new String[_anzahlVariablen];

        for (int column = columnStart; column <= columnLast; column++) {
            Cell cell = row.getCell(column);
            if (cell == null) {
                LOG.debug("readSheet  Fehler  Variablen-Name muss angegeben werden");

                // Names end at the first missing or blank cell, and later columns are dropped.
                // Example: names in A to C, D blank and E named give three variables.
                _anzahlVariablen = column - columnStart;
                String[] variablenNeu = new String[_anzahlVariablen];

                System.arraycopy(_variablen, 0, variablenNeu, 0, _anzahlVariablen);
                _variablen = null;
                _variablen = variablenNeu;
                break;
            }

            CellType cellType = cell.getCellType();
            // A numeric, formula or boolean name cell aborts with error 11.
            if (cellType == CellType.NUMERIC) {
                throw new ExcelException("Arbeitsblatt: " + _sheetName + "\u00a7"
                    + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
            } else if (cellType == CellType.STRING) {
                _variablen[column - columnStart] = cell.getStringCellValue();
            } else if (cellType == CellType.BLANK) {
                LOG.debug("readSheet  Fehler  Variablen-Name muss angegeben werden");

                _anzahlVariablen = column - columnStart;
                String[] variablenNeu = new String[_anzahlVariablen];

                System.arraycopy(_variablen, 0, variablenNeu, 0, _anzahlVariablen);
                _variablen = null;
                _variablen = variablenNeu;
                break;
            } else {
                throw new ExcelException("Arbeitsblatt: " + _sheetName + "\u00a7"
                    + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
            }
        }

        // Pruefen, dass die Anzahl der Spalten nicht 0 ist
        if (_anzahlVariablen == 0) {
            throw new ExcelException("Arbeitsblatt: " + _sheetName + "\u00a7"
                + ExcelException.FEHLER_TEXT_KEINE_VARIABLEN_NAMEN, ExcelException.FEHLER_CODE_KEINE_VARIABLEN_NAMEN);
        }

        // Array-Columm-Width initialisieren
        _columnWidth = new int[_anzahlVariablen];
        _zahlWidth = new int[_anzahlVariablen];
        // -1 marks a column as numeric until writeZeileCsv sees a non-empty text value in it.
        for (int indx = 0; indx < _anzahlVariablen; indx++) {
            _columnWidth[indx] = -1;
        }
    }

    /**
     * Liest die Labels der Variablen.
     * 
     * @param row <br>
     *            Eine POI-row (= Zeile).
     */
    private void readLabels(Row row)
    {
        if (row != null) {
            int columnStart = row.getFirstCellNum();
            int columnLast = row.getLastCellNum() - 1;

            _labels = new String[_anzahlVariablen];
            // Labels are matched to variables by position, counting from the row's first cell.
            // Cells beyond the last variable are ignored.
            for (int column = columnStart, indx = 0; column <= columnLast && indx < _anzahlVariablen;
                column++, indx++) {
                String strWert;

                Cell cell = row.getCell(column);
                if (cell != null) {
                    CellType cellType = cell.getCellType();
                    if (cellType == CellType.STRING) {
                        strWert = cell.getStringCellValue();
                        _labels[indx] = strWert;

                    } else if (cellType == CellType.NUMERIC) {
                        // In eine Zeile in der excel da wo ein Label steht
                        // , gibt es einen Wert der double ist
                        strWert = "" + cell.getNumericCellValue();
                        // A number becomes Double text, for example 2020 becomes "2020.0".
                        _labels[indx] = strWert;

                    } else {
                        // A blank or other cell leaves this label null, which gives an empty label.
                        LOG.debug("readSheet  Fehler  unzul\u00e4ssiger Datentyp");
                    }
                } else {
                    // Interpretiert die leeren Zeilen
                    _labels[indx] = _variablen[indx];
                }
            }
        } else {
            // Interpretiert die leeren Zeilen
            _labels = new String[_anzahlVariablen];
            for (int indx = 0; indx < _anzahlVariablen; indx++) {
                _labels[indx] = _variablen[indx];
            }
        }
    }

    /**
     * Schreibt die Zeile in die CSV-Datei.
     * 
     * @param row <br>
     *            Eine POI-row (= Zeile).
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    private void writeZeileCsv(Row row)
        throws ExcelException
    {
        double value;
        StringBuilder build = new StringBuilder();
        String strWert = "";

        int columnStart = row.getFirstCellNum();
        int columnLast = row.getLastCellNum() - 1;

        // Variablen-DELIMITER
        String dlm = "\u007f";

        //
        // Aufbau der CSV-Datei:
        // -- Trennzeichen zwischen den Variablen ist das Zeichen 7F
        // -- Zeilenumbrueche innerhalb einer Zelle werden durch das Zeichen 1F ersetzt
        // und im DATA-Step wieder zurueckgewandelt
        //

        if (columnStart >= 0) {
            // Cells left of the first named column are not written.
            int column = Math.max(columnStart, _ersteSpalte);

            for (int pos = 0; column <= columnLast; pos++, column++) {
                // The field of a cell counts from the first named column.
                int feld = column - _ersteSpalte;
                // Cells to the right of the last named column are not written.
                if (feld >= _anzahlVariablen) {
                    break;
                }

                Cell cell = row.getCell(column);
                if (cell != null) {
                    String pruefenWert;
                    CellType cellType = cell.getCellType();
                    if (cellType == CellType.STRING) {
                        // In a time series the first column must hold dates as numbers; text there
                        // aborts with error 20.
                        if (feld == 0 && _isZeitreihe) {
                            throw new ExcelException("Arbeitsblatt: " + _sheetName + "\u00a7"
                                + ExcelException.FEHLER_TEXT_ZEITREIHE_DATUM, ExcelException.FEHLER_CODE_ZEITREIHE_DATUM);
                        }

                        strWert = cell.getStringCellValue();

                        strWert = strWert.replace('\n', '\u001F');

                        // With _ignoreBlanks a whitespace-only text does not widen the column, so
                        // a column holding only such values stays numeric (-1). Without it the
                        // spaces count toward the width.
                        if (_ignoreBlanks) {
                            pruefenWert = StringUtils.trimToEmpty(strWert);
                        } else {
                            pruefenWert = strWert;
                        }

                        if (!pruefenWert.equals("")) {
                            int laenge = strWert.length();
                            // The width is the length of the longest non-empty text seen in this
                            // column.
                            if (laenge > _columnWidth[feld]) {
                                _columnWidth[feld] = laenge;
                            }
                        }

                    } else if (cellType == CellType.NUMERIC) {
                        value = cell.getNumericCellValue();

                        // NaN --> Zelle leer
                        if (Double.isNaN(value)) {
                            strWert = "";

                        } else {
                            if (feld == 0 && _isZeitreihe) {
                                // The Excel day number is converted to a SAS date value before
                                // writing.
                                value = ExcelUtil.convertDateExcelToSAS(value);
                            }

                            // Written as Double text, for example 3 becomes "3.0"; the data step
                            // reads it with BEST32.
                            strWert = "" + value;
                            _zahlWidth[feld] = Math.max(_zahlWidth[feld], strWert.length());
                        }

                    } else if (cellType == CellType.FORMULA) {
                        try {
                            value = cell.getNumericCellValue();
                            if (feld == 0 && _isZeitreihe) {
                                value = ExcelUtil.convertDateExcelToSAS(value);
                            }
                            strWert = "" + value;
                            _zahlWidth[feld] = Math.max(_zahlWidth[feld], strWert.length());

                        } catch (IllegalStateException ex) {
                            // A boolean or error result is written as an empty field.
                            strWert = cell.getCachedFormulaResultType() == CellType.STRING ? cell.getStringCellValue() : "";

                            if (_ignoreBlanks) {
                                pruefenWert = StringUtils.trimToEmpty(strWert);
                            } else {
                                pruefenWert = strWert;
                            }

                            if (!pruefenWert.equals("")) {
                                int laenge = strWert.length();
                                if (laenge > _columnWidth[feld]) {
                                    _columnWidth[feld] = laenge;
                                }
                            }
                        }
                    } else {
                        strWert = "";
                    }
                } else {
                    strWert = "";
                }

                // Only the first pass can find pos behind feld, which happens when the row's
                // first cell is not in the first named column. The loop then emits empty leading
                // fields until pos equals feld. Example: names from column A and the first cell in
                // column C (index 2): two delimiters come before its value, so it lands in the third
                // field.
                if (pos < feld) {
                    // Anhaengen der leeren Variablen wenn in einer Zeile nicht alle Spalten vorhanden sind (Ende der
                    // Zeile ist abgeschnitten)
                    while (pos < feld) {
                        if (pos != 0) {
                            build.append(dlm);
                        }
                        pos++;
                    }
                }

                // Every field except the first is preceded by a delimiter, so n fields give n - 1
                // delimiters. A shorter row just has fewer fields, and missover in the data step
                // sets the rest missing.
                if (pos > 0) {
                    build.append(dlm);
                }

                build.append(strWert);
            }
        } else {
            // Anhaengen der leeren Variablen (leere Zeile)
            // SAS DDMMYYp10. kann Missing values verarbeiten
            int i = 0;
            // A row without cells writes _anzahlVariablen - 1 delimiters, so all its fields are
            // missing. Example: 4 variables give 3 delimiters.
            while (i < _anzahlVariablen) {
                if (i > 0) {
                    build.append(dlm);
                }
                i++;
            }
        }

        // Stringbuffer in CSV-Datei schreiben
        try {
            // newLine writes the platform line separator. Newlines inside cells were already
            // turned into 0x1F, so each row stays a single record.
            _bWrite.write(build.toString());
            _bWrite.newLine();

        } catch (IOException e) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }
    }

    /**
     * Schliesst die CSV-Datei.
     * 
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    public void closeCsvDatei()
        throws ExcelException
    {
        try {
            _bWrite.close();
        } catch (IOException e) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }
    }

    /**
     * Schliesst die Include-Datei.
     * 
     * @throws ExcelException <br>
     *             Alle Fehler, welche bei der Ausfuehrung des Programms schon gemeldet werden.
     */
    public void closeInclDatei()
        throws ExcelException
    {
        try {
            _bWrite.close();
        } catch (IOException e) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }
    }

    /**
     * {@link String} des Data-Steps fuer die Uebertragung nach SAS.
     * 
     * @return {@link String}
     */
    public String getDataStep()
    {
        // Run this once per instance, after all rows are read. pruefenVariablenNamen prefixes
        // _variablen in place, so a second call would prefix the names again.
        StringBuilder build = new StringBuilder();
        boolean hasCharacter;
        String endung = "";
        int pos;

        // Variablen-Prefix (&prefix_varName) setzen und Variablennamen pruefen
        pruefenVariablenNamen();

        // Ein Character-Feld im CSV-DATEI (auch eine NULL-Feld mit Zeilen-NL)
        hasCharacter = hasCharacterVariablen();

        ExcelUtil.breiteMitZahlen(_columnWidth, _zahlWidth);

        // Der Teil von _sasDatei nach dem ersten "." wird an die
        // SAS-Macro-Variable Excel2Sas_Dateien angehaengt
        pos = _sasDatei.indexOf(".");
        // With "work.tab" the list grows by "tab". Without a dot indexOf is -1 and the whole name
        // is appended.
        build.append("%let Excel2Sas_Dateien = &Excel2Sas_Dateien ");
        build.append(_sasDatei.substring(pos + 1));
        build.append(";");
        build.append(NL);

        // Die Ausgabetabelle muss überschrieben werden
        build.append("Data ");
        build.append(_sasDatei);

        // _i_var only exists when the translate loop below is generated, so it is dropped only
        // then.
        if (hasCharacter) {
            // Laufvariable des Arrays nicht in die Ausgabetabelle uebernehmen
            build.append(" (drop = _i_var)");
        }
        build.append(";");
        build.append(NL);

        // Laengen definieren
        build.append("  length ");
        build.append(NL);
        for (int var = 0; var < _variablen.length; var++) {
            build.append("     ");
            build.append(_variablen[var]);

            // -1 gives a numeric variable of length 8; otherwise the variable is character with
            // the widest value seen.
            if (_columnWidth[var] == -1) {
                build.append("      8");
            } else {
                build.append("    $ ");
                build.append(_columnWidth[var]);
            }
            build.append(NL);
        }
        build.append("    ;");
        build.append(NL);

        // Importformate definieren
        build.append("  informat");
        build.append(NL);
        for (int var = 0; var < _variablen.length; var++) {
            build.append("    ");
            build.append(_variablen[var]);

            if (_columnWidth[var] == -1) {
                build.append(" BEST32.");
            } else {
                // A width still at 0 becomes 1 here, so the informat and format statements never
                // get width 0.
                if (_columnWidth[var] == 0) {
                    // NULL-Feld mit Zeilen-NL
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

        // Ausgabeformate definieren
        build.append("  format ");
        build.append(NL);
        int varStart = 0;
        // The date variable is formatted here, so the loop below starts at 1 to avoid formatting
        // it twice.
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

        // Namen der Datendatei setzen
        build.append("  infile \"");
        build.append(_csvDatei);
        build.append("\"");
        // dsd reads two adjacent delimiters as a missing value, and lrecl allows records up to
        // 32767 bytes. missover sets the remaining variables missing when a record has fewer
        // fields than variables.
        build.append(" dsd lrecl = 32767 delimiter = '7F'x missover ;");
        build.append(NL);

        // Datendaten lesen
        build.append("  input ");
        build.append(NL);
        for (int var = 0; var < _variablen.length; var++) {
            build.append("     ");
            build.append(_variablen[var]);
            // The $ makes input read the field as character; without it the field is read as
            // numeric.
            if (_columnWidth[var] != -1) {
                build.append(" $");
            }
            build.append(NL);
        }
        build.append("    ;");
        build.append(NL);

        // Wenn das erste Datum fehlt, wird die Beobachtung nicht ausgegeben
        if (_isZeitreihe) {
            build.append("  if ");
            build.append(_variablen[0]);
            build.append(" eq .  then");
            build.append(NL);
            build.append("    delete;");
            build.append(NL);
            build.append(NL);
        }

        // Label kommen von der Exceltabelle
        if (_withLabel) {
            build.append("  label");
            build.append(NL);
            for (int var = 0; var < _variablen.length; var++) {
                build.append("        ");
                build.append(_variablen[var]);
                build.append(" = ");
                build.append("'");
                // Single quotes are doubled for the SAS quoted literal, for example it's becomes
                // 'it''s'.
                build.append(StringUtils.replace(StringUtils.defaultString(_labels[var]), "'", "''"));
                build.append("'");
                build.append(NL);
            }
            build.append("  ;");
            build.append(NL);
        }

        // Zeichen 1F wird in den Zeichenvariablen wieder in einen Zeilenumbruch zurueckgewandelt
        if (hasCharacter) {
            // _character_ covers every character variable in the step, so all text columns get the
            // 0x1F to newline translation.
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

        // In debug mode the CSV file is kept; otherwise it is deleted once the data step has run.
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

        if (LOG.isDebugEnabled()) {
            LOG.debug("Datastep = " + build.toString());
        }
        return build.toString();
    }

    /**
     * {@link String} des Data-Steps fuer %include Statement fuer die Uebertragung nach SAS.
     * 
     * @param dataStep
     *            Data Step
     * @return {@link String}
     * @throws ExcelException
     *             Fehler bei der Erstellung des SAS-String
     */
    public String getDataInclStep(String dataStep)
        throws ExcelException
    {
        // openInclDatei replaces _bWrite, so closeCsvDatei must already have run. Otherwise the
        // CSV writer is dropped with its buffered rows unwritten.
        StringBuilder build = new StringBuilder();

        // Include-Datei oeffnen
        openInclDatei();

        // Includedatei-Daten schreiben
        try {
            _bWrite.write(dataStep);
        } catch (IOException e) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL, e.getMessage());
        }

        // Include-Datei schliessen
        closeInclDatei();

        // Pfad der Include-Datei
        build.append("%include '");
        build.append(_inclDatei);
        build.append("' ;");
        build.append(NL);

        // In debug mode the include file is kept; otherwise it is deleted after the %include.
        if (!_isDebug) {
            // Temporaere Include-Datei loeschen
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
     * Ueberpruefen der _columnWidth ob Character-Variable vorhanden.
     * 
     * @return Boolean mit true oder false <br>
     *         true - wenn Character-Variablen vorhanden<br>
     */
    private Boolean hasCharacterVariablen()
    {
        boolean character = false;

        for (int iColumn = 0; iColumn < _columnWidth.length; iColumn++) {
            // Any value other than -1, including 0, counts as a character column.
            if (_columnWidth[iColumn] != -1) {
                character = true;
                break;
            }
        }

        return character;
    }

    /**
     * Prüft die Variablennamen. Falls ein Name kein gültiger SAS-Name ist, wird eine Warnung
     * ausgegeben und der Name wird geändert, damit das Programm weiterlaufen kann.<br>
     * Der Variablen-Prefix wird zudem gesetzt, falls er gesetzt ist<br>
     */
    private void pruefenVariablenNamen()
    {
        // Prefix-Setzen
        if (!StringUtils.isEmpty(_varPrefix)) {
            for (int i = 0; i < _anzahlVariablen; i++) {
                if (_isZeitreihe) {
                    // Wenn es sich um eine Zeitreihe handelt, so darf die erste Variable keinen Prefix bekommen!
                    if (i > 0) {
                        _variablen[i] = _varPrefix + _variablen[i];
                    }
                } else {
                    _variablen[i] = _varPrefix + _variablen[i];
                }
            }
        }

        // Validierung
        for (int i = 0; i < _anzahlVariablen; i++) {
            // Validation runs after prefixing, so the name checked and normalized already includes
            // the prefix. Each replacement is reported to _excel as a warning.
            if (!Util.isSasName(_variablen[i])) {
                String oldVarname = _variablen[i];
                String newVarName = Util.normalizeSasName(_variablen[i]);

                _variablen[i] = newVarName;
                String warning = MessageFormat.format(
                    ExcelException.WARNUNG_TEXT_VARIABLENNAME,
                    ExcelUtil.getObjecte(oldVarname, _sasDatei, newVarName));

                _excel.addWarnungMacroText(warning);
            }
        }

    }
}
