package de.quasavik.sas.excel;

import quasavik.sas.BasisMakro;
import quasavik.sas.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Eine abstrakte Basis-Klasse fuer die Makros.
 **/
public abstract  class AbstractExcel extends BasisMakro {

  /**
   * The rich text type must match the workbook format, which _isXmlExcel tracks.
   */
  private RichTextString getBlank() {
    if (_isXmlExcel) {
      return new XSSFRichTextString("");
    } else {
      return new HSSFRichTextString("");
    }
  }

  /* Updateschalter */

  private int _anzahlSASDateien = 0;
  /**
   * This is set by updateInternal when there are more sheets or addresses than SAS files. Each
   * area then reuses the first file's data.
   */
  private boolean _isAufgefuelltSASDateien;
  /**
   * Holds one entry per SAS file, sized from _anzahlSASDateien at the time the setter runs.
   */
  private int[] _anzahlVariablenProSASDatei;
  private int[] _anzahlObsProSASDatei;
  /**
   * Holds one entry per spreadsheet column, giving its position in either the numeric or the
   * character row array.
   */
  private List<IndexType> _listIndexType;
  private boolean _isXmlExcel;

  /* Schreibfelder für Update */

  private String _varTypen;       // Die VarTypen, z.B. "CNC", je Variable ein Buchstabe
  /**
   * Row i holds one observation of every SAS file side by side. Example: types "CNN" from files
   * with 2 and 1 variables. Character column 0 and numeric column 0 belong to file 1, and numeric
   * column 1 belongs to file 2.
   */
  private double[][] _berNumericData;
  private String[][] _berCharacterData;
  /**
   * This is the largest per-file observation count. It only grows and is never reset, so it keeps
   * the maximum seen by this object.
   */
  private int _anzZeilenBer;
  private int _anzNumericVar;
  private int _anzCharacterVar;
  /**
   * This is the next buffer row to fill. Each setNumericDataInternal call fills exactly one row.
   */
  private int _indxBerNumeric;
  private int _indxBerCharacter;
  /**
   * Das Objekt Angabe kapselt alle von der Prozedur uebergebenen Daten zusammen.
   */
  private Angabe _angabe;

	/**
	 * Der Name von SAS Lib.
	 */
	private String _libName;

	/**
	 * 0: Die Exceldatei dient als Ergebnisdatei. (Standard)
	 * 1: Die Exceldatei dient nur als Quelle.
	 */
	private boolean _isOnlyFile;

	/**
	 * Soll die Excel Datei intern geparst werden.
	 */
	private boolean _isParsenExcelToSas = false;

	/**
	 * <h2>Der Name der SAS-Datei in Form von [libref.]memname</h2>
	 */
	private String _sasDatei;
	/**
	 * <h2>Der Libref als linker Teil der SAS-Datei</h2>
	 */
	private String _sasLib;
	/**
	 * <h2>Der Name der SAS-Datei als rechter Teil der SAS-Datei</h2>
	 */
	private String _sasName;

	/**
	 * <h2>Ein Prefix fuer die Variablennamen</h2>
	 */
	private String _varPrefix;

	/**
	 * <h2>Mit diesem Flag wird bestimmt, ob die Variablenbeschriftungsdatei geschrieben wird</h2>
	 */
	private boolean _withLabel;

	/**
	 * <h2>Das Prefix beim Einlesen eines Arbeitsbuches Options prefix = 'param1';</h2>
	 */
	private String _prefix;
	/**
	 * <h2>Das Suffix beim Einlesen eines Arbeitsbuches Options suffix = 'param1';</h2>
	 */
	private String _suffix;
	/**
	 * <h2>Ist 1, wenn die Zeilen als Variablen interpretiert werden Options isTransponiert = 1;</h2>
	 */
  private boolean _isTransponiert;

  /**
   * true: Leerzeilen sollen ueberlesen werden.
   */
	private boolean _ignoreLeerzeilen;

	/**
	 * Anzahl der Spalten.
	 */
	private int _columnCount;

	/**
	 * Handelt es sich um eine Zeitreihe.
	 */
	private boolean _isZeitreihe;


	private String _excelReadDatei;

	/**
	 * In der Ergebnisdatei werden die neuen Werte eingetragen.
	 */
	private String _excelErgebnisDateiName;

	/**
	 * In der Vorlageneingabedatei stehen die Formeln.
	 */
	private String _excelVorlageDateiName;

	/**
	 * Das aktuelle Workbook.
	 */
	private Workbook _workBook;

	private boolean _isAktualisierenFormeln;
	/**
	 * Schalter, alle Formeln neu anzustossen.
	 */
	private boolean _isSchalterAktualisieren;

	/**
	 * Das aktuelle Sheet.
	 */
	private Sheet _sheet;

	/**
	 * Anzahl der Sheets im WorkBook
	 */
  private int _anzahlSheets;

	/**
	 * Der Beginn des Data Bereiches.
	 */
  private int _rowStart = 0;
  /**
   * This is the last data row, inclusive and 0-based.
   */
  private int _rowLast = 0;
  /**
   * This is the trim mode used by the writers: 1 both sides, 2 left, 3 right, anything else none.
   */
  private int _trimType = ExcelUtil.TRIM_NEIN;
	/**
	 * true, wenn ein WorkBook neu ist.
	 */
  private boolean _isNewWorkBook = true;

  /**
   * Die Schriftart oder "default", wenn die Standardschriftart genommen wird.
   */
  private String _schriftart;

  /**
   * Der Style, um das Datum zu formatieren.
   */
  private CellStyle _datumCellStyle;

  /**
   * Ein Font mit der gewuenschten Schriftart
   */
  private Font _defaultSchriftart;

  /**
   * Ein Style mit der gewuenschten Schriftart
   */
  private CellStyle _defaultStyle;

  /* Read Excel */

  private String[] _sasDateien;

  private String[] _workSheetName;

  private String[] _adresse;

  /**
   * Counts the rows written so far. Header rows use it directly as the row number, while data rows
   * add _rangeRowStart.
   */
  private int _rowNumberAktuell;

  /**
   * Der Beginn des Data Bereiches.
   */
  private int _rangeRowStart = 0;
  /**
   * The area bounds are 0-based and inclusive on both ends.
   */
  private int _rangeColumnStart = 0;
  private int _rangeRowLast = 0;
  private int _rangeColumnLast = 0;

  /**
   * Die Anzahl Zeilen zur Pufferung im SXSSFWorkbook.
   */
  private int _zeilenBuffer = 2000;

  /**
   * Die Tabellen-Parameter von PROC DATASTEP.
   */
  protected String _dataStep;

  /**
   * Die Tabellen-Parameter von PROC DATASTEP.
   */
  protected String[] _arrayDataStep;

  /**
   * Die SAS-Makro-Parameter von DATASTEP.
   */
  protected String _dataInclStep;

  /**
   * Die SAS-Makro-Parameter von DATASTEP.
   */
  protected String[] _arrayDataInclStep;

  /**
   * Die gesammelten Fehlertexte.
   */
  private StringBuilder strFehlertexte;


	/**
	 * Die TMP-Dateinamen werden automatisch gesetzt, koennen aber vorher korrigiert werden,
	 * damit die korrekte TMP-Datei im Debug-Modus entsteht.
	 * TMPCSV_DEBUG: excel.csv
	 */
	private String TMPCSV_DEBUG = "excel.csv"; //$NON-NLS-1$

	/**
	 * Die TMPINCL-Dateinamen werden automatisch gesetzt, koennen aber vorher korrigiert werden,
	 * damit die korrekte TMP-Datei im Debug-Modus entsteht.
	 * TMPINCL_DEBUG: include.sas
	 */
	private String TMPINCL_DEBUG = "include.sas"; //$NON-NLS-1$

	private static final int LIMIT_CELLS_XLS = 12000000;
	private static final int LIMIT_CELLS_XLSX = 2000000;
	/**
	 * This separator is placed between collected error texts.
	 */
	private static final String NZLFehler = "$"; //$NON-NLS-1$
	private static final Logger LOG = LogManager.getLogger(AbstractExcel.class);



	/**
	 * Hierueber wird ein neuer Konstruktor erzeugt.
	 */
	protected AbstractExcel() {
	}

  /**
	 * Diese Methode setzt das Angabe-Objekt. Damit wird >_excelDateiName>,
	 * >_excelVorlageDateiName<, >_sheetName> und >_adresse<
	 * uebergeben.
	 * @param Das Objekt Angabe
	 */
  protected void setAngabe(final Angabe angabe) {
		// The format follows the result file name. The match is case-sensitive, so only lower-case
		// ".xlsx" and ".xlsm" select the XML format.
		_angabe = angabe;
		if (_angabe.getExcelErgebnisDateiName().endsWith(".xlsx")  //$NON-NLS-1$
				|| _angabe.getExcelErgebnisDateiName().endsWith(".xlsm")) { //$NON-NLS-1$
			_isXmlExcel = true;
		} else {
			_isXmlExcel = false;
		}
	}

  /* ***************************** primitive Setzer setXxx **************************************
   * **********************************************************************************************
   */

	  /**
	   * 0: Die Exceldatei dient als Ergebnisdatei. (Standard)
	   * 1: Die Exceldatei dient nur als Quelle.
	   * @param onlyFile 0 oder 1, wenn nur eine Datei vorhanden ist
	   */
		public void setIsOnlyFileInternal(final double onlyFile) { //NOPMD
	  	_isOnlyFile = ExcelUtil.convertDoubleToBoolean(onlyFile);
		}

		/**
		 * <h2>Setzt ein Flag, ob die Zeitreihe vorliegt.</h2>
		 *
		 * @param isZeitreihe 0 oder 1
		 */
		public void setIsZeitreiheInternal(final double isZeitreihe) { //NOPMD
	  	_isZeitreihe = ExcelUtil.convertDoubleToBoolean(isZeitreihe);
		}

		/**
		 * <h2>Liefert die Information, ob die Zeitreihe vorliegt.</h2>
		 *
		 * @return Ist die Zeitreihe vorhanden?
		 */
		public boolean getIsZeitreiheInternal() {
      return _isZeitreihe;
    }

		/**
		 * <h2>Liefert die Anzahl der Arbeitsblaetter.</h2>
		 *
		 * @return Die Anzahl der Arbeitsblaetter.
		 */
		public int getAnzahlSheets() {
      return _anzahlSheets;
    }

		/**
		 * <h2>Setzt den Uebergabeparameter libName.</h2>
		 *
		 * @param libName Der Name von SAS Lib.
		 */
		public void setLibNameInternal(final String libName) { //NOPMD
			_libName = libName;
		}

		/**
		 * <h2>Setzt den Uebergabeparameter SASDatei.</h2>
		 *
		 * @param sasDatei Der Name der SAS-Datei in Form von [libref.]memname
		 */
		public void setSasDateiInternal(final String sasDatei) { //NOPMD
			_sasDatei = sasDatei;

	    // Splits at the first dot. Example: "sashelp.class" gives lib "sashelp" and name "class".
	    // "class" gives "work" and "class". "a.b.c" gives "a" and "b.c". A leading dot counts as
	    // no lib.
	    int posPunkt = _sasDatei.indexOf(".");
	    if (posPunkt > 0) {
	      _sasLib = _sasDatei.substring(0,posPunkt);
	      _sasName = _sasDatei.substring(posPunkt + 1);
	    } else {
	      _sasLib = "work";
	      _sasName = _sasDatei;
	    }
	    // A single dataset always means a file count of 1.
	    setNSASDateienInternal(1);
		}
		/**
		 * <h2>Liest den Uebergabeparameter SASDatei aus und liefert ihn zurueck.</h2>
		 *@return Den Namen der SAS-Datei in Form von [libref.]memname
		 */
		public String getSasDateiInternal() {
			return _sasDatei;
		}

		/**
		 * <h2>Setzt den boolschen Wert withLabel.</h2>
		 *
		 * @param withLabel 0 oder 1, wenn die Variablenbeschriftungen gelesen werden.
		 */
		public void setWithLabelInternal(final double withLabel) { //NOPMD
			_withLabel = ExcelUtil.convertDoubleToBoolean(withLabel);
		}

		/**
		 * <h2>Liefert den Wert the withLabel</h2>
		 * @return flag: Gibt es Variablenbeschriftungen?
		 */
		public boolean getWithLabelInternal() {
			return _withLabel;
		}

		/**
		 * <h2>Setzt einen Prefix den Uebergabeparameter varPrefix.</h2>
		 *
		 * @param prefix Das Prefix fuer die Variablennamen Namen
		 */
		public void setVarPrefixInternal(final String prefix) { //NOPMD
			// null becomes an empty prefix.
			_varPrefix = StringUtils.trimToEmpty(prefix);
		}

		/**
		 * <h2>Liest varPrefix aus und liefert ihn zurueck.</h2>
		 *
		 *@return Das VariablePrefix
		 */
		public String getVarPrefixInternal() {
			return _varPrefix;
		}
	  /**
	   * Setzt den Uebergabeparameter prefix.
	   *  @param Das Prefix beim Einlesen eines Arbeitsbuches.
	   */
		public void setPrefixInternal(final String prefix) { //NOPMD
			_prefix = prefix;
		}

		 /**
	     * Setzt den Uebergabeparameter suffix.
	     *  @param Das Suffix beim Einlesen eines Arbeitsbuches.
	     */
		public void setSuffixInternal(final String suffix) { //NOPMD
			_suffix = suffix;
		}

		/**
		 * <h2>Setzt den boolschen Wert is Transponiert.</h2>
		 * @param Ist 1, wenn die Zeilen als Variablen interpretiert werden
		 */
        public void setIsTransponiertInternal(final double isTransponiert) { //NOPMD
        	_isTransponiert = ExcelUtil.convertDoubleToBoolean(isTransponiert);
        }

        /**
         * <h2>Setzt den boolschen Wert setIgnoreLeerzeilen.</h2>
         * @param ignoreLeerzeilen Sollen Leerzeilen ignoriert werden 0: Nein 1: Ja
         */
      public void setIgnoreLeerzeilenInternal(final double ignoreLeerzeilen) { //NOPMD
        _ignoreLeerzeilen = ExcelUtil.convertDoubleToBoolean(ignoreLeerzeilen);
      }

      /**
       * <h2>Liefert den Wert ignoreLeerzeilen</h2>
       * @return flag: Werden Leerzeilen ignoriert?
       */
      public boolean getIgnoreLeerzeilenInternal() {
        return _ignoreLeerzeilen;
      }

  	/**
  	 * <h2>Setzt die Anzahl der SAS-Dateien zum Einlesen oder zum Update.</h2>
  	 *
  	 * @param nSASDateien Die Anzahl der SAS-Dateien
  	 */
  	protected void setNSASDateienInternal(final double nSASDateien) { //NOPMD
      // Rounded to the nearest integer. Example: 2.6 gives 3.
      _anzahlSASDateien = (int)Math.round(nSASDateien);
    }

    /**
     * <h2>Setzt die Anzahl der Variablen fuer alle SAS-Dateien.</h2>
     *
     * @param nVarsInsgesamt Die Anzahl der Variablen fuer alle SAS-Dateien
     */
    protected void setNVarsInsgesamtInternal(final String nVarsInsgesamt) { //NOPMD
      // Splitten nach Blanks
      _anzahlVariablenProSASDatei = new int[_anzahlSASDateien];

      // Adjacent blanks count as one separator. Example: "3  5" gives [3, 5]. A token that is not
      // an integer makes parseInt throw NumberFormatException.
      String nVarsArray[] = StringUtils.split(nVarsInsgesamt, ' ');
      // On a count mismatch the array stays all zero and only an error text is recorded. No
      // exception is thrown.
      if (_anzahlSASDateien != nVarsArray.length) {
        setFehlertext("Array der nVars ist fehlerhaft");
        LOG.debug("Anzahl Dateien, Anzahl nVars = " + _anzahlSASDateien + ", " + nVarsArray.length);
        return;
      }
      for (int i = 0; i < nVarsArray.length; i++) {
        _anzahlVariablenProSASDatei[i] = Integer.parseInt(nVarsArray[i].trim());
      }
    }

    /**
     * <h2>Setzt die Anzahl der Bearbeitungseinheiten fuer alle SAS-Dateien.</h2>
     *
     * @param nObsInsgesamt Die Anzahl der Bearbeitungseinheiten fuer alle SAS-Dateien
     */
    public void setNObsInsgesamtInternal(final String nObsInsgesamt) { //NOPMD
      _anzahlObsProSASDatei = new int[_anzahlSASDateien];

      LOG.debug("String nObs = " + nObsInsgesamt); //$NON-NLS-1$
      String nObsArray[] = StringUtils.split(nObsInsgesamt, ' ');
      if (_anzahlSASDateien != nObsArray.length) {
        setFehlertext("Array der nObs ist fehlerhaft");
        return;
      }
      for (int i = 0; i < nObsArray.length; i++) {
        _anzahlObsProSASDatei[i] = Integer.parseInt(nObsArray[i].trim());
      }
      // Example: "10 25 7" raises _anzZeilenBer to 25, unless it already holds a larger value.
      for (int index = 0; index < _anzahlObsProSASDatei.length; index++) {
        //Ermittlung der maximalen Zeilenanzahl
        if (_anzahlObsProSASDatei[index] > _anzZeilenBer) {
          _anzZeilenBer = _anzahlObsProSASDatei[index];
        }
      }
    }

    /**
     * <h2>Setzt die Typen der Variablen fuer die str. Excel-Spalten</h2>
     *
     * @param typen Typen der Variablen
     */
    protected void setVarTypenSasToExcel(String typen) {  // NOPMD
      typen = typen.trim();
      _listIndexType = new ArrayList<>();
      int indexNumeric = 0;
      int indexCharacter = 0;

      char ch;
      // Only an upper-case 'N' or 'C' creates a column, and other characters are skipped. Example:
      // "NCN" gives (0, numeric), (0, character), (1, numeric) and _columnCount 3.
      for (int i = 0; i < typen.length(); i++) {
        ch = typen.charAt(i);
        if (ch == 'N') {
          _listIndexType.add(new IndexType(indexNumeric, true));
          indexNumeric++;
        } else if (ch == 'C') {
          _listIndexType.add(new IndexType(indexCharacter, false));
          indexCharacter++;
        }
      }
      _columnCount = _listIndexType.size();
    }

    /**
     * <h2>Setzt die Typen der Variablen zum Update.</h2>
     *
     * @param typen Typen der Variablen
     */
    protected void setVarTypenUpdateExcel(final String typen) {
      _varTypen = typen.trim();
      String typ = "";
      _listIndexType = new ArrayList<>();

      // Only 'n' in either case counts as numeric, and any other letter counts as character. The
      // counters add up over repeated calls. Example: "CNC" gives 1 numeric and 2 character
      // variables.
      for (int i = 0; i < _varTypen.length(); i++) {
        typ = _varTypen.substring(i, i + 1);
        if (typ.equalsIgnoreCase("n")) {
          _anzNumericVar++;
        } else {
          _anzCharacterVar++;
        }
      }
      // Bereich mit 'double' und 'String' erstellen
      _berNumericData = new double[_anzZeilenBer][_anzNumericVar];
      _berCharacterData = new String[_anzZeilenBer][_anzCharacterVar];
    }


    /**
     * <h2>Setzt die numerischen Variablen einer Zeile.</h2>
     *
     * @param numericData Die numerischen Variablen einer Zeile.
     */
    protected void setNumericDataInternal(final double[] numericData) { //NOPMD
      // Each call fills the next buffer row. A call beyond _anzZeilenBer rows, or more values than
      // _anzNumericVar, throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < numericData.length; i++) {
        _berNumericData[_indxBerNumeric][i] = numericData[i];
      }
      _indxBerNumeric++;
    }

    /**
     * Setzt die str. Variablen einer Zeile.
     *
     * @param characterData Die str. Variablen einer Zeile.
     */
    protected void setCharacterDataInternal(final String[] characterData) { //NOPMD
      // Same row rule as the numeric buffer, with a separate counter.
      for (int i = 0; i < characterData.length; i++) {
        _berCharacterData[_indxBerCharacter][i] = characterData[i];
      }
      _indxBerCharacter++;
    }

    protected void setExcelErgebnisDateiInternal(final String excelDateiName) { //NOPMD
      _excelErgebnisDateiName = excelDateiName;
    }

    /**
     * Setzt die Excel-Datei, aus der gelesen wird.
     * @param excelReadDatei Der Name der Excel-Datei.
     */
    protected void setExcelReadDateiInternal(final String excelReadDatei) { //NOPMD
      _excelReadDatei = excelReadDatei;
      LOG.debug("Vor erstzenHOME = " + _excelReadDatei); //$NON-NLS-1$
      _excelReadDatei = ersetzenHOME(_excelReadDatei);
      // Same case-sensitive ending check, here on the file that is read.
      if (_excelReadDatei.endsWith(".xlsx") || _excelReadDatei.endsWith(".xlsm")) { //$NON-NLS-1$
        _isXmlExcel = true;
      } else {
        _isXmlExcel = false;
      }
    }

    /**
     * <h2>Setzt den Namen der Exceldatei, aus der gelesen wird.</h2>
     * @param excelVorlageDateiName Der Name der Exceldatei, aus der gelesen wird.
     */
    protected void setExcelVorlageDateiInternal(final String excelVorlageDateiName) { //NOPMD
      _excelVorlageDateiName = excelVorlageDateiName;
    }

    /**
     * <h2>Setzt die Namen der SAS-Datei, die angefuegt werden.</h2>
     * @param sasDateien Die Namen der SAS-Datei
     */
    public void setSasDateienInternal(final String sasDateien) {  //NOPMD
      // Adjacent blanks count as one separator.
      _sasDateien = StringUtils.split(sasDateien," ");
    }

    /**
     * <h2>Liest den Wert von sasDateien</h2>
     * @return _sasDateien
     */
    public String[] getSasDateienInternal() {
      return _sasDateien;
    }

    /**
     * <h2>Setzt den Namen des Arbeitsblattes, aus dem gelesen wird</h2>
     * @param sheetName Der Name des Arbeitsblattes, aus dem gelesen wird.
     */
    public void setArbeitsblattInternal(final String sheetName) { //NOPMD
      _workSheetName = getStringToken(sheetName);  // Token
    }

    /**
     * <h2>Zerlegt Parameter in Token.</h2>
     * @param parameter String
     * @return String[] Token
     */
    protected String[] getStringToken(final String parameter) {
      // Repeated blanks produce no empty names. Example: "A  B" gives two names.
      StrTokenizer tn = new StrTokenizer(parameter,' ');
      tn.setIgnoreEmptyTokens(true);
      tn.setTrimmerMatcher(StrMatcher.charSetMatcher(" "));
      return tn.getTokenArray();
    }

    /**
     * <h2>Setzt die Zelladressen des zu fuellenden Bereiches im Arbeitsblatt</h2>
     * @param adresse Zelladressen des zu fuellenden Bereiches im Arbeitsblatt.
     */
    public void setAdresseInternal(final String adresse) { //NOPMD
      _adresse = StringUtils.split(adresse," ");
    }
    /* ***************************** Schreibmethoden write*Excel **************************************
	 * **********************************************************************************************
	 */

	  /**
	   * <h2>Nimmt einen String-Array der VarNamen.</h2>
	   * @param varNamen String-Array der VarNamen
	   */
  protected void setVarNamenInternal(final String[] varNamen) { //NOPMD
  	 // The header row is written only when its size matches _columnCount, so setVarTypenSasToExcel
  	 // must run first.
  	 if (varNamen != null && varNamen.length == _columnCount) {
  		 Row row = _sheet.createRow(_rowNumberAktuell);
  		 _rowNumberAktuell++;

  		 for (int column = 0; column < _columnCount; column++) {
  			 Cell cell = row.createCell(column);
  			 cell.setCellType(CellType.STRING);
  			 RichTextString par;
  	       if (_isXmlExcel) {
      	     par = new XSSFRichTextString(StringUtils.trimToEmpty(varNamen[column]));
  	       } else {
  	         par = new HSSFRichTextString(StringUtils.trimToEmpty(varNamen[column]));
  	       }
  			 // _schriftart is set by createNewWorkBookInternal, so that call must come first.
  			 if (!_schriftart.equalsIgnoreCase("default")) {
  	       cell.setCellStyle(_defaultStyle);
  	     }
		     cell.setCellValue(par);
		 }
  	 } else {
  	   LOG.debug("setVarNamen  keine VarNamen übergeben.");
  	 }
  }


  /**
   * <h2>Nimmt einen String-Array der VarLabels.</h2>
   * @param varLabel String-Array der VarLabels.
   */
  protected void setVarLabelInternal(final String[] varLabel) { //NOPMD
    if (varLabel != null && varLabel.length == _columnCount) {
      Row row = _sheet.createRow(_rowNumberAktuell);
      _rowNumberAktuell++;
      for (int column = 0; column < _columnCount; column++) {
        Cell cell = row.createCell(column);
        cell.setCellType(CellType.STRING);
        if (!_schriftart.equalsIgnoreCase("default")) {
          cell.setCellStyle(_defaultStyle);
        }
        if (_isXmlExcel) {
          cell.setCellValue(new XSSFRichTextString(StringUtils.trimToEmpty(varLabel[column])));
        } else {
          cell.setCellValue(new HSSFRichTextString(StringUtils.trimToEmpty(varLabel[column])));
        }
      }
    } else {
      LOG.debug("setVarLabel  keine VarLabel übergeben.");
    }
  }

  /**
   * <h2>Setzt die Trim-Option.</h2>
   * @param trimOption Trim-Option aus dem GUI.
   */
  protected void  setTrimOptionInternal(final String trimOption) { //NOPMD
    _trimType = ExcelUtil.computeTrimType(trimOption);
  }

  /**
   * <h2>Liefert die Trim-Option.</h2>
   * @return Die Trim-Option.
   */
  public int getTrimOptionInternal() {
    return _trimType;
  }

  /**
   * Setze den Namen der CSV-Datei.
   * @param tmpCsv Der Name der CSV-Datei
   */
  public void setTmpCsvInternal(final String tmpCsv) { //NOPMD
    TMPCSV_DEBUG = tmpCsv;
  }

  /**
   * Setze den Namen der INCL-Datei.
   * @param tmpCsv Der Name.
   */
  public void setTmpInclInternal(final String tmpCsv) { //NOPMD
    TMPINCL_DEBUG = tmpCsv;
  }

  /**
   * <h2>Setzt den Puffer, in dem die Zeilen  im SXSSFWorkbook abgelegt werden.</h2>
   * @param anzahlZeilen Anzahl der Zeilen fuer den Puffer
   */
  protected void setZeilenBufferInternal(final double anzahlZeilen) { //NOPMD
      _zeilenBuffer = (int)Math.round(anzahlZeilen);
  }

  /* ***************************** Standardmethoden zum Schreiben **************************************
   * **********************************************************************************************
   */
  /**
   * <h2>Standardmethode - wird im Makro aufgerufen.</h2>
   * <h2>Oeffnet die Exceldatei und das angegebene Arbeitsblatt.</h2>
   * @return 0 OK
   */
  protected int openWorkBookInternal(final boolean isZeitreihe) {
    // An opened workbook is not new, so getNextRow reuses existing rows.
    _isNewWorkBook = false;
  	String excelVorlageDateiName = _angabe.getExcelVorlageDateiName();
    String excelErgebnisDateiName = _angabe.getExcelErgebnisDateiName();
    String sheetName = _angabe.getSheetName();
    String adresse = _angabe.getAdresse();

    LOG.debug("openWorkBook  excelVorlageDateiName=" + excelVorlageDateiName //$NON-NLS-1$
      + " excelErgebnisDateiName=" + excelErgebnisDateiName //$NON-NLS-1$
      + " sheetName=" + sheetName //$NON-NLS-1$
      + " adresse=" + adresse //$NON-NLS-1$
      + " isZeitreihe=" + isZeitreihe); //$NON-NLS-1$


    try {
      _excelErgebnisDateiName = excelErgebnisDateiName;
      _excelVorlageDateiName = excelVorlageDateiName;

      // Failures return error codes instead of throwing. The codes are 1 for no file, 5 for
      // mismatched lists, 2 for a missing or unreadable file, 27 for out of memory, 10 for a sheet
      // number out of range and 4 for an unknown sheet.
      if (StringUtils.isBlank(_excelErgebnisDateiName)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_NICHT_ANGEGEBEN, ExcelException.FEHLER_CODE_EXCEL_DATEI_NICHT_ANGEGEBEN);
      }
      // Ohne Vorlage wird die Ergebnisdatei gelesen
      if (StringUtils.isBlank(_excelVorlageDateiName)) {
        _excelVorlageDateiName = _excelErgebnisDateiName;
      }
      //Kontrolle der Parameteranzahl
      boolean ok = checkAnzahlAngaben(_excelVorlageDateiName, _excelErgebnisDateiName, sheetName, adresse);
      LOG.debug("openWorkBookInternal (checkAnzahlAngaben) = " + ok); //$NON-NLS-1$
      if (!ok) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_ANZAHL_ANGABEN, ExcelException.FEHLER_CODE_ANZAHL_ANGABEN);
      }

      // The file opened is the template, while the format flag was derived from the result file
      // name in setAngabe.
      File excelDatei = new File(_excelVorlageDateiName);
      if (!excelDatei.exists()) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
      }
      try {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(excelDatei));

        try {
          if (_isXmlExcel) {
            _workBook = new XSSFWorkbook(inputStream);
          } else {
            _workBook = new HSSFWorkbook(inputStream);
          }
          inputStream.close();
          inputStream = null;
        } catch (FileNotFoundException ex) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
        } catch (IOException ex) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
        } catch (OutOfMemoryError ex) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_EINGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_EINGABE_OUTOFMEMORY);
        } finally {
          IOUtils.closeQuietly(inputStream);
        }
      } catch (FileNotFoundException ex) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
      }
      boolean isSheetNr = StringUtils.isNumeric(sheetName);

      if (isSheetNr) {
        int indexSheet = Integer.parseInt(sheetName);
        int anzSheets = _workBook.getNumberOfSheets();
        if (indexSheet < 1 || indexSheet > anzSheets) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_INDEX_FEHLERHAFT, ExcelException.FEHLER_CODE_INDEX_FEHLERHAFT,sheetName, _excelVorlageDateiName);
        }
        indexSheet--;
        _sheet = _workBook.getSheetAt(indexSheet);
        if (_sheet  == null) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, sheetName, _excelVorlageDateiName);
        }
      } else {
        _sheet = _workBook.getSheet(sheetName);
        if (_sheet  == null) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, sheetName, _excelVorlageDateiName);
        }
      }
      // Umwandeln der Adresse in einen Zellbereich

      CellRangeAddress rangeAddress = ExcelRegion.convertAdresse(adresse, 1, 1, _isXmlExcel);
      _rangeRowStart = rangeAddress.getFirstRow();
      _rangeColumnStart = rangeAddress.getFirstColumn();
      _rangeRowLast = rangeAddress.getLastRow();
      _rangeColumnLast = rangeAddress.getLastColumn();

      // Resets the row counter so writing starts at the area's first row.
      _rowNumberAktuell = 0;
    } catch (ExcelException ex) {
      setFehlertext(ex.getMessage());
      return ex.getErrorCode();
    }
    return 0;
  }

  /**
   * Unlike openWorkBookInternal, this throws and takes the format from the template name.
   */
  protected void openWorkBookUpdate() throws ExcelException {
    _isNewWorkBook = false;
    LOG.debug("openWorkBook  excelVorlageDateiName=" + _excelVorlageDateiName //$NON-NLS-1$
      + " excelErgebnisDateiName=" + _excelErgebnisDateiName); //$NON-NLS-1$

    try {
      if (StringUtils.isBlank(_excelErgebnisDateiName)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_NICHT_ANGEGEBEN, ExcelException.FEHLER_CODE_EXCEL_DATEI_NICHT_ANGEGEBEN);
      }
      // Ohne Vorlage wird die Ergebnisdatei gelesen
      if (StringUtils.isBlank(_excelVorlageDateiName)) {
        _excelVorlageDateiName = _excelErgebnisDateiName;
      }
      if (_excelVorlageDateiName.endsWith(".xlsx") || _excelVorlageDateiName.endsWith(".xlsm")) {
        _isXmlExcel = true;
      } else {
        _isXmlExcel = false;
      }

      File excelDatei = new File(_excelVorlageDateiName);
      if (!excelDatei.exists()) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
      }

      if (!ExcelUtil.isExceltypKorrekt(_excelErgebnisDateiName,true)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_UNGUELTIGES_EXCELFORMAT_L, ExcelException.FEHLER_CODE_UNGUELTIGES_EXCELFORMAT_L);
      }
      // The workbook read from the template is saved under the result name, so both files need the
      // same format.
      if (!ExcelUtil.isEndungGleich(_excelErgebnisDateiName,_excelVorlageDateiName)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_UNTERSCHIEDLICHE_FORMATE, ExcelException.FEHLER_CODE_UNTERSCHIEDLICHE_FORMATE);
      }
      BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(excelDatei));

      try {
        if (_isXmlExcel) {
          _workBook = new XSSFWorkbook(inputStream);
        } else {
          _workBook = new HSSFWorkbook(inputStream);
        }
      } finally {
        inputStream.close();
      }
      inputStream = null;

    } catch (IOException ex) {
      throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
    } catch (OutOfMemoryError ex) {
      throw new ExcelException(ExcelException.FEHLER_TEXT_EINGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_EINGABE_OUTOFMEMORY);
    }
  }

  /* ***************************** Methoden für das Einlesen von Bereichen  **************************************
   * **********************************************************************************************
   */

  protected int getArbeitsblatt(final String sheetName) throws ExcelException {
    boolean isSheetNr = StringUtils.isNumeric(sheetName);

    if (isSheetNr) {
      int indexSheet = Integer.parseInt(sheetName);
      int anzSheets = _workBook.getNumberOfSheets();
      if (indexSheet < 1 || indexSheet > anzSheets) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_INDEX_FEHLERHAFT, ExcelException.FEHLER_CODE_INDEX_FEHLERHAFT,sheetName, _excelVorlageDateiName);
      }
      indexSheet--;
      _sheet = _workBook.getSheetAt(indexSheet);
      if (_sheet  == null) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, sheetName, _excelVorlageDateiName);
      }
    } else {
      _sheet = _workBook.getSheet(sheetName);
      if (_sheet  == null) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, sheetName, _excelVorlageDateiName);
      }
    }
    return 0;
  }

  /**
   * <h2>Standardmethode - wird im Makro aufgerufen.</h2>
   * <h2>Hier wird ein WorkBookObjekt erstellt, ohne ein Arbeitsblatt auszuwaehlen.</h2>
   * @param isZeitreihe Handelt es sich um eine Zeitreihe.
   */
  protected void openWorkBookOhneSheet(boolean isZeitreihe) throws ExcelException {
    _isNewWorkBook = false;
    String excelVorlageDateiName = _angabe.getExcelVorlageDateiName();
    String excelErgebnisDateiName = _angabe.getExcelErgebnisDateiName();
    String sheetName = _angabe.getSheetName();
    String adresse = _angabe.getAdresse();
    LOG.debug("openWorkBookOhneSheet  excelVorlageDateiName=" + excelVorlageDateiName //$NON-NLS-1$
      + " excelErgebnisDateiName=" + excelErgebnisDateiName //$NON-NLS-1$
      + " sheetName=" + sheetName //$NON-NLS-1$
      + " adresse=" + adresse //$NON-NLS-1$
      + " isZeitreihe=" + isZeitreihe); //$NON-NLS-1$
      try {
      _excelErgebnisDateiName = excelErgebnisDateiName;
      _excelVorlageDateiName = excelVorlageDateiName;

      if (StringUtils.isBlank(_excelErgebnisDateiName)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_NICHT_ANGEGEBEN, ExcelException.FEHLER_CODE_EXCEL_DATEI_NICHT_ANGEGEBEN);
      }
      // Ohne Vorlage wird die Ergebnisdatei gelesen
      if (StringUtils.isBlank(_excelVorlageDateiName)) {
        _excelVorlageDateiName = _excelErgebnisDateiName;
      }
      // The file count is forced to 1, so checkAnzahlAngaben takes the count from the lists
      // themselves.
      _anzahlSASDateien = 1;
      //Kontrolle der Parameteranzahl
      boolean ok = checkAnzahlAngaben(_excelVorlageDateiName, _excelErgebnisDateiName, sheetName, adresse);
      LOG.debug("openWorkBookOhneSheet (checkAnzahlAngaben) = " + ok); //$NON-NLS-1$
      if (!ok) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_ANZAHL_ANGABEN, ExcelException.FEHLER_CODE_ANZAHL_ANGABEN);
      }

      File excelDatei = new File(_excelVorlageDateiName);
      if (!excelDatei.exists()) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
      }
        if (!ExcelUtil.isExceltypKorrekt(_excelErgebnisDateiName,true)) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_UNGUELTIGES_EXCELFORMAT_L, ExcelException.FEHLER_CODE_UNGUELTIGES_EXCELFORMAT_L);
        }
        if (!ExcelUtil.isEndungGleich(_excelErgebnisDateiName,_excelVorlageDateiName)) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_UNTERSCHIEDLICHE_FORMATE, ExcelException.FEHLER_CODE_UNTERSCHIEDLICHE_FORMATE);
        }
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(excelDatei));
        try {
          if (_isXmlExcel) {
            _workBook = new XSSFWorkbook(inputStream);
          } else {
            _workBook = new HSSFWorkbook(inputStream);
          }
        } finally {
          inputStream.close();
        }
        inputStream = null;

        // This count drives the all-sheets loops in executeExcel2Sas.
        _anzahlSheets = _workBook.getNumberOfSheets();
      } catch (IOException ex) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelVorlageDateiName);
      } catch (OutOfMemoryError ex) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_EINGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_EINGABE_OUTOFMEMORY);
      }
  }

  /**
   * Holt den Dateninhalt-Bereich des Sheets.
   * Setzt _rowStart auf die erste und _rowLast auf die letzte Zeilennummer.
   */
  protected void getSheetBereich() {
  	// Both bounds are inclusive and used by the row loops as they are.
  	_rowStart = _sheet.getFirstRowNum();
  	_rowLast = _sheet.getLastRowNum();
  }

  /**
   * <h2>Standardmethode - wird im Makro aufgerufen.</h2>
   * <h2>Hier wird ein neues WorkBookObjekt erstellt.</h2>
   * @param isZeitreihe  Handelt es sich um eine Zeitreihe.
   * @param isVorhanden  Ist die Exceldatei schon vorhanden?
   * @param schriftart  Die genutzte Schriftart. Default: Standardschriftart
   * @return der ErrorCode, 0 bei korrekter Durchführung.
   */
  protected int createNewWorkBookInternal(final boolean isZeitreihe, final boolean isVorhanden, final String schriftart) {
    String excelDateiName = _angabe.getExcelErgebnisDateiName();
    String sheetName = _angabe.getSheetName();
    LOG.debug("createNewWorkBook  excelDateiName=" + excelDateiName //$NON-NLS-1$
      + " sheetName=" + sheetName //$NON-NLS-1$
      + " isZeitreihe=" + isZeitreihe); //$NON-NLS-1$
    _schriftart = schriftart;

    // A missing file gets a new workbook. An existing file is loaded and receives one additional
    // sheet.
    if (!isVorhanden) {
     _isNewWorkBook = true;
    } else {
      _isNewWorkBook = false;
    }
    _excelErgebnisDateiName = ersetzenHOME(excelDateiName);
    _isZeitreihe = isZeitreihe;
    sheetName = ExcelUtil.normalizeSheetName(sheetName);
    try {
      // New files are only allowed as .xls or .xlsx, which is code 13.
      if (!ExcelUtil.isExceltypKorrekt(_excelErgebnisDateiName,false)) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_UNGUELTIGES_EXCELFORMAT, ExcelException.FEHLER_CODE_UNGUELTIGES_EXCELFORMAT);
      }
      File file = new File(_excelErgebnisDateiName);
      File directory = file.getParentFile();
      LOG.debug("File new workbook = " + file.getAbsolutePath()); //$NON-NLS-1$
      // A name without a folder has no parent, and that case passes.
      if (directory != null && !directory.exists()) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_DIRECTORY, ExcelException.FEHLER_CODE_DIRECTORY,_excelErgebnisDateiName);
      }
      if (_isNewWorkBook) {
        if (_isXmlExcel) {
          // The streaming workbook keeps only _zeilenBuffer rows in memory and writes older rows
          // out.
          _workBook = new SXSSFWorkbook(_zeilenBuffer);
        } else {
          _workBook = new HSSFWorkbook();
        }
      } else {
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(_excelErgebnisDateiName));
        try {
          if (_isXmlExcel) {
            _workBook = new XSSFWorkbook(input);
          } else {
            _workBook = new HSSFWorkbook(input);
          }
        } finally {
          input.close();
        }
        input = null;
      }
      _datumCellStyle = _workBook.createCellStyle();
      DataFormat format = _workBook.createDataFormat();
      // This style is used for the first column of a time series.
      _datumCellStyle.setDataFormat(format.getFormat("dd.MM.yyyy")); //$NON-NLS-1$

      LOG.debug("workbook Schriftart = " + _schriftart); //$NON-NLS-1$
      // With "default" no font or default style is created. Every styling call repeats this check
      // before it uses _defaultStyle.
      if (!schriftart.equalsIgnoreCase("default")) {
        Font _defaultSchriftart = _workBook.createFont();
        _defaultSchriftart.setFontName(schriftart);
        _datumCellStyle.setFont(_defaultSchriftart);
        _defaultStyle = _workBook.createCellStyle();
        _defaultStyle.setFont(_defaultSchriftart);
      }

      _sheet = _workBook.getSheet(sheetName);
      // An existing sheet of that name is rejected with code 33 and is never overwritten.
      if (_sheet != null) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_EXIST, ExcelException.FEHLER_CODE_SHEET_EXIST, sheetName);
      }
      _sheet = _workBook.createSheet(sheetName);
      _rowNumberAktuell = 0;
      } catch (ExcelException e) {
        setFehlertext(e.getMessage());
        return e.getErrorCode();
      } catch (Throwable ex) {
          ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,ex.getMessage());
          setFehlertext(exc.getMessage());
          return exc.getErrorCode();
      }
    return 0;
  }

  /**
   * Diese Methode verifiziert die Anzahl der Uebergabeparameter.
   * Jede Angabe muss entweder die ermittelte Anzahl haben oder genau einmal vorkommen.
   * @return true: Die Parameteranzahl ist okay, false: Die Parameteranzahl ist nicht okay
   */
  private boolean checkAnzahlAngaben(final String excelVorlageDateiName, final String excelErgebnisDateiName, final String sheetName, final String adresse) {
    String[] excelVorlageDateiNameArray = StringUtils.split(excelVorlageDateiName," ");
    String[] excelErgebnisDateiNameArray = StringUtils.split(excelErgebnisDateiName," ");
    String[] sheetNameArray = getStringToken(sheetName);
    String[] adresseArray = StringUtils.split(adresse," ");
    // The expected count starts at the number of SAS files. When that is 1, it is taken from the
    // first list whose length is not 1, checked in the order template, result file, sheet,
    // address.
    int anzahl = _anzahlSASDateien;
    if (anzahl == 1) {
      anzahl = excelVorlageDateiNameArray.length;
      if (anzahl == 1) {
        anzahl = excelErgebnisDateiNameArray.length;
        if (anzahl == 1) {
          anzahl = sheetNameArray.length;
          if (anzahl == 1) {
            anzahl = adresseArray.length;
          }
        }
      }
    }
    // Every list must have either the expected length or exactly one entry. Example: sheets "A B
    // C" with address "A1" gives 3, which passes. Sheets "A B" with addresses "A1 B1 C1" gives 2
    // and fails on the addresses.
    if (anzahl > 1) {
      if (excelErgebnisDateiNameArray.length != anzahl && excelErgebnisDateiNameArray.length != 1) {
        return false;
      }
      if (excelVorlageDateiNameArray.length != anzahl && excelVorlageDateiNameArray.length != 1) {
        return false;
      }
      if (sheetNameArray.length != anzahl && sheetNameArray.length != 1) {
        return false;
      }
      if (adresseArray.length != anzahl && adresseArray.length != 1) {
        return false;
      }

      return true;
    } else if (anzahl == 1) {
      return true;
    }
    // A count of 0, for example from an empty file list or zero SAS files, is rejected.
    return false;
  }

  /**
   * <h2>Standardmethode - wird im Makro aufgerufen.</h2>
   * <h2>Schreibt die aktuelle Zeile in das Arbeitsblatt.</h2>
   * <h2>1. Parameter: Der Varset mit den double-Werten</h2>
   * <h2>2. Parameter: Der Varset mit den String-Werten</h2>
   */
  protected void writeRowInternal(final double[] numericData, final String[] characterData) { //NOPMD
    // The sheet row is the area start plus the rows written so far.
    int rowExcel = _rowNumberAktuell + _rangeRowStart;
    //Zuerst die Anzahl der Spalten ermitteln.
    int numColumns;
    if (numericData == null) {
      numColumns = 0;
    } else {
      numColumns = numericData.length;
    }
    int charColumns;
    if (characterData == null) {
      charColumns = 0;
    } else {
      charColumns = characterData.length;
    }

    // A row whose value count differs from _columnCount is dropped. It is only logged, and the row
    // counter is not advanced.
    if (_columnCount != (numColumns + charColumns)) {
      LOG.debug("writeRowInternal  Anzahl der Spalten ist fehlerhaft");
      LOG.debug("writeRowInternal _columnCount=" + _columnCount + " numColumns=" + numColumns + " charColumns=" + charColumns);
      return;
    }

    Row row = getNextRow(rowExcel);
    writeRow(row, numericData, characterData);
    _rowNumberAktuell++;
  }

  /**
   * Liefert die aktuelle Exceldatei-Zeile.
   * @param excelRowNr Die Zeilennummer der Excel-Tabelle.
   * @return Die Zeile
   */
  private Row getNextRow(final int excelRowNr) {
   Row row;
    // A new workbook only ever gets fresh rows. An opened one reuses an existing row so its cells
    // and formatting stay, and it creates the row only when it is missing. Read paths therefore
    // always get a non-null row.
    if (_isNewWorkBook) {
      row = _sheet.createRow(excelRowNr);
   } else {
      row = _sheet.getRow(excelRowNr);
      if (row == null) {
        row = _sheet.createRow(excelRowNr);
      }
    }
    return row;
  }

  /**
   * Trägt alle Werte der Spalten in die aktuelle Zeile ein.
   * @param row Excel-Zeile
   * @param numericData Numerische Werte.
   * @param characterData  String-Werte.
   */
  private void writeRow(final Row row, final double[] numericData, final String[] characterData) {
    // Ab der gewünschten Spalte.
    for (int columnData = 0; columnData < _columnCount; columnData++) {
      IndexType indexType = _listIndexType.get(columnData);
      boolean isNumericCell = indexType.isNumeric();
      int index = indexType.getIndex();
      String stringValue = "";
      double numericValue = 0;
      if (isNumericCell) {
        numericValue = numericData[index];
      } else {
        stringValue = characterData[index];
      }

      // Columns are shifted by the area's first column.
      int columnExcel = columnData + _rangeColumnStart;
      Cell cell = null;

      // A NaN numeric gets no cell in a new workbook. In an opened workbook the existing cell
      // keeps its old value and type.
      if (_isNewWorkBook) {
        if (isNumericCell) {
          if (!Double.isNaN(numericValue)) {
            cell = row.createCell(columnExcel);
            cell.setCellType(CellType.NUMERIC);
          }
        } else {
          cell = row.createCell(columnExcel);
          cell.setCellType(CellType.STRING);
        }
      } else {
          cell = row.getCell(columnExcel);
        if (isNumericCell) {
          if (!Double.isNaN(numericValue)) {
            if (cell == null) {
              cell = row.createCell(columnExcel);
            }
            cell.setCellType(CellType.NUMERIC);
          }
        } else {
          if (cell == null) {
            cell = row.createCell(columnExcel);
          }
          cell.setCellType(CellType.STRING);
        }
      }

      if (isNumericCell) {
        if (!Double.isNaN(numericValue)) {
          // Special missing values are written as text, not as numbers.
          if (ExcelUtil.isSpecialMissing(numericValue)) {
            //Special Missings werden als Text eingetragen.
            if (_isXmlExcel) {
              cell.setCellValue(new XSSFRichTextString(ExcelUtil.convertSpecialMissingToString(numericValue)));
            } else {
              cell.setCellValue(new HSSFRichTextString(ExcelUtil.convertSpecialMissingToString(numericValue)));
            }
            if (!_schriftart.equalsIgnoreCase("default")) {
              cell.setCellStyle(_defaultStyle);
            }
          } else {
            // This applies only to the first column in the variable order, and only when that
            // column is numeric.
            if (columnData == 0 && _isZeitreihe) {
              numericValue = ExcelUtil.convertDateSASToExcel(numericValue);
              cell.setCellStyle(_datumCellStyle);
            } else {
              if (!_schriftart.equalsIgnoreCase("default")) {
                cell.setCellStyle(_defaultStyle);
              }
            }
            cell.setCellValue(numericValue);
          }
        }
      } else {
        // A null string leaves the cell as an empty text cell.
        if (stringValue != null) {
          // Trim type 1 trims both sides, 2 the left, 3 the right, and any other value keeps the
          // text unchanged.
          if (_trimType == ExcelUtil.TRIM_JA) {
            cell.setCellValue(stringValue.trim()); //NOPMD
          } else if (_trimType == ExcelUtil.TRIM_LINKS) {
            stringValue = ExcelUtil.ltrim(stringValue);
            cell.setCellValue(stringValue); //NOPMD
          } else if (_trimType == ExcelUtil.TRIM_RECHTS) {
            stringValue = ExcelUtil.rtrim(stringValue);
            cell.setCellValue(stringValue);
          } else {
            cell.setCellValue(stringValue); //NOPMD
          }
        }
        if (!_schriftart.equalsIgnoreCase("default")) {
          cell.setCellStyle(_defaultStyle);
        }
      }
    }
  }

  /**
   * Uebernimmt einen Text.
   * @param text Der Text.
   * @return Ein Objekt fuer Excel.
   */
  private RichTextString createTextValue(final String text) {
    if (_isXmlExcel) {
      return new XSSFRichTextString(text);
    } else {
      return new HSSFRichTextString(text);
    }
  }

  /**
   * Versucht die Spaltenbreite automatisch anzupassen.
   */
  protected void autoColumnBreiten() {
    // Ein Streaming-Sheet (xlsx) passt nur verfolgte Spalten an.
    if (_sheet instanceof SXSSFSheet) {
      ((SXSSFSheet) _sheet).trackAllColumnsForAutoSizing();
    }
    for (int indexColumn = 0; indexColumn < _columnCount ; indexColumn++) {
      _sheet.autoSizeColumn(indexColumn);
    }
  }

  /**
   * Schreibt die Excel-Datei.
   * @param isUpdate Steuerflag, wenn es ein Update ist.
   * @return 0 OK, > 0 Fehler. Gemäß Fehlertabelle.
   */
  protected int saveWorkBookInternal(final boolean isUpdate) {
    if (isUpdate) {
      // Formulas are evaluated first and the recalculation flag is set after that. Both must
      // happen before write, because write stores the current state.
      if (_isAktualisierenFormeln) {
        aktualisierenWorkbook();
      }
      if (_isSchalterAktualisieren) {
        schalterAktualisieren();
      }
    }
    try {
      File ausgabe = new File(_excelErgebnisDateiName.trim());
      // Creates the file if it is missing. The output stream then overwrites any earlier content.
      ausgabe.createNewFile();
      FileOutputStream output = new FileOutputStream(ausgabe);
      BufferedOutputStream outputStream = new BufferedOutputStream(output);
      try {
        _workBook.write(outputStream);
        outputStream.flush();
      } finally {
        outputStream.close();
      }
      // The streaming workbook's temporary files are deleted once it is written.
      if (_workBook instanceof SXSSFWorkbook) {
        ((SXSSFWorkbook) _workBook).dispose();
      }
    } catch (FileNotFoundException ex) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_AUSGABE_EXCELDATEI, ExcelException.FEHLER_CODE_AUSGABE_EXCELDATEI,_excelErgebnisDateiName);
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (IOException ex) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT, ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, _excelErgebnisDateiName);
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (OutOfMemoryError ex) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_AUSGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_AUSGABE_OUTOFMEMORY);
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (Throwable ex) {
        ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,ex.getMessage());
        setFehlertext(exc.getMessage());
        return exc.getErrorCode();
    }
    return 0;
  }

  /**
   * Liefert zurück, wie viele Zellen in der Exceldatei existieren.
   * @return Anzahl der Zellen.
   */
  protected int getNumberOfCells() {
    int anzahl = 0;
    for (int sheetNum = 0; sheetNum < _workBook.getNumberOfSheets(); sheetNum++) {
      Sheet sh = _workBook.getSheetAt(sheetNum);
      for (Row row : sh) {
        anzahl += row.getPhysicalNumberOfCells();
      }
    }
    return anzahl;
  }

  /**
   * Schalter, alle Formeln beim Oeffnen neu berechnen zu lassen.
   */
  protected void schalterAktualisieren() {
    _workBook.getCreationHelper().createFormulaEvaluator();
    // Excel recalculates every formula when it opens the file.
    _workBook.setForceFormulaRecalculation(true);
  }


  /**
   * Aktualisiert das Workbook.
   */
  protected void aktualisierenWorkbook() {
    // Evaluation errors, for example from links to other files, only add warnings. The workbook is
    // still saved.
    try {
      FormulaEvaluator evaluator = _workBook.getCreationHelper().createFormulaEvaluator();
      evaluator.evaluateAll();
    } catch (Exception ex) {
    	addWarnungMacroText(ExcelException.WARNUNG_TEXT_FORMELAKTUALISIEREN1);
    	addWarnungMacroText(ExcelException.WARNUNG_TEXT_FORMELAKTUALISIEREN2);
    	addWarnungMacroText(" ");
    	addWarnungMacroText(ex.getMessage());
    }
  }

  /**
   * Setze, ob die Formeln aktualisiert werden sollen.
   * @param aktalisieren 0: Nein 1: Ja
   */
  public void setAktualisierenFormelnInternal(final double aktalisieren) { //NOPMD
  	_isAktualisierenFormeln = ExcelUtil.convertDoubleToBoolean(aktalisieren);
  }

  /**
   * Setze, ob eine XMl Excel Datei intern geparst werden soll.
   * @param parsen 0: Nein 1: Ja
   */
  public void setParsenExcelToSasInternal(final double parsen) { //NOPMD
    _isParsenExcelToSas = ExcelUtil.convertDoubleToBoolean(parsen);
  }

  /**
   * Schalter, alle Formeln beim Oeffnen neu berechnen zu lassen.
   * @param schalter Der Updatewert
   */
  public void setSchalterAktualisierenInternal(final double schalter) { //NOPMD
  	_isSchalterAktualisieren = ExcelUtil.convertDoubleToBoolean(schalter);
  }

  /* ***************************** Methoden für das Update  **************************************
   * **********************************************************************************************
   */

  /**
   * Diese Methode ist sozusagen das Makro.
   * Sie wird vom Prozeduraufruf des Updateschalter aufgerufen
   *
   * @return
   *          gibt 0 zurueck, wenn kein Fehler aufgetreten ist. Die Codes fuer den Fehler setzten sich wie folgt zusammen.
   *          0  --> alles gut
   *          ungleich 0 --> Fehler
	 */
  protected int updateInternal() {
    int indxCVar = 0;
    int indxNVar = 0;
    int indxVartypen = 0;
    try {
      // Die verschiedenen Arrays, die nicht zu lang sein dürfen und gleichlang sein müssen.
      // Es darf aber weniger Einträge haben.
      // Dann muss mit den vorhanden Werten, immer der letzte benutzt werden, um den Rest aufzufüllen.

      int maxAnzahl = Math.max(_anzahlSASDateien , _workSheetName.length);
      maxAnzahl = Math.max(maxAnzahl, _adresse.length);
      _workSheetName = auffuellen(_workSheetName, maxAnzahl);
      _adresse = auffuellen(_adresse, maxAnzahl);
      if (maxAnzahl > _anzahlSASDateien) {
        _anzahlSASDateien = maxAnzahl;
        // Once padded, every area is sized from the first file's counts and the variable offsets
        // below are never advanced, so the same data is written into each sheet and address.
        _isAufgefuelltSASDateien = true;
      }
      // Exceldatei öffnen und WorkBook erstellen.
      openWorkBookUpdate();

      int indxAblauf = 0;
      // Dieser Zähler ist immer 1 höher als indxAblauf
      int indxAnzahlCN = 1;

      while (indxAblauf < _anzahlSASDateien) {
        berechnenBereich(indxAblauf);
        // Arbeitsblatt holen.
        getArbeitsblatt(_workSheetName[indxAblauf]);
        // Nun sollen die Werte in die Exceldatei geschrieben werden.
        int indxZeile = 0;
        // Alle SAS-Werte blind in die Datei eintragen.
        while (_rangeRowStart <= _rangeRowLast) {
          Row row = _sheet.getRow(_rangeRowStart);
          if (row == null) {
            row = _sheet.createRow(_rangeRowStart);
          }
          updateZeile(row, indxZeile, indxVartypen, indxCVar, indxNVar);
          indxZeile++;
          _rangeRowStart++;
        }

        // Offsets move on only when another file follows and no padding took place. Example: types
        // "CNN" with nVars "2 1" give getAnzahlCN(0, 2) = [1, 1], so file 2 starts at character 1,
        // numeric 1 and type 2.
        if (!_isAufgefuelltSASDateien && indxAnzahlCN < _anzahlSASDateien) {
          // Indizes auf die Variablen der naechsten SAS-Datei setzen.
          int[] array = getAnzahlCN(indxVartypen, _anzahlVariablenProSASDatei[indxAblauf]);
          indxCVar = indxCVar + array[0];
          indxNVar = indxNVar + array[1];
          indxVartypen = indxVartypen + _anzahlVariablenProSASDatei[indxAblauf];
        }

        indxAblauf++;
        indxAnzahlCN++;
      }
      int rgw = saveWorkBookInternal(true);
      if (rgw == 0) {
        return rgw;
      }
      return rgw;
    } catch (ExcelRegionException e) {
      setFehlertext(e.getMessage());
      return e.getErrorCode();
    } catch (ExcelException e) {
        setFehlertext(e.getMessage());
        return e.getErrorCode();
    } catch (Throwable e) {
      e.printStackTrace();
      ExcelException ex = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
      setFehlertext(ex.getMessage());
      return ex.getErrorCode();
    }
  }

  protected void berechnenBereich(final int index) throws ExcelException {
    int indexSASDatei = index;
    // In padded mode every area uses the first file's observation and variable counts.
    if (_isAufgefuelltSASDateien) {
      indexSASDatei = 0;
    }

    CellRangeAddress cellRange = ExcelRegion.convertAdresse(_adresse[index], _anzahlObsProSASDatei[indexSASDatei], _anzahlVariablenProSASDatei[indexSASDatei], _isXmlExcel);
    _rangeRowStart = cellRange.getFirstRow();
    _rangeColumnStart = cellRange.getFirstColumn();
    _rangeRowLast = cellRange.getLastRow();
    _rangeColumnLast = cellRange.getLastColumn();
    // A last row or column of 0 is treated as open, and the end is derived from the counts.
    // Example: start row 4 with 10 observations gives last row 13. An area that really ends in the
    // first row or column is extended the same way.
    if (_rangeRowLast == 0) {
      _rangeRowLast = _rangeRowStart + _anzahlObsProSASDatei[indexSASDatei] - 1;
    }
    if (_rangeColumnLast == 0) {
      _rangeColumnLast = _rangeColumnStart + _anzahlVariablenProSASDatei[indexSASDatei] - 1;
    }
    // Vergleichen, ob die Anzahl stimmen.
    int anzRows = (_rangeRowLast - _rangeRowStart + 1);
    int anzColumns = (_rangeColumnLast - _rangeColumnStart + 1);
    // The area may be smaller than the data, and then only its part is written. An area larger
    // than the data fails with code 21 for rows or code 24 for columns.
    if (_anzahlObsProSASDatei[indexSASDatei] < anzRows) {
      throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_ZEILEN, ExcelException.FEHLER_CODE_UPDATE_ZEILEN,_adresse[index]);
    }
    if (_anzahlVariablenProSASDatei[indexSASDatei] < anzColumns) {
      throw new ExcelException(ExcelException.FEHLER_TEXT_UPDATE_SPALTEN, ExcelException.FEHLER_CODE_UPDATE_SPALTEN,_adresse[index]);
    }
  }


  /**
   * Fragt nach der Anzahl char- und double-Werte im Bereich.
   * @param indxVarTypen Index des ersten Variablentyps.
   * @param anzahlVars Die Anzahl der Variablen.
   * @return Integer-Array: [0] Anzahl char-Werte, [1] Anzahl double-Werte.
   */
  protected int[] getAnzahlCN(final int indxVarTypen, final int anzahlVars) {
    // Counts only an upper-case 'C' as character and everything else as numeric. indxVarTypen plus
    // anzahlVars must not exceed the length of _varTypen, or the array access throws.
    int[] berAnzahl = new int[2];
    int indxBV = indxVarTypen; //aktuelle Variable
    char[] array = _varTypen.toCharArray();  // CNC
    for (int i = 0; i < anzahlVars; i++) {
      if (array[indxBV] == 'C') {
        berAnzahl[0]++;
      } else {
        berAnzahl[1]++;
      }
      indxBV++;
    }
    return berAnzahl;
  }

  /**
   * Eintragen einer Zeile
   * @param zeile Exceil-Zeile zum Ueberschreiben/Eintragen in den vorhandenen/neuen Bereich
   * @param indxbereich Der Index der Zeile im Bereich.
   */
  protected void updateZeile(final Row zeile, final int indxbereich, int indxVartypen, final int indxCVar, final int indxNVar) {

    // indxbereich selects the buffered row. The same row index is used for every file, and the
    // offsets choose each file's variables inside it.
    String[] cData = _berCharacterData[indxbereich];
    double[] nData = _berNumericData[indxbereich];
    int indxC = indxCVar;
    int indxN = indxNVar;
    Cell cell = null;

    // Die Spalten gehen von rangeColumnStart bis rangeColumnLast
    int indxColumn = _rangeColumnStart;
    // Only the area's columns consume variables. If the area is narrower than the file, the
    // remaining variables are skipped for this row, and the offsets still advance by the full
    // variable count at the end of the file.
    while (indxColumn <= _rangeColumnLast) {
      cell = zeile.getCell(indxColumn);
      if (cell == null) {
        // A newly created cell takes the column's default style, so written values keep the
        // sheet's column formatting.
        CellStyle columnStyle = _sheet.getColumnStyle(indxColumn);
        cell = zeile.createCell(indxColumn);
        if (columnStyle != null) {
          cell.setCellStyle(columnStyle);
        }
      }
      String Typ = _varTypen.substring(indxVartypen, indxVartypen + 1);
      if (Typ.equalsIgnoreCase("C")) {
        String text = new String(cData[indxC]);
        if (StringUtils.isEmpty(text)) {
          cell.setCellValue(getBlank());
        } else {
          if (_trimType == ExcelUtil.TRIM_JA) {
            cell.setCellValue(text.trim());
          } else if (_trimType == ExcelUtil.TRIM_LINKS) {
            text = ExcelUtil.ltrim(text);
            cell.setCellValue(text);
          } else if (_trimType == ExcelUtil.TRIM_RECHTS) {
            text = ExcelUtil.rtrim(text);
            cell.setCellValue(text);
            cell.getStringCellValue();  // NOPMD
          } else {
            cell.setCellValue(text);
          }
        }
        indxC++;
      } else {
        // N
        double wert = nData[indxN];
        // In a time series the first area column is converted from a SAS date to an Excel date
        // number before it is written.
        if (_isZeitreihe && indxColumn == _rangeColumnStart) {
          wert = ExcelUtil.convertDateSASToExcel(wert);
          cell.setCellValue(wert);
        } else {
          // NaN turns the cell blank and removes any value that was there before.
          if (Double.isNaN(wert)) {
            cell.setCellType(CellType.BLANK);
          } else {
            if (ExcelUtil.isSpecialMissing(wert)) {
              ExcelUtil.setSpecialMissing(cell, wert, _isXmlExcel);
            } else {
              cell.setCellValue(wert);
            }
          }
        }
        indxN++;
      }
      indxColumn++;
      indxVartypen++;
    }
    return;
  }

  /**
   * Maps one spreadsheet column to its position in either the numeric or the character row array.
   */
  class IndexType {
    private int _index;
    private boolean _isNumeric;

    IndexType(final int index, final boolean isNumeric) {
      _index = index;
      _isNumeric = isNumeric;
    }

    int getIndex() {
      return _index;
    }

    boolean isNumeric() {
      return _isNumeric;
    }
  }

  /**
   * Führt für alle Arbeitsblätter PROC DATASTEP durch.
   * @return  gibt 0 zurueck, wenn kein Fehler aufgetreten ist, oder 31, wenn alle Arbeitsblätter leer sind.
   *
   */
  protected int executeExcel2Sas() {
  	// Direct XML parsing applies only to .xlsx and .xlsm files, and only when it is switched on.
  	if (_isXmlExcel && _isParsenExcelToSas) {
  	  return executeExcel2SasParsen();
      }
      int rgw = 0;
      // In debug mode the CSV and include files get fixed names in the user home, so they remain
      // after the run. Otherwise temporary files are created.
      boolean isDebug = getLogLevel().equalsIgnoreCase("debug");

  	  _prefix = StringUtils.trimToEmpty(_prefix);
  	  _suffix = StringUtils.trimToEmpty(_suffix);
  	  try {
    		// Single-sheet mode reads the whole used range of the chosen sheet, not the address.
    		// The dataset name comes from setSasDateiInternal.
    		if (_isOnlyFile) {  // Es gibt nur ein Blatt.
    		  rgw = openWorkBookInternal(_isZeitreihe);
        	if (rgw != 0) {
        	  return rgw;
        	}
          if (_isAktualisierenFormeln) {
            aktualisierenWorkbook();
          }
    			// Prefix and suffix are added to the dataset name. An invalid result is normalized
    			// and reported as a warning.
    			if (StringUtils.isNotEmpty(_prefix) || StringUtils.isNotEmpty(_suffix)) {
            String newDataSetName = _prefix  + _sasName + _suffix;
            if (Util.isSasName(newDataSetName)) {
              _sasName = newDataSetName;
            } else {
              _sasName = Util.normalizeSasName(newDataSetName);
              String warning = MessageFormat.format(ExcelException.WARNUNG_TEXT_DATASETNAME,ExcelUtil.getObjecte(newDataSetName, _sasName));
              addWarnungMacroText(warning);
            }
            _sasDatei = _sasLib + "." + _sasName;
          }

    			getSheetBereich();
          String csvDatei = "";
          String inclDatei = "";
          if (!isDebug) {
            File fDatei = File.createTempFile("excel",".csv");  //$NON-NLS-1$ //$NON-NLS-2$
            csvDatei = fDatei.getPath();
            fDatei = File.createTempFile("incl",".sas");  //$NON-NLS-1$ //$NON-NLS-2$
            inclDatei = fDatei.getPath();
          } else {
            csvDatei = ExcelUtil.getDateiUserHome(TMPCSV_DEBUG);
            inclDatei = ExcelUtil.getDateiUserHome(TMPINCL_DEBUG);
          }
    			Excel2SasCsv csv = new Excel2SasCsv(this, csvDatei, inclDatei, _sheet.getSheetName(), isDebug);

    			Row row = null;


          // Trailing empty rows are dropped, but at least two rows from _rowStart are kept.
          // Example: _rowStart 0, _rowLast 10 and rows 3 to 10 empty end with _rowLast 2. Leading
          // empty rows are kept.
          if (_ignoreLeerzeilen) {
            row = _sheet.getRow(_rowLast);
            boolean isLeer = csv.isZeileLeer(row);
            while (isLeer && (_rowLast - 1) > _rowStart) {
              _rowLast--;
              row = _sheet.getRow(_rowLast);
              isLeer = csv.isZeileLeer(row);
            }
          }

          int indexRaw = _rowStart;
          int indxZeile = 0;


          while (indexRaw <= _rowLast) {
            row = getNextRow(indexRaw);
            csv.verarbZeile(row, indxZeile);
            indexRaw++;
            indxZeile++;
          }


          csv.closeCsvDatei();
          _dataStep = csv.getDataStep();
          _dataInclStep = csv.getDataInclStep(_dataStep);
          return 0;
        }

			  openWorkBookOhneSheet(_isZeitreihe);
        if (_isAktualisierenFormeln) {
          aktualisierenWorkbook();
        }

        boolean arbeitsblattLeer = false;
        boolean alleLeer =  true;
        boolean fehlerAusgabe = false;
        strFehlertexte = null;
        // Holds one entry per sheet. An empty sheet gets " " as its data step and no include step.
        _arrayDataStep = new String[_anzahlSheets];
        _arrayDataInclStep = new String[_anzahlSheets];

        for (int indx = 0; indx < _anzahlSheets; indx++) {
            _sheet = _workBook.getSheetAt(indx);
            _sasName = _sheet.getSheetName();

            String sheetName = _sheet.getSheetName();
            if (StringUtils.isNotEmpty(_prefix) || StringUtils.isNotEmpty(_suffix)) {
              _sasName  = _prefix  + _sasName + _suffix;
            }
            // In all-sheets mode the sheet name becomes the dataset name in _libName. It is
            // normalized without a warning.
            _sasName  = Util.normalizeSasName(_sasName);
            _sasDatei = _libName + "." + _sasName;

            String csvDatei = "";
            String inclDatei = "";
            if (!isDebug) {
              File fDatei = File.createTempFile("excel",".csv");  //$NON-NLS-1$ //$NON-NLS-2$
              csvDatei = fDatei.getPath();
              fDatei = File.createTempFile("incl",".sas");  //$NON-NLS-1$ //$NON-NLS-2$
              inclDatei = fDatei.getPath();
            } else {
              // Debug names are numbered per sheet. Example: "excel.csv" becomes "excel_2.csv" for
              // the second sheet. The configured name must contain a dot, or substring throws.
              int nr = indx + 1;
              int posPunkt = TMPCSV_DEBUG.indexOf(".");
              csvDatei = TMPCSV_DEBUG.substring(0,posPunkt) + "_" + nr + TMPCSV_DEBUG.substring(posPunkt);
              csvDatei = ExcelUtil.getDateiUserHome(csvDatei);
              nr = indx + 1;
              posPunkt = TMPINCL_DEBUG.indexOf(".");
              inclDatei = TMPINCL_DEBUG.substring(0,posPunkt) + "_" + nr + TMPINCL_DEBUG.substring(posPunkt);
              inclDatei = ExcelUtil.getDateiUserHome(inclDatei);
            }
            Excel2SasCsv csv = new Excel2SasCsv(this, csvDatei, inclDatei, sheetName, isDebug);
            getSheetBereich();

            // A sheet without any physical row is reported and skipped, and the remaining sheets
            // are still read.
            if (_sheet.getPhysicalNumberOfRows() == 0) {  //Gibt es überhaupt eine Zeile?
              // Das Arbeitsblatt {0} ist leer
              ExcelException ex = new ExcelException(ExcelException.FEHLER_TEXT_ARBEITSBLATTLEER, ExcelException.FEHLER_CODE_ARBEITSBLATTLEER,sheetName);
              arbeitsblattLeer = true;
              String text = ex.getMessage();
              bearbeitenFehlertexte(text,false);
              _arrayDataStep[indx] = " ";
            } else {
            	Row row = null;
              if (_ignoreLeerzeilen) {
                row = _sheet.getRow(_rowLast);
                boolean isLeer = csv.isZeileLeer(row);
                while (isLeer && (_rowLast - 1) > _rowStart) {
                  _rowLast--;
                  row = _sheet.getRow(_rowLast);
                  isLeer = csv.isZeileLeer(row);
                }
              }
              rgw = zeilenNachCsv(csv);
              if (rgw == 0) {
                alleLeer =  false;
                _arrayDataStep[indx] =  csv.getDataStep();
                _arrayDataInclStep[indx] = csv.getDataInclStep(_arrayDataStep[indx]);
              } else {
                fehlerAusgabe = true;
              }
            }
          }
        // Code 31 is returned only when every sheet was empty or failed. Partial failures only
        // collect texts.
        if (!alleLeer) {

          return 0;
        } else {
          bearbeitenFehlertexte("", true);
          return ExcelException.FEHLER_CODE_ARBEITSBLATTLEER;
        }

			} catch (ExcelException e) {
			  setFehlertext(e.getMessage());
	      return e.getErrorCode();
			} catch (IOException e) {
			  ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
        setFehlertext(exc.getMessage());
        return exc.getErrorCode();
      } catch (OutOfMemoryError ex) {
	      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_EINGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_EINGABE_OUTOFMEMORY);
	      setFehlertext(exc.getMessage());
	      return exc.getErrorCode();
	    } catch (Throwable e) {
        e.printStackTrace();
        ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
        setFehlertext(exc.getMessage());
        return exc.getErrorCode();
      }
  }

  /**
   * Führt PROC DATASTEP durch mit Parsen der XML-Daten direkt.
   * @return  gibt 0 zurueck, wenn kein Fehler aufgetreten ist, oder 31, wenn alle Arbeitsblätter leer sind.
   *
   */
  private int executeExcel2SasParsen() {
    int rgw = 0;
    boolean isDebug = getLogLevel().equalsIgnoreCase("debug");

    _prefix = StringUtils.trimToEmpty(_prefix);
    _suffix = StringUtils.trimToEmpty(_suffix);
    try {
      // Single-sheet mode reads the result file and the sheet named in the request, so setAngabe
      // must have run.
      if (_isOnlyFile) {  // Es gibt nur ein Blatt.
        if (StringUtils.isNotEmpty(_prefix) || StringUtils.isNotEmpty(_suffix)) {
          String newDataSetName = _prefix  + _sasName + _suffix;
          if (Util.isSasName(newDataSetName)) {
            _sasName = newDataSetName;
          } else {
            _sasName = Util.normalizeSasName(newDataSetName);
            String warning = MessageFormat.format(ExcelException.WARNUNG_TEXT_DATASETNAME,ExcelUtil.getObjecte(newDataSetName, _sasName));
            addWarnungMacroText(warning);
          }
          _sasDatei = _sasLib + "." + _sasName;
        }
        String csvDatei = "";
        String inclDatei = "";
        if (!isDebug) {
          File fDatei = File.createTempFile("excel",".csv");  //$NON-NLS-1$ //$NON-NLS-2$
          csvDatei = fDatei.getPath();
          fDatei = File.createTempFile("incl",".sas");  //$NON-NLS-1$ //$NON-NLS-2$
          inclDatei = fDatei.getPath();
        } else {
          csvDatei = ExcelUtil.getDateiUserHome(TMPCSV_DEBUG);
          inclDatei = ExcelUtil.getDateiUserHome(TMPINCL_DEBUG);
        }

        Excel2SasCsvParsen csv = new Excel2SasCsvParsen(this, csvDatei, inclDatei, isDebug);

        ExcelParseXml parsen = new ExcelParseXml(csv);
        parsen.ausfuehren(_angabe.getExcelErgebnisDateiName(),_angabe.getSheetName());
        csv.closeCsvDatei();
        // Here an empty sheet is an error with code 31. In the all-sheets loop it only counts as
        // not read.
        if (parsen.getIsArbeitsblattLeer()) {
          throw new ExcelException(ExcelException.FEHLER_TEXT_ARBEITSBLATTLEER, ExcelException.FEHLER_CODE_ARBEITSBLATTLEER,_angabe.getSheetName());
        }
        _dataStep = csv.getDataStep();
        _dataInclStep = csv.getDataInclStep(_dataStep);
        return 0;
      }

      // Alle Arbeitsblaetter einlesen

      ExcelParseXml parsen = new ExcelParseXml();
      List<String> listSheetsNamen = parsen.getSheetsNamen(_angabe.getExcelErgebnisDateiName());
      _anzahlSheets = listSheetsNamen.size();
      _arrayDataStep = new String[_anzahlSheets];
      _arrayDataInclStep = new String[_anzahlSheets];

      boolean alleLeer =  true;
      boolean fehlerAusgabe = false;

      for (int indexSheets = 0; indexSheets < _anzahlSheets; indexSheets++) {
        String _sasName  = listSheetsNamen.get(indexSheets);
        _arrayDataInclStep[indexSheets] =  " ";
        _arrayDataStep[indexSheets] =  " ";

        if (StringUtils.isNotEmpty(_prefix) || StringUtils.isNotEmpty(_suffix)) {
          _sasName  = _prefix  + _sasName + _suffix;
        }
        _sasName  = Util.normalizeSasName(_sasName);
        _sasDatei = _libName + "." + _sasName;
        String csvDatei = "";
        String inclDatei = "";
        if (!isDebug) {
          File fDatei = File.createTempFile("excel",".csv");  //$NON-NLS-1$ //$NON-NLS-2$
          csvDatei = fDatei.getPath();
          fDatei = File.createTempFile("incl",".sas");  //$NON-NLS-1$ //$NON-NLS-2$
          inclDatei = fDatei.getPath();
        } else {
          int nr = indexSheets + 1;
          int posPunkt = TMPCSV_DEBUG.indexOf(".");
          csvDatei = TMPCSV_DEBUG.substring(0,posPunkt) + "_" + nr + TMPCSV_DEBUG.substring(posPunkt);
          csvDatei = ExcelUtil.getDateiUserHome(csvDatei);
          posPunkt = TMPINCL_DEBUG.indexOf(".");
          inclDatei = TMPINCL_DEBUG.substring(0,posPunkt) + "_" + nr + TMPINCL_DEBUG.substring(posPunkt);
          inclDatei = ExcelUtil.getDateiUserHome(inclDatei);
        }
        Excel2SasCsvParsen csv = new Excel2SasCsvParsen(this, csvDatei, inclDatei, isDebug);
        parsen = new ExcelParseXml(csv);
        parsen.ausfuehren(_angabe.getExcelErgebnisDateiName(),listSheetsNamen.get(indexSheets));
        // The CSV file is closed before the emptiness check, so empty sheets also leave closed
        // files behind.
        csv.closeCsvDatei();
        if (parsen.getIsArbeitsblattLeer()) {
          fehlerAusgabe = true;
        } else {
          alleLeer =  false;
          _arrayDataStep[indexSheets] =  csv.getDataStep();
          _arrayDataInclStep[indexSheets] = csv.getDataInclStep(_arrayDataStep[indexSheets]);
        }
      }


      if (!alleLeer) {
        return 0;
      } else {
        bearbeitenFehlertexte("", true);
        return ExcelException.FEHLER_CODE_ARBEITSBLATTLEER;
      }

    } catch (IOException e) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (Throwable e) {
      e.printStackTrace();
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    }
  }


  /**
   * <h2>Liest den Bereich einer Exceldatei in eine CSV und dann als SAS-Datei ein.</h2>
   * <h2>Die Reihenfolge ist Arbeitsblatt dann csv Datei.</h2>
   * @return
   *         gibt 0 zurueck, wenn kein Fehler aufgetreten ist. Die Codes fuer den Fehler setzten sich wie folgt zusammen.
   *         0  --> alles gut
   *         ungleich 0 --> Fehler
     */
  protected int executeReadExcel() {
    // Fehlersteuerung Beginn
    boolean arbeitsblattLeer = false;
    boolean alleLeer =  true;
    boolean fehlerAusgabe = false;
    strFehlertexte = null;
    int rgw = 0;
    boolean isDebug = getLogLevel().equalsIgnoreCase("debug");

    try {
      int maxAnzahl = Math.max(_sasDateien.length , _workSheetName.length);
      maxAnzahl = Math.max(maxAnzahl, _adresse.length);
      // The SAS file list must already have the full count. Padding it means one SAS file was
      // given for several sheets or addresses, which is rejected with code 6. Example: files "a
      // b", sheet "S" and addresses "A1:C10 E1:F5" are accepted.
      int anzSasVorher = _sasDateien.length;
      _sasDateien = auffuellen(_sasDateien, maxAnzahl);
      int anzSasNachher = _sasDateien.length;
      if (anzSasVorher != anzSasNachher) {
        throw new ExcelException(ExcelException.FEHLER_TEXT_ANZAHL_SASDATEIEN, ExcelException.FEHLER_CODE_ANZAHL_SASDATEIEN);
      }
      _workSheetName = auffuellen(_workSheetName, maxAnzahl);
      _adresse = auffuellen(_adresse, maxAnzahl);

      // The request is built here instead of through setAngabe. The format flag therefore comes
      // from setExcelReadDateiInternal, and the empty template makes the read file serve as the
      // template.
      _angabe = new Angabe(_excelReadDatei,"",_workSheetName[0],_adresse[0]);
      openWorkBookOhneSheet(false);
      if (_isAktualisierenFormeln) {
        aktualisierenWorkbook();
      }
      _arrayDataStep = new String[maxAnzahl];

      for (int indexNamen = 0; indexNamen < maxAnzahl; indexNamen++) {
        // Zelladresse umwandeln
        CellRangeAddress rangeAddress = ExcelRegion.convertAdresse(_adresse[indexNamen], 1, 1, _isXmlExcel);
        _rangeRowStart = rangeAddress.getFirstRow();
        _rangeColumnStart = rangeAddress.getFirstColumn();
        _rangeRowLast = rangeAddress.getLastRow();
        _rangeColumnLast = rangeAddress.getLastColumn();

        boolean isSheetNr = StringUtils.isNumeric(_workSheetName[indexNamen]);

        // Numeric sheet names are 1-based positions. Example: "2" selects index 1.
        if (isSheetNr) {
          int indexSheet = Integer.parseInt(_workSheetName[indexNamen]);
          int anzSheets = _workBook.getNumberOfSheets();
          if (indexSheet < 1 || indexSheet > anzSheets) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_INDEX_FEHLERHAFT, ExcelException.FEHLER_CODE_INDEX_FEHLERHAFT,_workSheetName[indexNamen], _excelErgebnisDateiName);
          }
          indexSheet--;

          _sheet = _workBook.getSheetAt(indexSheet);
          if (_sheet  == null) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, _workSheetName[indexNamen], _excelVorlageDateiName);
          }
        } else {
          _sheet = _workBook.getSheet(_workSheetName[indexNamen]);
          if (_sheet  == null) {
            throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST, ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, _workSheetName[indexNamen], _excelVorlageDateiName);
          }
        }

        if (_sheet.getPhysicalNumberOfRows() == 0) {  //Gibt es überhaupt eine Zeile?
          ExcelException ex = new ExcelException(ExcelException.FEHLER_TEXT_ARBEITSBLATTLEER, ExcelException.FEHLER_CODE_ARBEITSBLATTLEER,_workSheetName[indexNamen]);
          arbeitsblattLeer = true;
          bearbeitenFehlertexte(ex.getMessage(), false);
        } else {
          String csvDatei = "";
          if (!isDebug) {
            File fDatei = File.createTempFile("excel",".csv");  //$NON-NLS-1$ //$NON-NLS-2$
            csvDatei = fDatei.getPath();
          } else {
            int nr = indexNamen + 1;
            int posPunkt = TMPCSV_DEBUG.indexOf(".");
            csvDatei = TMPCSV_DEBUG.substring(0,posPunkt) + "_" + nr + TMPCSV_DEBUG.substring(posPunkt);
            csvDatei = ExcelUtil.getDateiUserHome(csvDatei);
          }
          ReadExcel2SasCsv csv = new ReadExcel2SasCsv(this, csvDatei, _sasDateien[indexNamen], _workSheetName[indexNamen], _rangeColumnStart,_rangeColumnLast, isDebug);
          rgw = zeilenReadExcel(csv);
          if (rgw == 0) {
            alleLeer =  false;
            _arrayDataStep[indexNamen] = csv.getDataStep();
          } else {
            fehlerAusgabe = true;
          }
        }
      }

      // When no area could be read, this path returns 99, while the sheet-wide paths return 31.
      if (alleLeer) {
        bearbeitenFehlertexte("", true);
        return ExcelException.FEHLER_CODE_INTERNAL;
      }
      return 0;

    } catch (ExcelException e) {
      setFehlertext(e.getMessage());
      return e.getErrorCode();
    } catch (IOException e) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (OutOfMemoryError ex) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_EINGABE_OUTOFMEMORY, ExcelException.FEHLER_CODE_EINGABE_OUTOFMEMORY);
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    } catch (Throwable e) {
      ExcelException exc = new ExcelException(ExcelException.FEHLER_TEXT_INTERNAL, ExcelException.FEHLER_CODE_INTERNAL,e.getMessage());
      setFehlertext(exc.getMessage());
      return exc.getErrorCode();
    }
  }

  /**
   * Schreibt alle Zeilen des aktuellen Arbeitsblattes in die CSV-Datei.
   * @param csv Die CSV-Verarbeitung.
   * @return 0 OK, 1 Fehler.
   */
  protected int zeilenNachCsv(final Excel2SasCsv csv) {
    // Reads rows _rowStart through _rowLast inclusive. A failure is collected and reported as 1
    // without stopping the other sheets.
    try {
    int indexRow = _rowStart;
    int indxZeile = 0;
    while (indexRow <= _rowLast) {
      Row row = getNextRow(indexRow);
      csv.verarbZeile(row, indxZeile);
      indexRow++;
      indxZeile++;
    }
    csv.closeCsvDatei();
    return 0;
    } catch (ExcelException e) {
      bearbeitenFehlertexte(e.getMessage(), false);
      try {
        csv.closeCsvDatei();
      } catch (ExcelException ex) {
        LOG.debug("closeCsvDatei", ex);
      }
      return 1;
    }
  }

  /**
   * Schreibt alle Zeilen des Bereichs in die CSV-Datei.
   * @param csv Die CSV-Verarbeitung.
   * @return 0 OK, 1 Fehler.
   */
  protected int zeilenReadExcel(final ReadExcel2SasCsv csv) {
    try {
      // Reads the area rows inclusive. Missing rows are created as empty rows.
      for (int indexRow = _rangeRowStart; indexRow <=  _rangeRowLast ; indexRow++) {
        Row row = getNextRow(indexRow);
        csv.writeZeileCsv(row);
    }
    csv.closeCsvDatei();
    return 0;
    } catch (ExcelException e) {
      bearbeitenFehlertexte(e.getMessage(), false);
      try {
        csv.closeCsvDatei();
      } catch (ExcelException ex) {
        LOG.debug("closeCsvDatei", ex);
      }
      return 1;
    }
  }


  /**
   * Bearbeiten der Fehlertexte.
   * @param text Fehlertext ohne Arbeitsplan.
   * @param ausgeben False: Nicht ausgeben, sondern nur sammeln, true: Ausgeben.
   */
  protected void bearbeitenFehlertexte(final String text, final boolean ausgeben) {
    // The first call starts the collection with a heading. Example: two empty sheets give
    // "heading.$$text A$text B".
    if (strFehlertexte == null) {
      strFehlertexte = new StringBuilder();
      strFehlertexte.append(ExcelException.FEHLER_TEXT_EXCEL2SAS);
      strFehlertexte.append(NZLFehler);
    }
    if (!ausgeben) {
      strFehlertexte.append(NZLFehler);
      strFehlertexte.append(text);
    }
    // Publishing does not add the given text. It only hands over everything collected so far.
    if (ausgeben) {
      setFehlertext(strFehlertexte.toString());
    }
  }


  /**
   * Gleichen den String-Array auf die Länge des andern an.
   * @param namen Namenliste
   * @param laenge Länge des andern Arrays
   * @return Ein neuer String-Array.
   * @throws ExcelException
   */
  protected String[] auffuellen(final String[] namen, final int laenge) throws ExcelException {
    // A single entry is copied to the requested length, and a list of matching length is returned
    // as is. Example: ["S"] with 3 gives ["S", "S", "S"]. Any other length throws code 5.
    if (namen.length == 1) {
      if (laenge > 1) {
        String[] namenNeu = new String[laenge];
        for (int i = 0; i < laenge; i++) {
          namenNeu[i] = namen[0];
        }
        return namenNeu;
      }
      return namen;
    } else if (namen.length == laenge) {
      return namen;
    } else {
      throw new ExcelException(ExcelException.FEHLER_TEXT_ANZAHL_ANGABEN, ExcelException.FEHLER_CODE_ANZAHL_ANGABEN);
    }
  }

  /* ***************************** innere Klasse ************************************************** */
	/**
	 * Diese innere Klasse Angabe buendelt die uebergebenen Angaben
	 * zu Exceldateien, Arbeitsblaettern und Adressen.
	 */
  class Angabe {
		private String _excelErgebnisDateiName;
		private String _excelVorlageDateiName;
		private String _sheetName;
		private String _adresse;

		/**
		  * Konstruktor mit den Angaben.
		  *
		  * @param excelErgebnisDateiName: In der Ergebnisdatei werden die neuen Werte eingetragen.
		  * @param excelVorlageDateiName: In der Vorlageneingabedatei stehen die Formeln.
		  * @param sheetName: Die sheets, in denen die zu ueberschreibenden Werte stehen.
		  * @param adresse: Die Adressen der zu ueberschreibenden Felder
		  */
		Angabe(final String excelErgebnisDateiName, final String excelVorlageDateiName, final String sheetName, final String adresse) {
			// Every value is trimmed and null becomes empty. Sheet and address may hold several
			// blank-separated entries.
			_excelErgebnisDateiName = StringUtils.trimToEmpty(excelErgebnisDateiName);
			_excelVorlageDateiName = StringUtils.trimToEmpty(excelVorlageDateiName);
			_sheetName = StringUtils.trimToEmpty(sheetName);
			_adresse = StringUtils.trimToEmpty(adresse);

	    LOG.debug("excelErgebnisDateiName = " + excelErgebnisDateiName); //$NON-NLS-1$
	    LOG.debug("excelVorlageDateiName = " + excelVorlageDateiName); //$NON-NLS-1$
	    LOG.debug("sheetName = " + sheetName); //$NON-NLS-1$
	    LOG.debug("adresse = " + adresse); //$NON-NLS-1$

		}

		/**
		 * Liefert zurück, wohin das Ergebnis gespeichert wird.
		 * @return Die ErgebnisdateiName
		 */
		String getExcelErgebnisDateiName() {
			return _excelErgebnisDateiName;
		}

		/**
		 * Liefert zurück, woher die Vorlage genommen wird.
		 * @return Der VorlageDateiName
		 */
		String getExcelVorlageDateiName() {

			return _excelVorlageDateiName;
		}

		/**
		 * Liefert die Arbeitsblattliste.
		 * @return Arbeitsblattdateinamen.
		 */
		String getSheetName() {
			return _sheetName;
		}

		/**
		 * Liefert die Daten-Bereiche.
		 * @return Gibt die Daten-Bereiche.
		 */
		String getAdresse() {
			return _adresse;
		}
	}

    /**
     * Liefert das Workbook zur Bearbeitung des POI.
     * @return Das Workbook
     */
    public Workbook getWorkbook() {
      // Returns the live workbook. It is null until a workbook has been opened or created.
      return _workBook;
    }
}
