/*
 * Declares how an Excel file is updated from SAS data: counts, variable types, result and template
 * files, sheet and address are set. Data is passed as numeric or character arrays, then update is
 * called; setting the sheet or address returns an int.
 */
package de.quasavik.sas.excel;

import quasavik.sas.IBasisMakro;

public interface IUpdateExcel extends IBasisMakro {

  void setNSASDateien(double nSasDateien);

  void setNVarsInsgesamt(String nVarsInsgesamt);

  void setNObsInsgesamt(String nObsInsgesamt);

  void setVarTypen(String varTypen);

  void setExcelErgebnisDatei(String excelErgebnisDatei);

  void setExcelVorlageDatei(String excelVorlageDatei);

  int setArbeitsblatt(String arbeitsblatt);

  int setAdresse(String adresse);
  
  void setIsZeitreihe(double isZeitreihe);

  void setTrimOption(String trimOption);

  void setZeilenBuffer(double zeilenBuffer);

  void setNumericData(double[] aData);

  void setCharacterData(String[] aData);

  int update();

}
