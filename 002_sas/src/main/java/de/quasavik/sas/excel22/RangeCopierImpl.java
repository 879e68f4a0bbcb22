package de.quasavik.sas.excel22;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.RangeCopier;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Erbt von RangeCopier und
 * ueberschreibt die Methode,
 * in der Referenzen einer
 * kopierten Formel angepasst
 * werden sollen; hier:
 * werden nicht angepasst. 
 * 
 */
@SuppressWarnings("serial")
public class RangeCopierImpl extends RangeCopier {

	/**
	 * Formulas keep their references when copied, so =A1 pasted three rows lower still reads =A1
	 * rather than =A4.
	 */
	public RangeCopierImpl(XSSFSheet sourceSheet, XSSFSheet destSheet) {
		super(sourceSheet, destSheet);
	}

	/**
	 * Keine Veraenderung der
	 * Bezuege in Formeln.
	 */
	@Override
	protected void adjustCellReferencesInsideFormula(
			Cell cell, Sheet destSheet,
			int deltaX, int deltaY) {
		
		// Absicht: Leere Methode
		
	}

}
