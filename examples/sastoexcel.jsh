// SasToExcel wie aus dem DATA Step: die Zeilen einer SAS-Datei (hier Arrays) nach target/beispiel.xlsx.
import de.quasavik.sas.excel.SasToExcel;

new java.io.File("target").mkdirs();
new java.io.File("target/beispiel.xlsx").delete();
String[] regionen = { "Nord", "Sued", "West" };
double[][] werte = { { 1234.5, 0.25 }, { -17, Double.NaN }, { 980, -2E300 } };
SasToExcel xls = new SasToExcel();
xls.setLogEinstellungen("info", "target/sastoexcel.log", "nein");
xls.setSchriftart("Arial");
int rc = xls.createNewWorkBook("target/beispiel.xlsx", "Umsatz", 0);
xls.setVarTypen("CNN");
xls.setVarNamen(new String[] { "region", "umsatz", "anteil" });
xls.setWithLabel(1);
xls.setVarLabel(new String[] { "Region", "Umsatz", "Anteil" });
xls.setTrimOption("ja");
for (int i = 0; i < regionen.length; i++) { xls.setCharacterData(new String[] { regionen[i] }); xls.setNumericData(werte[i]); xls.writeRow(); }
if (rc == 0) { rc = xls.saveWorkBook(); }
System.out.println("rc = " + rc);
if (rc == 0) { try (var wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.File("target/beispiel.xlsx"))) { for (var row : wb.getSheet("Umsatz")) { StringBuilder zeile = new StringBuilder(); for (var cell : row) zeile.append(cell.getAddress()).append("=").append(cell).append("  "); System.out.println(zeile); } } } else { System.out.println(xls.getFehlertext()); }
/exit
