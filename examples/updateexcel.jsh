// UpdateExcel wie aus dem DATA Step: zwei Beobachtungen ab E3 in die Vorlage target/beispiel.xlsx
// (examples/sastoexcel.jsh), gespeichert als target/update.xlsx.
import de.quasavik.sas.excel.UpdateExcel;

UpdateExcel update = new UpdateExcel();
update.setLogEinstellungen("info", "target/updateexcel.log", "nein");
update.setNSASDateien(1);
update.setNVarsInsgesamt("2");
update.setNObsInsgesamt("2");
update.setVarTypen("CN");
update.setExcelVorlageDatei("target/beispiel.xlsx");
update.setExcelErgebnisDatei("target/update.xlsx");
update.setArbeitsblatt("Umsatz");
update.setAdresse("E3");
update.setTrimOption("ja");
update.setIsZeitreihe(0);
update.setAktualisierenFormeln(1);
update.setSchalterAktualisieren(1);
update.setCharacterData(new String[] { "Plan Nord" });
update.setNumericData(new double[] { 1300 });
update.setCharacterData(new String[] { "Plan Sued" });
update.setNumericData(new double[] { 20 });
int rc = update.update();
System.out.println("rc = " + rc);
if (rc == 0) { try (var wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.File("target/update.xlsx"))) { for (var row : wb.getSheet("Umsatz")) { StringBuilder zeile = new StringBuilder(); for (var cell : row) zeile.append(cell.getAddress()).append("=").append(cell).append("  "); System.out.println(zeile); } } } else { System.out.println(update.getFehlertext()); }
/exit
