// TabML2Sas wie aus dem DATA Step: liest die TabML-Datei, die examples/odsxml2tabml.jsh schreibt.
import de.quasavik.sas.tabml.TabML2Sas;

TabML2Sas tabml = new TabML2Sas();
tabml.setLogEinstellungen("info", "target/tabml2sas.log", "nein");
tabml.setTabMLDatei("target/beispiel.tml");
tabml.setDataSet("work.umsatz");
tabml.setLabelUmbruchZeichen("minus");
tabml.setDezimalZeichen("-");
int rc = tabml.executeTabML();
System.out.println("rc = " + rc);
if (rc == 0) { for (int i = 1; i <= tabml.getAnzahlTabellen(); i++) System.out.println(tabml.getSasCode(i)); } else { System.out.println(tabml.getFehlertext()); }
/exit
