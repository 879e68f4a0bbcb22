// ReadExcel wie aus dem DATA Step: die Bereiche A3:C5 und B3 aus target/beispiel.xlsx (examples/sastoexcel.jsh).
import de.quasavik.sas.excel.ReadExcel;

ReadExcel excel = new ReadExcel();
excel.setLogEinstellungen("info", "target/readexcel.log", "nein");
excel.setExcelReadDatei("target/beispiel.xlsx");
excel.setSasDateien("work.regionen work.nord");
excel.setArbeitsblatt("Umsatz");
excel.setAdresse("A3:C5 B3");
int rc = excel.execute();
System.out.println("rc = " + rc);
if (rc == 0) { System.out.println(excel.getSASCode(1)); System.out.println(excel.getSASCode(2)); } else { System.out.println(excel.getFehlertext()); }
/exit
