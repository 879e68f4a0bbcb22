/*
 * Exposes Excel-to-SAS conversion through IExcelToSas by forwarding each setting to the inherited
 * internal setters. Numeric options arrive as doubles, as the interface declares them. Empty
 * prefix and suffix strings are stored as null. execute runs executeExcel2Sas, and the getters
 * then return the generated SAS code.
 */
package de.quasavik.sas.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExcelToSas extends AbstractExcel implements IExcelToSas {


  private static final Logger LOG = LogManager.getLogger(ExcelToSas.class);



  @Override
  public void setSasDatei(String sasDatei) {
    setSasDateiInternal(sasDatei);
  }


  @Override
  public void setAllgemein(String excelDatei, String excelVorlagenDatei, String sheetName, String adresse) {
    // The path is logged before and after ersetzenHOME, so the replacement can be followed in the
    // debug log.
    LOG.debug("Vor erstzenHOME = " + excelDatei);
    excelDatei = ersetzenHOME(excelDatei);
    LOG.debug("Nach erstzenHOME = " + excelDatei);
    Angabe angabe = new Angabe(excelDatei, excelVorlagenDatei, sheetName, adresse);
    setAngabe(angabe);
  }


  public void setParsenExcelToSas(double parsenExcel) {
    setParsenExcelToSasInternal(parsenExcel);
  }


  /**
   * Opens the workbook without choosing a sheet and returns its sheet count; on ExcelException the
   * message is stored as error text and -1 is returned.
   */
  public int readAnzahlSheets() {
    try {
      openWorkBookOhneSheet(getIsZeitreiheInternal());
      return getAnzahlSheets();
    } catch (ExcelException e) {
      setFehlertext(e.getMessage());
      return -1;
    }
  }


  public void setAktualisierenFormeln(double aktualisieren) {
    setAktualisierenFormelnInternal(aktualisieren);
  }


  @Override
  public void setIsOnlyFile(double onlyFile) {
    setIsOnlyFileInternal(onlyFile);
  }


  @Override
  public void setLibName(String libName) {
    setLibNameInternal(libName);
  }


  @Override
  public void setWithLabel(double withLabel) {
    setWithLabelInternal(withLabel);

  }


  @Override
  public void setVarPrefix(String varPrefix) {
    setVarPrefixInternal(varPrefix);
    // StringUtils.isEmpty is true for both null and "", so either ends as null.
    if (StringUtils.isEmpty(varPrefix)) {
      setVarPrefixInternal(null);
    }
  }


  @Override
  public void setPrefix(String prefix) {
    setPrefixInternal(prefix);
    // An empty prefix is stored as null, as with the variable prefix.
    if (StringUtils.isEmpty(prefix)) {
      setPrefixInternal(null);
    }
  }


  @Override
  public void setSuffix(String suffix) {
    setSuffixInternal(suffix);
    // An empty suffix is stored as null, as with the prefixes.
    if (StringUtils.isEmpty(suffix)) {
      setSuffixInternal(null);
    }
  }


  @Override
  public void setIsTransponiert(double isTransponiert) {
    setIsTransponiertInternal(isTransponiert);
  }


  @Override
  public void setIgnoreLeerzeilen(double ignoreLeerzeilen) {
    setIgnoreLeerzeilenInternal(ignoreLeerzeilen);
  }


  @Override
  public void setIsZeitreihe(double isZeitreihe) {
    setIsZeitreiheInternal(isZeitreihe);
  }


  @Override
  public void setZeilenBuffer(double zeilenBuffer) {
    setZeilenBufferInternal(zeilenBuffer);
  }


  public String getSasCode() {
    return _dataStep;
  }


  public String getSasCodeArray(double index) {
    // The index is 1-based and rounded: 1.0 reads element 0, 2.4 reads element 1.
    int intIndex = (int) Math.round(index);
    return _arrayDataStep[intIndex - 1];
  }


  public String getSasInclCode() {
    return _dataInclStep;
  }


  public String getSasInclCodeArray(double index) {
    // Same 1-based rounding as getSasCodeArray, applied to the include code.
    int intIndex = (int) Math.round(index);
    return _arrayDataInclStep[intIndex - 1];
  }


  @Override
  public int execute() {
    return executeExcel2Sas();
  }

}
