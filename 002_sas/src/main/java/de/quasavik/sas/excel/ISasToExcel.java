/*
 * Declares how SAS data is written to Excel: variable types, names, labels and trim options are
 * set, then a workbook is created, filled row by row and saved.
 */
package de.quasavik.sas.excel;

import quasavik.sas.IBasisMakro;

public interface ISasToExcel extends IBasisMakro {

  void setVarTypen(String varTypen);

  void setVarNamen(String[] varNamen);

  void setWithLabel(double withLabel);

  void setVarLabel(String[] varLabel);

  void setTrimOption(String trimOption);

  void setZeilenBuffer(double zeilenBuffer);

  int createNewWorkBook(String excelDateien, String arbeitsblatt, double zeilenBuffer);

  int writeRow();

  int saveWorkBook();

}
