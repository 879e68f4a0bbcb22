/*
 * Implements IReadExcel by trimming each path, sheet and address and forwarding it to the
 * inherited internal setters; null becomes "" through trimToEmpty. execute runs executeReadExcel,
 * and getSASCode then returns one generated data step by its 1-based index.
 */
package de.quasavik.sas.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReadExcel extends AbstractExcel implements IReadExcel {


  private static final Logger LOG = LogManager.getLogger(ReadExcel.class);




  @Override
  public void setExcelReadDatei(String excelReadDatei) {
    setExcelReadDateiInternal(StringUtils.trimToEmpty(excelReadDatei));
  }


  @Override
  public void setSasDateien(String sasDateien) {
    setSasDateienInternal(StringUtils.trimToEmpty(sasDateien));
  }


  @Override
  public void setArbeitsblatt(String arbeitsblatt) {
    setArbeitsblattInternal(StringUtils.trimToEmpty(arbeitsblatt));
  }


  @Override
  public void setAdresse(String adresse) {
    setAdresseInternal(StringUtils.trimToEmpty(adresse));
  }


  public void setTrimOption(String trimOption) {
    // Unlike the setters above, the trim option is passed on untrimmed.
    setTrimOptionInternal(trimOption);
  }


  public void setAktualisierenFormeln(double aktualisieren) {
    setAktualisierenFormelnInternal(aktualisieren);
  }


  @Override
  public int execute() {
    return executeReadExcel();
  }


  @Override
  public String getSASCode(double index) {
    // 1-based and rounded: 1.0 reads element 0.
    int intIndex = (int) Math.round(index);
    return _arrayDataStep[intIndex - 1];
  }
}
