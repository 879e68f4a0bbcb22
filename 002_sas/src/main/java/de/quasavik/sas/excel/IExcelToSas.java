/*
 * Declares the settings and the execute call for converting Excel to SAS. Flags and counts are
 * passed as doubles and strings as text.
 */
package de.quasavik.sas.excel;

import quasavik.sas.IBasisMakro;

public interface IExcelToSas extends IBasisMakro {

  void setSasDatei(String sasDatei);

  void setAllgemein(String excelDatei, String excelVorlagenDatei, String sheetName, String adresse);

  void setIsOnlyFile(double onlyFile);

  void setLibName(String libName);

  void setWithLabel(double withLabel);

  void setVarPrefix(String varPrefix);

  void setPrefix(String prefix);

  void setSuffix(String suffix);

  void setIsZeitreihe(double isZeitreihe);

  void setIsTransponiert(double isTransponiert);

  void setIgnoreLeerzeilen(double ignoreLeerzeilen);

  void setZeilenBuffer(double zeilenBuffer);

  int execute();
}
