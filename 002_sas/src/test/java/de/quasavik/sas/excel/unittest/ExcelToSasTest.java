/*
 * Runs ExcelToSas end to end against workbook files at hard-coded absolute Windows paths, with one
 * JUnit 3 test per workbook scenario. Each test builds a fresh ExcelToSas, configures it through a
 * run of setters and then calls execute, whose int return code it asserts. Many tests then print
 * getSasCode, getFehlertext or getWarnungenText to standard output for a person to inspect, rather
 * than asserting on that content. Two tests skip execute: one asks ExcelParseXml for sheet names
 * and one calls readAnzahlSheets. Every ExcelToSas instance gets the same two temporary names from
 * the class constants.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.ExcelException;
import de.quasavik.sas.excel.ExcelParseXml;
import de.quasavik.sas.excel.ExcelToSas;

import java.util.List;

import junit.framework.TestCase;

import org.xml.sax.SAXException;

/**
 * JUnit 3 style: the runner finds each public void method whose name starts with "test" by
 * reflection and gives it its own instance, so no state is shared through fields apart from the
 * two constants. The tests need the listed workbooks at their drive paths; a missing file shows up
 * only as a changed return code or a failure inside execute.
 */
public class ExcelToSasTest extends TestCase {
  /**
   * A relative name passed to setTmpCsvInternal in every ExcelToSas test, so all tests hand
   * ExcelToSas the same value; changing it here changes it for the whole class.
   */
  private static final String TMPCSV_DEBUG = "csv.txt";
  /**
   * Companion name passed to setTmpInclInternal in every ExcelToSas test, shared across the class
   * in the same way as the csv name.
   */
  private static final String TMPINCL_DEBUG = "incl.sas";

  /**
   * Baseline case: a simple workbook converted with one output dataset name, a "kom_" prefix and
   * setIgnoreLeerzeilen(1), expecting return code 0.
   */
  public void testEinfachParsen() {
    ExcelToSas excel = new ExcelToSas();
    // The same three log arguments are passed in every ExcelToSas test in this class, so the tests
    // differ only in the settings that follow.
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    // The first argument of setAllgemein is the workbook path. The third is given as a digit
    // string such as "1", "2" or "7" in some tests and as a name such as "Tabelle1" or "sas" in
    // others.
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\einfach.xlsx", "", "1", "A1");
    // Tests up to and including testQ01 set this to 1; tests from testAbSpalte2 onward never call
    // it, so they run with whatever value the constructor leaves.
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    // In every test here that passes 1, setSasDatei gets a dataset name. Every test that passes 0
    // gives setLibName "work" and either skips setSasDatei or passes it an empty string.
    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("kom_");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    // Both temp names must be set before execute, as every test here does.
    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    // execute reports its outcome as an int rather than throwing. 0 is what most tests expect; the
    // others expect 99, 4, 31 or 27 for particular workbooks or settings.
    int rgw = excel.execute();
    assertEquals(0, rgw);

    // getSasCode is read only after execute has returned 0, so the printed text belongs to this
    // run.
    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Same settings as testEinfachParsen, but pointed at a workbook whose name marks it as large. It
   * asserts only the return code, so it also serves as a volume run whose duration is the test's
   * runtime.
   */
  public void testMillionParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\daten_1000000.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("kom_");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Uses the same workbook as testMissing, but sets setParsenExcelToSas(1), prefix "kom_" and
   * setIgnoreLeerzeilen(1), where testMissing leaves the first unset and uses "" and 0. Comparing
   * the two outputs shows the effect of those settings.
   */
  public void testMissingParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\normale-missing.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("kom_");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Formula workbook read with setAktualisierenFormeln(0), an empty prefix and
   * setIgnoreLeerzeilen(0). Its workbook sits on a different drive than most of the others.
   */
  public void testFormelParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabellen.Formel");
    excel.setAllgemein("s:\\g-c308-sas\\macro-tests\\excel\\excel_klein_m\\daten\\mit_formeln.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Expects return code 99 instead of 0, and so does not read getSasCode. Contrast testAllesLeer,
   * which expects 0 for its own workbook.
   */
  public void testArbeitsblattLeerParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\arbeitsblatt_leer.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(99, rgw);
  }

  /**
   * Workbook with empty rows, read with setIgnoreLeerzeilen(1). testMitLeerenZeilen runs the .xls
   * workbook of the same base name.
   */
  public void testNumLeereZeilenParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\num_dezimal_mit_leeren_zeilen.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Multi-sheet case: setIsOnlyFile(0) with library "work" and no setSasDatei call. It uses the
   * same workbook for which testGetSheetnamen expects four sheet names. setWithLabel(1) is called
   * before setAllgemein, which shows these setters are not required in a fixed order.
   */
  public void test3ArbeitsblaetterParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setWithLabel(1);
    excel.setAllgemein("H:\\java_projekte\\ExcelNeu\\test\\q1x_label.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);
    // Every test that passes 0 here also passes "work" to setLibName.
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setPrefix("");
    // setIsZeitreihe is called only in some tests; the rest leave it at the constructor's value.
    excel.setIsZeitreihe(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Calls ExcelParseXml directly, without ExcelToSas. The declared checked exceptions let JUnit
   * report a parse failure as a test error rather than a failed assertion.
   */
  public void testGetSheetnamen() throws ExcelException, SAXException {
    ExcelParseXml parsen = new ExcelParseXml();
    List<String> listSheetsNamen = parsen.getSheetsNamen("H:\\java_projekte\\ExcelNeu\\test\\q1x_label.xlsx");
    // The assertion fixes the sheet count of this workbook at 4; the loop that follows only prints
    // the names.
    assertEquals(4, listSheetsNamen.size());
    for (int i = 0; i < listSheetsNamen.size(); i++) {
      System.out.println("Sheet = " + listSheetsNamen.get(i));
    }
  }

  // einfach_spalten_leer.xlsx
  public void testSpaltenLeerParsen() {
    // The third setAllgemein argument is the name "Tab1" here, not a digit string, and
    // setIgnoreLeerzeilen is 0, so empty rows are not asked to be dropped.
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\einfach_spalten_leer.xlsx", "", "Tab1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  // spalten_fehlen_rechts.xlsx
  public void testSpaltenFehlenRechtsParsen() {
    // Like testSpaltenLeerParsen, but the third setAllgemein argument is "Tabelle1". The test
    // asserts only the return code, with nothing printed.
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\spalten_fehlen_rechts.xlsx", "", "Tabelle1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * The third setAllgemein argument is a free-form name, "aggregationHvpi". The fourth stays "A1",
   * as in every test in this class.
   */
  public void testSpalte_links_leer() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\spalte_links_leer.xlsx", "", "aggregationHvpi", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Reads a workbook named for missing rows with setIgnoreLeerzeilen(0), expecting 0.
   */
  public void testZeilenFehlenParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\zeilen_fehlen.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Label variant with setWithLabel(1) and setIgnoreLeerzeilen(1) on an .xlsx workbook. testLabels
   * runs the .xls workbook of the same base name with setIgnoreLeerzeilen(0).
   */
  public void testLabelsParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q01_label.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(1);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * The third setAllgemein argument is "7", so this test uses a digit string other than "1",
   * together with setWithLabel(1).
   */
  public void testcoicopParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\coicop.xlsx", "", "7", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(1);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * Numeric workbook whose name marks it as a speed case. It asserts the return code and prints
   * nothing.
   */
  public void testGeschwindigkeiNumParsen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Tab1");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\geschw_num.xlsx", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

  }

  /**
   * First .xls workbook in the class, and the last test that calls setParsenExcelToSas.
   */
  public void testQ01() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.q01");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q01.xls", "", "1", "A1");
    excel.setParsenExcelToSas(1);
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    System.out.println("Datastrep:\n");
    System.out.println(datastep);
  }

  /**
   * From here on no test calls setParsenExcelToSas, so this and all later tests depend on its
   * default.
   */
  public void testAbSpalte2() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.q01");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\test_ab_spalte2.xlsx", "", "1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Same workbook as testMissingParsen, but without setParsenExcelToSas, with an empty prefix and
   * with setIgnoreLeerzeilen(0).
   */
  public void testMissing() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.missings");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\normale-missing.xlsx", "", "1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

  }

  /**
   * The third setAllgemein argument is the name "sas", and setIgnoreLeerzeilen(1) is used on a
   * workbook whose name marks it as having formulas.
   */
  public void testFormeln() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.verfuegb");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\verfuegb.xls", "", "sas", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Calls setIsOnlyFileInternal(1) instead of setIsOnlyFile(1); testCharakter,
   * testArbeitsblattFalsch, testSpaltenTeilweiseLeer, testCharakter1 and testCharakter1_xml do the
   * same.
   */
  public void testQ01_blank_var() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.q01");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q01_blank.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * The third setAllgemein argument is "2", on a workbook named for long texts.
   */
  public void testLangeTexte() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.ggmz");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\vk_hg4tb611_2011___.xls", "", "2", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Never calls setLibName or setPrefix, so both keep the constructor's values. Unlike the
   * printing tests, it asserts that getSasCode is non-null and non-empty.
   */
  public void testLabels() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.q01");
    excel.setWithLabel(1);
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q01_label.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setIsOnlyFile(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    // The null check comes before length(), so a null result fails the assertion cleanly rather
    // than throwing a NullPointerException.
    assertNotNull(datastep);
    assertTrue(datastep.length() > 0);
  }

  /**
   * Same workbook and settings as testLabels, except that the third setAllgemein argument is "1"
   * instead of "Tabelle1". Both tests expecting 0 checks that both forms are accepted for this
   * file.
   */
  public void testlabelIndx() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.q01");
    excel.setWithLabel(1);
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q01_label.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setIsOnlyFile(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    String datastep = excel.getSasCode();
    assertNotNull(datastep);
    assertTrue(datastep.length() > 0);
  }

  /**
   * Multi-sheet label run on the .xls workbook of the same base name as
   * test3ArbeitsblaetterParsen, but with setIgnoreLeerzeilen(0).
   */
  public void testLabellabelAlle() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setWithLabel(1);
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\q1x_label.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setPrefix("");
    excel.setIsZeitreihe(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

  }

  /**
   * Same settings as testLabellabelAlle apart from setIgnoreLeerzeilen(1), but reading its
   * workbook from a different drive path.
   */
  public void test3Arbeitsblaetter() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setWithLabel(1);
    excel.setAllgemein("s:\\projekte\\excel-neu\\daten\\q1x_label.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setPrefix("");
    excel.setIsZeitreihe(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

  }

  /**
   * setSasDatei is called after setAllgemein here, another sign that these setters carry no order
   * constraint among themselves before execute.
   */
  public void testWanungen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setWithLabel(1);
    excel.setAllgemein("s:\\projekte\\excel-neu\\daten\\varnamen.xls", "", "Sondergliederungen", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setSasDatei("tabelle.warn");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);
    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setPrefix("");
    excel.setIsZeitreihe(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);

    // Warnings are printed but not asserted, so this test passes whether or not any warnings
    // occur, as long as execute returns 0.
    System.out.println(excel.getWarnungenText());
  }

  /**
   * Character-data workbook converted with setIsOnlyFileInternal(1); testArbeitsblattFalsch reuses
   * the same file and settings.
   */
  public void testCharakter() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\charakter.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Identical to testCharakter except for the third setAllgemein argument, "Tabelle1x" instead of
   * "Tabelle1". That single change moves the expected return code from 0 to 4.
   */
  public void testArbeitsblattFalsch() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\charakter.xls", "", "Tabelle1x", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(4, rgw);
  }

  /**
   * Only setAllgemein, setIsZeitreihe and the temp names are set before readAnzahlSheets; no
   * dataset, library or parsing options are given. So the call needs at least the workbook path
   * from setAllgemein.
   */
  public void testReadAnzahlSheets() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\read1.xls", "", "Tabelle1", "A1");
    excel.setIsZeitreihe(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    final int anzahlSheets = excel.readAnzahlSheets();
    // The expected count is tied to the contents of this workbook; replacing the file means
    // updating the 3.
    assertEquals(3, anzahlSheets);
  }

  /**
   * Workbook with partly empty columns, with setIsOnlyFileInternal(1) and setIgnoreLeerzeilen(0).
   */
  public void testSpaltenTeilweiseLeer() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\teilweise_leer.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * setSasDatei gets a name without a dot here. The test expects 0 for this workbook, in contrast
   * to the 99 that testArbeitsblattLeerParsen expects.
   */
  public void testAllesLeer() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\leer.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * The .xls workbook of the same base name as testNumLeereZeilenParsen, with the sheet given as
   * "Tabelle1" and setIgnoreLeerzeilen(1).
   */
  public void testMitLeerenZeilen() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\num_dezimal_mit_leeren_zeilen.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(1);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Multi-sheet run with setSasDatei("") and library "work"; the test name says the workbook has
   * two empty sheets, and it still expects 0.
   */
  public void testMit2LeerenArbeitsblaetter() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\num_ganzzahl.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Same as testMit2LeerenArbeitsblaetter except for prefix "kom_", so the two runs differ only in
   * the prefix.
   */
  public void testPrefix() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\num_ganzzahl.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setWithLabel(0);
    excel.setPrefix("kom_");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Multi-sheet run expecting return code 31. The error text is printed before the assertion so
   * that it is visible even when the code differs.
   */
  public void testArbeitsblattNurMarkierung() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\nur_markierung.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFile(0);
    excel.setLibName("work");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    System.out.println(excel.getFehlertext());
    assertEquals(31, rgw);
  }

  /**
   * Character workbook in .xls form. testCharakter1_xml runs the .xlsx workbook of the same base
   * name with identical settings, so a difference between them points at the file format.
   */
  public void testCharakter1() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\charakter-1.xls", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * The .xlsx counterpart of testCharakter1; both expect 0.
   */
  public void testCharakter1_xml() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.Charakter");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\charakter-1.xlsx", "", "Tabelle1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFileInternal(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Formula workbook in .xls form with setAktualisierenFormeln(0), the counterpart of
   * testFormelParsen's .xlsx file.
   */
  public void testFormeln2() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");
    excel.setSasDatei("tabelle.mit_formeln");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\mit_formeln.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(0);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
  }

  /**
   * Expects return code 27 for this workbook. getFehlertext is printed first so that the message
   * is seen even if the code changes.
   */
  public void testZuGross() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.gross_numerisch");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\gross_numerisch.xlsx", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    System.out.println(excel.getFehlertext());
    assertEquals(27, rgw);
  }

  /**
   * Same settings and dataset name as testZuGross, but a different workbook that must also give
   * 27.
   */
  public void testZuGrossFA() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.gross_numerisch");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\zu_gross.xlsx", "", "1", "A1");
    excel.setAktualisierenFormeln(0);
    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    System.out.println(excel.getFehlertext());
    assertEquals(27, rgw);
  }

  /**
   * The only test that calls setAktualisierenFormeln(1).
   */
  public void testFormelFehler() {
    ExcelToSas excel = new ExcelToSas();
    excel.setLogEinstellungen("Debug", "s:\\sasuser\\excel2sas.log", "nein");

    excel.setSasDatei("tabelle.stqd");
    excel.setAllgemein("h:\\java_projekte\\ExcelNeu\\test\\stqd.xls", "", "1", "A1");
    excel.setAktualisierenFormeln(1);

    excel.setIsOnlyFile(1);
    excel.setLibName("");
    excel.setWithLabel(0);
    excel.setPrefix("");
    excel.setIsTransponiert(0);
    excel.setIgnoreLeerzeilen(0);

    excel.setTmpCsvInternal(TMPCSV_DEBUG);
    excel.setTmpInclInternal(TMPINCL_DEBUG);

    int rgw = excel.execute();
    assertEquals(0, rgw);
    // execute returns 0 even though isWarnungen must be true, so warnings here do not change the
    // return code; they are read separately after execute.
    boolean warning = excel.isWarnungen();
    assertTrue(warning);
    System.out.println(excel.getWarnungenText());
  }

}
