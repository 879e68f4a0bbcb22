/*
 * Holds static helpers for the Excel code: home-relative paths, double-to-int and
 * double-to-boolean conversion, special missing values shown as short text codes, shifting dates
 * by a fixed day offset, sheet-name limits, trim options and file-extension checks. The private
 * constructor prevents instances.
 */
package de.quasavik.sas.excel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class ExcelUtil {

  private static final Logger LOG = LogManager.getLogger(ExcelUtil.class);

  /**
   * Entry i is chosen by the value -(i+1)*1E300.
   */
  private static final String[] SPECIAL_MISSING_STRINGS = { "-", "...", "/", ".", "X", " ", "*", "..", ":" };

  /**
   * Number of days added or subtracted when moving a date between Excel and SAS.
   */
  private static final int EXCEL_SAS_DATE_DIFFERENCE = 21916;

  public static final int TRIM_NEIN = 0, TRIM_JA = 1, TRIM_LINKS = 2, TRIM_RECHTS = 3;

  public enum DATEN_FORMATE {
    BOOL, ERROR, FORMULAR, INLINESTR, SSTINDEX, NUMBER
  }

  private ExcelUtil() {
  }

  /**
   * Joins user.home and datei, adding the separator unless datei starts with one: "x.xls" and
   * "/x.xls" both end up as home + "/x.xls" on a "/" system.
   */
  public static String getDateiUserHome(String datei) {
    String separator = System.getProperty("file.separator");
    String homeDatei = System.getProperty("user.home");
    if (!datei.startsWith(separator)) {
      homeDatei += separator;
    }
    homeDatei = homeDatei + datei;
    return homeDatei;
  }

  /**
   * A text column (width not -1) also holds its numbers as text, so it is made as wide as the
   * longest of them.
   */
  public static void breiteMitZahlen(int[] columnWidth, int[] zahlWidth) {
    for (int i = 0; i < columnWidth.length; i++) {
      if (columnWidth[i] != -1 && zahlWidth[i] > columnWidth[i]) {
        columnWidth[i] = zahlWidth[i];
      }
    }
  }

  public static int convertDoubleToInt(double doubleValue) {
    // Math.round rounds half up: 2.5 gives 3, -2.5 gives -2.
    return (int) Math.round(doubleValue);
  }

  public static boolean convertDoubleToBoolean(double boolValue) {
    // Only exactly 1.0 is true; 0.9999 and 2.0 are false.
    return (boolValue == 1.0);
  }

  public static boolean isSpecialMissing(double wert) {
    // Values at or below -1E300 are treated as special missing codes.
    return (wert <= -1E300);
  }

  public static String convertSpecialMissingToString(double wert) {
    // For -2E300 the ratio is 2, giving index 1 and "..."; values outside the table give "".
    int index = convertDoubleToInt(wert / -1E300) - 1;
    if (index >= 0 && index < SPECIAL_MISSING_STRINGS.length) {
      return SPECIAL_MISSING_STRINGS[index];
    }
    return "";
  }

  public static Object[] getObjecte(String... texte) {
    Object[] ersetzen = new Object[texte.length];
    for (int index = 0; index < texte.length; ++index) {
      ersetzen[index] = texte[index];
    }
    return ersetzen;
  }

  public String[] getStringArray(String... texte) {
    String[] array = new String[texte.length];
    for (int index = 0; index < texte.length; ++index) {
      array[index] = texte[index];
    }
    return array;
  }

  public static void setSpecialMissing(Cell cell, double wert, boolean isXmlExcel) {
    // GENERAL alignment is changed to RIGHT so the text code lines up like a number.
    HorizontalAlignment horizontalAlignment = cell.getCellStyle().getAlignment();
    if (horizontalAlignment == HorizontalAlignment.GENERAL) {
      horizontalAlignment = HorizontalAlignment.RIGHT;
    }
    CellStyle cellstyle = cell.getCellStyle();
    // The alignment is set on the cell's style object itself, so it applies wherever that style is
    // used.
    cellstyle.setAlignment(horizontalAlignment);
    // XSSF rich text is used for XML workbooks and HSSF rich text for the older binary format.
    if (isXmlExcel) {
      cell.setCellValue(new XSSFRichTextString(convertSpecialMissingToString(wert)));
    } else {
      cell.setCellValue(new HSSFRichTextString(convertSpecialMissingToString(wert)));
    }
  }

  public static int convertDateExcelToSAS(int excelDate) {
    // The int and double versions keep fractions: Excel 21916.75 becomes 0.75.
    return excelDate - EXCEL_SAS_DATE_DIFFERENCE;
  }

  public static double convertDateExcelToSAS(double excelDate) {
    return excelDate - EXCEL_SAS_DATE_DIFFERENCE;
  }

  public static int convertDateSASToExcel(int sasDate) {
    return sasDate + EXCEL_SAS_DATE_DIFFERENCE;
  }

  public static double convertDateSASToExcel(double sasDate) {
    return sasDate + EXCEL_SAS_DATE_DIFFERENCE;
  }

  public static Double convertDateExcelToSAS(Double excelDate) {
    // The Double versions drop the fraction first: 21916.75 gives 0.0.
    return new Double(excelDate.intValue() - EXCEL_SAS_DATE_DIFFERENCE);
  }

  public static Double convertDateSASToExcel(Double sasDate) {
    return new Double(sasDate.intValue() + EXCEL_SAS_DATE_DIFFERENCE);
  }

  public static String normalizeSheetName(String sheetName) {
    // Null or empty names become "Tabelle1", and names longer than 31 characters are cut to their
    // first 31.
    if ((sheetName == null) || "".equals(sheetName)) {
      sheetName = "Tabelle1";
    }
    if (sheetName.length() > 31) {
      sheetName = sheetName.substring(0, 31);
    }
    return sheetName;
  }

  public static int computeTrimType(String sTrim) {
    if (sTrim != null) {
      // Matching ignores case and surrounding blanks, with German and English words; null or
      // unknown text gives TRIM_NEIN.
      sTrim = sTrim.toUpperCase().trim();
      if ("JA".equals(sTrim) || "YES".equals(sTrim)) {
        return TRIM_JA;
      } else if ("NEIN".equals(sTrim) || "NO".equals(sTrim)) {
        return TRIM_NEIN;
      } else if ("LINKS".equals(sTrim) || "LEFT".equals(sTrim)) {
        return TRIM_LINKS;
      } else if ("RECHTS".equals(sTrim) || "RIGHT".equals(sTrim)) {
        return TRIM_RECHTS;
      } else {
        return TRIM_NEIN;
      }
    } else {
      return TRIM_NEIN;
    }
  }

  public static String ltrim(String source) {
    // Removes leading whitespace by regex; rtrim does the same at the end.
    return source.replaceAll("^\\s+", "");
  }

  public static String rtrim(String source) {
    return source.replaceAll("\\s+$", "");
  }

  public static boolean isExceltypKorrekt(String datei, boolean lesen) {
    // The check is case-sensitive; .xlsm counts only when reading.
    if (datei.endsWith(".xls") || datei.endsWith(".xlsx")) {
      return true;
    }
    if (lesen && datei.endsWith(".xlsm")) {
      return true;
    }
    return false;
  }

  public static boolean isEndungGleich(String datei, String vorlagenDatei) {
    // Compares the text from the last dot onward, case-sensitive, so ".xls" and ".xlsx" differ.
    int indx1 = datei.lastIndexOf(".");
    int indx2 = vorlagenDatei.lastIndexOf(".");
    String endung1 = datei.substring(indx1);
    String endung2 = vorlagenDatei.substring(indx2);
    return endung1.equals(endung2);
  }

}
