/*
 * Declares the inputs for reading Excel data into SAS, plus execute and getSASCode, which takes a
 * 1-based index as a double.
 */
package de.quasavik.sas.excel;

import quasavik.sas.IBasisMakro;

public interface IReadExcel extends IBasisMakro {

  void setExcelReadDatei(String excelReadDatei);

  void setSasDateien(String sasDateien);

  void setArbeitsblatt(String arbeitsblatt);

  void setAdresse(String adresse);

  int execute();

  String getSASCode(double index);

}
