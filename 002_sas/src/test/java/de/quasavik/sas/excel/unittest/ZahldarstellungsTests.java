/*
 * Prints a double close to 0.1 twice, via default string conversion and via DecimalFormat with 24
 * fixed decimals, to compare the digits each shows; nothing is asserted.
 */
package de.quasavik.sas.excel.unittest;

import java.text.DecimalFormat;

import junit.framework.TestCase;

public class ZahldarstellungsTests extends TestCase {

	public void testDoubleToString() {
		double wert = 0.1000000000000001;
		String strWert = ""+wert;
		System.out.println("Ergebnis = "+strWert);
		DecimalFormat deci = new DecimalFormat("#0.000000000000000000000000");
		String strFormat = deci.format(wert);
		System.out.println("Ergebnis-Format = "+strFormat);
	}

}
