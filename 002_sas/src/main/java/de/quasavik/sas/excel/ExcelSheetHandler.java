/*
 * Turns the XML of one worksheet, streamed through SAX, into rows for Excel2SasCsvParsen. Each
 * row's cell values and formats are kept in two parallel lists. Columns and rows the sheet leaves
 * out are filled with empty INLINESTR cells, and shared-string indexes are looked up in the table.
 * At each row end the lists are cut or padded to a fixed width and passed to verarbZeile. That
 * width stays -1 until the first row is written and is then taken from the parser.
 */
package de.quasavik.sas.excel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExcelSheetHandler extends DefaultHandler {

  /**
   * Value of the v or t element just closed; it is reset to empty at every end tag.
   */
  private RichTextString _cellWert;

  /**
   * Format read from the t attribute of the current c element; it decides how the collected text
   * is turned into a value.
   */
  private ExcelUtil.DATEN_FORMATE _einleseFormat;

  private static final Logger LOG = LogManager.getLogger(ExcelSheetHandler.class);

  /**
   * Stays true until the first row, real or filler, has been passed on.
   */
  private boolean _isArbeitsblattLeer = true;

  private StringBuilder _buildChar;

  private boolean _isAppendChar;

  /**
   * Zero-based index of the next row to pass on, counting filler rows as well.
   */
  private int _indexZeile;

  /**
   * Zero-based column of the last c in the current row; -1 at row start, so a first cell in column
   * A leaves no gap.
   */
  private int _indexSpalte;

  /**
   * -1 while the width is unknown, so the first row is passed on at its own length.
   */
  private int _anzahlSpalten;

  /**
   * Kept the same length as _listZeileWerte; each index is one column.
   */
  private List<ExcelUtil.DATEN_FORMATE> _listZeileFormate;

  private List<String> _listZeileWerte;

  private ExcelUtil.DATEN_FORMATE _formate;

  private Excel2SasCsvParsen _csv;

  private boolean _isNewRow = false;

  /**
   * True from the start of a c element until a v or t has added its value; c end then adds an
   * empty value if nothing was added.
   */
  private boolean _nichtAusgegebenZelle;

  private ReadOnlySharedStringsTable _stringsTable;

  public ExcelSheetHandler(ReadOnlySharedStringsTable sst, Excel2SasCsvParsen csv) {
    _indexZeile = 0;
    _anzahlSpalten = -1;
    _stringsTable = sst;
    _csv = csv;
    _buildChar = new StringBuilder();
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
    if (name.equalsIgnoreCase("row")) {
      _isNewRow = true;
      _indexSpalte = -1;
      _nichtAusgegebenZelle = false;
      _isAppendChar = false;
      // The r attribute is the 1-based Excel row number.
      String excelZeileNr = attributes.getValue("r");
      int excelZeilenNr = Integer.parseInt(excelZeileNr);
      try {
        // Passes on empty rows for skipped indexes: with _indexZeile 0 and r 3, rows 0 and 1 are
        // written empty and this row gets index 2. The lists are created after this because the
        // filler call replaces them.
        addFehlendeZeilen(_indexZeile, excelZeilenNr - 2);
      } catch (ExcelException e) {
        // SAX callbacks may only throw SAXException, so the ExcelException is wrapped, keeping
        // only its message.
        throw new SAXException(e.getMessage());
      }
      _listZeileFormate = new ArrayList<ExcelUtil.DATEN_FORMATE>();
      _listZeileWerte = new ArrayList<String>();
    } else if (name.equalsIgnoreCase("v") || name.equalsIgnoreCase("t")) {
      // SAX may split text over several characters calls, so text is appended into a fresh buffer
      // until the end tag. The runs of an inline string go into one buffer, begun by the first.
      if (name.equalsIgnoreCase("v") || _nichtAusgegebenZelle) {
        _buildChar = new StringBuilder();
      }
      _isAppendChar = true;
    } else if (name.equalsIgnoreCase("c")) {
      // A cell reference such as "AB12" is split at its first digit into letters and row number.
      String spalte = attributes.getValue("r");
      int indexC = 0;
      int firstDigit = -1;
      for (; indexC < spalte.length(); ++indexC) {
        if (Character.isDigit(spalte.charAt(indexC))) {
          firstDigit = indexC;
          break;
        }
      }
      if (_isNewRow) {
        String zeilenAngabe = spalte.substring(firstDigit);
        int excelZeilenIndex = Integer.parseInt(zeilenAngabe) - 1;
        _isNewRow = false;
      }
      String excelSpaltenAngabe = spalte.substring(0, firstDigit);
      int excelSpaltenIndex = excelToSpaltenIndex(excelSpaltenAngabe);
      // Fills skipped columns: after column A (0), a cell in D (3) adds empty cells for 1 and 2.
      if (_indexSpalte + 1 < excelSpaltenIndex) {
        addFehlendeSpalten(_indexSpalte + 1, excelSpaltenIndex - 1);
      }
      _indexSpalte = excelSpaltenIndex;
      _nichtAusgegebenZelle = true;
      // A missing t attribute counts as "n", and "d" is read as a number too; any other type keeps
      // NUMBER.
      _einleseFormat = ExcelUtil.DATEN_FORMATE.NUMBER;
      String cellFormat = attributes.getValue("t");
      if (cellFormat == null) {
        cellFormat = "n";
      }
      if (cellFormat.equalsIgnoreCase("n")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.NUMBER;
      } else if (cellFormat.equalsIgnoreCase("d")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.NUMBER;
      } else if (cellFormat.equalsIgnoreCase("b")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.BOOL;
      } else if (cellFormat.equalsIgnoreCase("e")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.ERROR;
      } else if (cellFormat.equalsIgnoreCase("inlineStr")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.INLINESTR;
      } else if (cellFormat.equalsIgnoreCase("s")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.SSTINDEX;
      } else if (cellFormat.equalsIgnoreCase("str")) {
        _einleseFormat = ExcelUtil.DATEN_FORMATE.FORMULAR;
      }
    }
  }

  @Override
  public void endElement(String uri, String localName, String name) throws SAXException {
    // Because of this reset, BOOL and ERROR cells give an empty string as their value.
    _cellWert = new XSSFRichTextString("");
    if (name.equalsIgnoreCase("v")) {
      _nichtAusgegebenZelle = false;
      switch (_einleseFormat) {
      case BOOL:
      case ERROR:
        break;
      case FORMULAR:
      case INLINESTR:
        _cellWert = new XSSFRichTextString(_buildChar.toString());
        break;
      case SSTINDEX:
        String indexStrings = _buildChar.toString();
        // For shared strings the v text is an index into the shared strings table.
        int index = Integer.parseInt(indexStrings);
        _cellWert = _stringsTable.getItemAt(index);
        break;
      case NUMBER:
        _cellWert = new XSSFRichTextString(_buildChar.toString());
        break;
      default:
        LOG.debug("Unbekanntes CellFormat");
      }
      _isAppendChar = false;
      // Value and format are added together so both lists keep the same length.
      _listZeileWerte.add(_cellWert.getString());
      _listZeileFormate.add(_einleseFormat);
    } else if (name.equalsIgnoreCase("t")) {
      // A later run of the same cell replaces the value of the runs before it.
      if (!_nichtAusgegebenZelle) {
        // With the flag false, an entry for this cell already exists and is removed, leaving one
        // entry per cell.
        _listZeileWerte.remove(_listZeileWerte.size() - 1);
        _listZeileFormate.remove(_listZeileFormate.size() - 1);
      }
      _nichtAusgegebenZelle = false;
      switch (_einleseFormat) {
      case INLINESTR:
        XSSFRichTextString rText = new XSSFRichTextString(_buildChar.toString());
        _cellWert = new XSSFRichTextString(rText.toString());
        break;
      case SSTINDEX:
        String indexStrings = _buildChar.toString();
        int index = Integer.parseInt(indexStrings);
        rText = new XSSFRichTextString(_stringsTable.getItemAt(index).getString());
        // A shared string read through a t element is stored in double quotes.
        _cellWert = new XSSFRichTextString('"' + rText.toString() + '"');
        break;
      case BOOL:
      case ERROR:
      case FORMULAR:
      case NUMBER:
      default:
        break;
      }
      _isAppendChar = false;
      _listZeileWerte.add(_cellWert.getString());
      _listZeileFormate.add(_einleseFormat);
    } else if (name.equalsIgnoreCase("f")) {
      // Formelelemente werden nicht ausgewertet
    } else if (name.equalsIgnoreCase("row")) {
      try {
        // The row is written before the width is fixed, so the first row keeps its full length.
        ausgebenZeile();
        if (_anzahlSpalten == -1) {
          _anzahlSpalten = _csv.getAnzahlVariablen();
        }
        _indexZeile++;
      } catch (ExcelException e) {
        throw new SAXException(e.getMessage());
      }
    } else if (name.equalsIgnoreCase("c")) {
      // A c with neither v nor t still fills its column with an empty value in its own format.
      if (_nichtAusgegebenZelle) {
        _listZeileFormate.add(_einleseFormat);
        _listZeileWerte.add("");
      }
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // Text is collected only inside v or t, so whitespace between other elements is dropped.
    if (_isAppendChar) {
      _buildChar.append(ch, start, length);
    }
  }

  /**
   * Gives a zero-based column index from uppercase letters: "A" is 0, "Z" is 25, "AA" is 26 and
   * "AB" is 27; blanks around the letters are ignored. An empty string yields -1.
   */
  public static int excelToSpaltenIndex(String spalte) {
    spalte = spalte.trim();
    int column = -1;
    for (int i = 0; i < spalte.length(); ++i) {
      int c = spalte.charAt(i);
      // For "AB": -1 becomes (0)*26+0 = 0, then (1)*26+1 = 27.
      column = (column + 1) * 26 + c - 'A';
    }
    return column;
  }

  /**
   * Adds one empty INLINESTR cell for each index from indexVonSpalte to indexBisSpalte inclusive;
   * it does nothing when from exceeds to.
   */
  private void addFehlendeSpalten(int indexVonSpalte, int indexBisSpalte) {
    for (int index = indexVonSpalte; index <= indexBisSpalte; ++index) {
      _listZeileFormate.add(ExcelUtil.DATEN_FORMATE.INLINESTR);
      _listZeileWerte.add("");
    }
  }

  /**
   * Writes an empty row of _anzahlSpalten cells for each index in the inclusive range; while the
   * width is still -1 these rows have no cells.
   */
  private void addFehlendeZeilen(int indexVonZeile, int indexBisZeile) throws ExcelException {
    for (int index = indexVonZeile; index <= indexBisZeile; ++index) {
      _listZeileFormate = new ArrayList<ExcelUtil.DATEN_FORMATE>();
      _listZeileWerte = new ArrayList<String>();
      for (int indexSpalte = 0; indexSpalte < _anzahlSpalten; ++indexSpalte) {
        _listZeileFormate.add(ExcelUtil.DATEN_FORMATE.INLINESTR);
        _listZeileWerte.add("");
      }
      ausgebenZeile();
      _indexZeile++;
    }
  }

  private void ausgebenZeile() throws ExcelException {
    if (_isArbeitsblattLeer) {
      _isArbeitsblattLeer = false;
    }
    // The lists are copied into typed arrays so they can be cut or padded.
    Object[] arrayObj = _listZeileWerte.toArray();
    String[] zeile = new String[arrayObj.length];
    for (int index = 0; index < arrayObj.length; ++index) {
      zeile[index] = (String) arrayObj[index];
    }
    arrayObj = _listZeileFormate.toArray();
    ExcelUtil.DATEN_FORMATE[] formate = new ExcelUtil.DATEN_FORMATE[arrayObj.length];
    for (int index = 0; index < arrayObj.length; ++index) {
      formate[index] = (ExcelUtil.DATEN_FORMATE) arrayObj[index];
    }
    int copyAnzahl;
    if (_anzahlSpalten == -1) {
      copyAnzahl = zeile.length;
    } else {
      copyAnzahl = _anzahlSpalten;
    }
    String[] zeileWerte = new String[copyAnzahl];
    ExcelUtil.DATEN_FORMATE[] zeileFormate = new ExcelUtil.DATEN_FORMATE[copyAnzahl];
    // The row is fitted to the width: with width 4, a row of 6 keeps its first 4 cells, and a row
    // of 2 gets two empty INLINESTR cells added.
    if (zeile.length >= zeileWerte.length) {
      System.arraycopy(zeile, 0, zeileWerte, 0, copyAnzahl);
      System.arraycopy(formate, 0, zeileFormate, 0, copyAnzahl);
    } else {
      System.arraycopy(zeile, 0, zeileWerte, 0, zeile.length);
      System.arraycopy(formate, 0, zeileFormate, 0, zeile.length);
      for (int index = zeile.length; index < zeileWerte.length; ++index) {
        zeileWerte[index] = "";
        zeileFormate[index] = ExcelUtil.DATEN_FORMATE.INLINESTR;
      }
    }
    // The row index is passed before the caller raises _indexZeile.
    _csv.verarbZeile(zeileWerte, _indexZeile, zeileFormate);
  }

  /**
   * True only while no row has been passed on.
   */
  public boolean getIsArbeitsblattLeer() {
    return _isArbeitsblattLeer;
  }
}
