// OdsXml2TabML wie aus dem DATA Step: SAS-ODS-XML (examples/beispiel.xml) nach TabML (target/beispiel.tml).
import de.quasavik.sas.odsxml.OdsXml2TabML;

new java.io.File("target").mkdirs();
OdsXml2TabML ods = new OdsXml2TabML();
ods.setLogEinstellungen("info", "target/odsxml2tabml.log", "nein");
ods.setXmlDatei("examples/beispiel.xml");
ods.setTabMLDatei("target/beispiel.tml");
ods.setSpaltenBreiten("-");
ods.setSpaltenUmbruchZahl("0");
ods.setZeilenUmbruchZahl("0");
ods.setSpaltenUmbruchTrennzeichen("#");
ods.setAusgabeSplitten("nein");
ods.setAnzahlSpaltenZwUeb("0");
ods.setAusrichtungZwUeb("center");
ods.setSasDezimalzeichen("");
ods.setTabellenNr("0");
int rc = ods.executeOdsXml();
System.out.println("rc = " + rc);
if (rc == 0) { System.out.print(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/beispiel.tml")), "UTF-8")); } else { System.out.println(ods.getFehlertext()); }
/exit
