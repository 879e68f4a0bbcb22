/*
 * Opens the same xlsx file five times through WorkbookFactory and prints, for each opening, the
 * first sheet's last row index and its cell style count. Nothing is asserted, so only an exception
 * fails the test.
 */
package de.quasavik.sas.excel.unittest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class WorkbookTest extends TestCase {
	/**
	 * Mehrfaches Oeffnen derselben Datei mit WorkbookFactory.create
	 */
	public void testWorkbook() throws InvalidFormatException, IOException {
		// The same file is opened five times from a fixed absolute Windows path.
		for (int index = 0; index < 5; index++) {
			InputStream inp = new FileInputStream(
					"h:\\java_projekte\\ExcelNeu\\test\\neu.xlsx");
			Workbook wb = WorkbookFactory.create(inp);
			Sheet sheet = wb.getSheetAt(0);
			// The row index is zero-based, so a sheet whose rows run from index 0 to 9 prints 9,
			// not 10.
			int anzahlRows = sheet.getLastRowNum();
			System.out.println("Anzahl Rows = " + anzahlRows);
			// *** Test: Anzahl Style? ***
			StylesTable table = ((XSSFWorkbook) wb).getStylesSource();
			int anzahlStyles = table.getNumCellStyles();
			System.out.println("Anzahl Styles = " + anzahlStyles);
			// Each pass closes both the workbook and the stream before the next opening.
			wb.close();
			inp.close();
		}
	}

}
