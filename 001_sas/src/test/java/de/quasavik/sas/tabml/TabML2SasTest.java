/*
 * Runs TabML2Sas end to end on sample TabML files and prints the generated SAS code. It checks for
 * return code 0 and exactly one table.
 */
package de.quasavik.sas.tabml;

import junit.framework.TestCase;

public class TabML2SasTest extends TestCase {
	
	/**
	 * JUnit 3 runs only public methods whose names start with 'test', so this method is not
	 * executed.
	 */
	public void xtestExecuteTabML() {
	  TabML2Sas tabML = new TabML2Sas();
		// 'nein' makes the log file be overwritten instead of appended to.
		tabML.setLogEinstellungen("debug", "sasTabML.log", "nein");
		tabML.setTabMLDatei("s:\\tabml\\beispiel12.tml");
		tabML.setDataSet("tabellen.beispiel12");
		tabML.setLabelUmbruchZeichen("minus");
		// '-' keeps the default comma as the decimal separator.
		tabML.setDezimalZeichen("-");
		
		int rgw = tabML.executeTabML();
		if (rgw != 0) {
			String fehlerText = tabML.getFehlertext();
			System.out.println("* " + fehlerText);
		}
		assertEquals(0, rgw);
		
		if (rgw == 0) {
	  	int anzahl = tabML.getAnzahlTabellen();
			assertEquals(1, anzahl);
			// getSasCode counts from 1, so 1 returns the first table.
			String sasCode = tabML.getSasCode(1);
			System.out.println("---");
			System.out.println(sasCode);
			System.out.println("---");
		}
	}

	
	public void testExecuteTabML2() {
	  TabML2Sas tabML = new TabML2Sas();
		tabML.setLogEinstellungen("debug", "sasTabML.log", "nein");
		tabML.setTabMLDatei("s:\\g-c308-sas\\macro-tests\\tabml2sas\\daten\\beispielreport01.tml");
		tabML.setDataSet("work.beispielreport01");
		tabML.setLabelUmbruchZeichen("minus");
		tabML.setDezimalZeichen("-");
		
		int rgw = tabML.executeTabML();
		if (rgw != 0) {
			String fehlerText = tabML.getFehlertext();
			System.out.println("* " + fehlerText);
		}
		assertEquals(0, rgw);
		
		if (rgw == 0) {
	  	int anzahl = tabML.getAnzahlTabellen();
			assertEquals(1, anzahl);
			String sasCode = tabML.getSasCode(1);
			System.out.println("---");
			System.out.println(sasCode);
			System.out.println("---");
		}
	}
}
