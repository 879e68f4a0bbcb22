// ExcelToSas wie aus dem DATA Step: liest das Blatt "Umsatz" aus target/beispiel.xlsx (examples/sastoexcel.jsh).
import de.quasavik.sas.excel.ExcelToSas;

ExcelToSas excel = new ExcelToSas();
excel.setLogEinstellungen("info", "target/exceltosas.log", "nein");
excel.setSasDatei("work.umsatz");
excel.setAllgemein("target/beispiel.xlsx", "", "Umsatz", "A1");
excel.setIsOnlyFile(1);
excel.setLibName("work");
excel.setWithLabel(1);
excel.setVarPrefix("");
excel.setPrefix("");
excel.setSuffix("");
excel.setIsZeitreihe(0);
excel.setIgnoreLeerzeilen(1);
excel.setAktualisierenFormeln(0);
excel.setParsenExcelToSas(0);
int rc = excel.execute();
System.out.println("rc = " + rc);
if (rc == 0) { System.out.println(excel.getSasCode()); System.out.println(excel.getSasInclCode()); } else { System.out.println(excel.getFehlertext()); }
/exit
