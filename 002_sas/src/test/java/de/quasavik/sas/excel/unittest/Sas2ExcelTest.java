/*
 * Drives SasToExcel through its write cycle and checks that the return codes are 0 and, in most
 * tests, that the target file exists. The calls keep this order: createNewWorkBook, or
 * openWorkBook for an existing file, comes first. Variable types, names and labels are set next.
 * Each row is then filled through setNumericData and setCharacterData and committed with writeRow,
 * and saveWorkBook comes last. Output goes to relative paths under test/ausgabe, whose directories
 * createVerzeichnisse makes beforehand. A last test writes a small workbook with Apache POI
 * directly.
 */
package de.quasavik.sas.excel.unittest;

import de.quasavik.sas.excel.SasToExcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Beinhaltet die Tests fuer SasToExcel
 */

public class Sas2ExcelTest extends TestCase {

	/**
	 * Nur Speichern
	 */
	public void testCreateSave(){
		String excelDateiName = "test/ausgabe/test1.xls";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		// The return codes are integers; holding them in a double and comparing with a small delta
		// still accepts only 0.
		double rc = xls.createNewWorkBook(excelDateiName, "Tabelle1", 0);
		assertEquals(0d, rc, 0.00001d);
				
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		// Nothing is set or written between create and save, so this covers the bare
		// create-and-save path.
		assertTrue(new File(excelDateiName).exists());
	}
		
	
	/**
	 * Nur Namen 
	 */
	public void testNurVarNamen(){
		String excelDateiName = "test/ausgabe/NurVarNamen.xls";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		xls.setSchriftart("Arial");
		double rc = xls.createNewWorkBook(excelDateiName, "Tabelle1", 0);
		assertEquals(0d, rc, 0.00001d);
				
		String VAR_TYPEN = "NNN";
		String[] VAR_NAMEN = {"A", "B", "C"};
		// The type string has one letter per variable name, here three N for A, B and C; no data
		// rows follow.
		xls.setVarTypen("NNN");
		xls.setVarNamen(VAR_NAMEN);
		
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		assertTrue(new File(excelDateiName).exists());
	}
	
	
	
	/**
	 * Namen und Labels
	 */
	public void testVarNamenVarLabel(){
		String excelDateiName = "test/ausgabe/VarNamenVarLabel.xlsx";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		xls.setSchriftart("Arial");
		double rc = xls.createNewWorkBook(excelDateiName, "Tabelle1", 0);
		assertEquals(0d, rc, 0.00001d);
				
		String VAR_TYPEN = "NNN";
		String[] VAR_NAMEN = {"A1", "B1", "C1"};
		String[] VAR_LABEL = {"A-Label", "B-Label", "C-Label"};
		xls.setVarTypen("NNN");
		xls.setVarNamen(VAR_NAMEN);
		xls.setWithLabel(1);		// fuer Variablenlabel gesetzt
		xls.setVarLabel(VAR_LABEL);
		
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		assertTrue(new File(excelDateiName).exists());
	}	
	
	
	/**
	 * Namen, Labels und Inhalte 
	 */
	public void testVarNamenVarLabelWerte(){
		String excelDateiName = "test/ausgabe/VarNamenVarLabelWerte.xls";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		double rc = xls.createNewWorkBook(excelDateiName, "Tabelle1", 0);
		assertEquals(0d, rc, 0.00001d);
				
		String VAR_TYPEN = "NNN";
		String[] VAR_NAMEN = {"A", "B", "C"};
		String[] VAR_LABEL = {"A-Label", "B-Label", "C-Label"};
		xls.setVarTypen("NNN");
		xls.setVarNamen(VAR_NAMEN);
		xls.setVarLabel(VAR_LABEL);
		
		// Inhalte
		double[] data = {1, 2, 3};

		// setNumericData comes before every writeRow call, one pair per row, 20 rows in all.
		for (int row = 0; row < 20; row++){
			xls.setNumericData(data);
			xls.writeRow();
		}
		
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		assertTrue(new File(excelDateiName).exists());
	}	
	
	/**
	 * Erstellen + Ergaenzen.
	 */
	public void testCreateWriteSave(){
		String excelDateiName = "test/ausgabe/test2.xls";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		// The sheet name contains a space, and no variable types, names or labels are set; only
		// four numeric values per row are written.
		int rc = xls.createNewWorkBook(excelDateiName, "XX cd", 0 );
		assertEquals(0, rc);
		
		double[] data = {1, 2, 3 , 4};

		for (int row = 0; row < 20; row++){
			xls.setNumericData(data);
			xls.writeRow();
		}
		
		rc = xls.saveWorkBook();
		assertEquals(0, rc);
		assertTrue(new File(excelDateiName).exists());
	}		
	
	
	/**
	 * Nur Namen und Label und Daten mit numerischen, alphanumerischen Daten.
	 * xlsx-Format 
	 */
	public void testWriteNumericAndCharacter(){
		String excelDateiName = "test/ausgabe/test3.xlsx";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		xls.setSchriftart("Arial");
		double rc = xls.createNewWorkBook(excelDateiName, "XX", 0);
		assertEquals(0d, rc, 0.00001d);
				
		// Types alternate numeric and character: 4 N and 3 C, matching the 4 values of
		// dataNumeric, the 3 of dataCharacter and the 7 names and labels.
		xls.setVarTypen("NCNCNCN");
		String[] VAR_NAMEN = {"Wert1", "C1", "Wert2", "C2", "Wert3", "C3", "Wert4"};
		String[] VAR_LABEL = {"Label1", "Label2", "Label3", "Label4", "Label5", "Label6", "Label7"};
		xls.setVarNamen(VAR_NAMEN);
		xls.setVarLabel(VAR_LABEL);
		
		double[] dataNumeric = {1, 2, 3 , 4};
		String[] dataCharacter = {"A", "B", "C"};
		
		for (int row = 0; row < 20; row++){
			xls.setNumericData(dataNumeric);
			xls.setCharacterData(dataCharacter);
			xls.writeRow();
		}
		
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		assertTrue(new File(excelDateiName).exists());
	}	
	
	
	/**
	 * Mehrere Arbeitsblaetter.
	 */
	public void test2Arbeitsblaetter(){
		String excelDateiName = "test/ausgabe/arbeitsblaetter.xls";
		createVerzeichnisse(excelDateiName);
		
		// 1. Arbeitsmappe mit dem X1
		SasToExcel xls = new SasToExcel();
		// This instance saves the file before the second half reopens the same path.
		int rc = xls.createNewWorkBook(excelDateiName, "X1", 0 );
		assertEquals(0, rc);
		
		String[] VAR_NAMEN = {"Wert1", "C1", "Wert2", "C2", "Wert3", "C3", "Wert4"};
		String[] VAR_LABEL = {"Label1", "Label2", "Label3", "Label4", "Label5", "Label6", "Label7"};
		xls.setVarTypen("NCNCNCN");
		xls.setWithLabel(1);			// fuer Variablenlabel
		xls.setVarNamen(VAR_NAMEN);
		xls.setVarLabel(VAR_LABEL);
		
		double[] dataNumeric = {1, 2, 3 , 4};
		String[] dataCharacter = {"A", "B", "C"};		
		
		for (int row = 0; row < 20; row++){
			xls.setNumericData(dataNumeric);
			xls.setCharacterData(dataCharacter);
			xls.writeRow();
		}
		
		rc = xls.saveWorkBook();
		assertEquals(0, rc);

		
		// 2. Arbeitsmappe mit dem X2
		xls = new SasToExcel();
		// A fresh SasToExcel opens the file saved above instead of creating it, with sheet name X2
		// and its own names, labels and values 11 to 14 and D to F.
		rc = xls.openWorkBook(excelDateiName, "X2", 0 );
		assertEquals(0, rc);
		
		String[] VAR_NAMEN2 = {"Wert21", "C21", "Wert22", "C22", "Wert23", "C23", "Wert24"};
		String[] VAR_LABEL2 = {"Label21", "Label22", "Label23", "Label24", "Label25", "Label26", "Label27"};
		xls.setVarTypen("NCNCNCN");
		xls.setWithLabel(1);			// fuer Variablenlabel
		xls.setVarNamen(VAR_NAMEN2);
		xls.setVarLabel(VAR_LABEL2);
		
		xls.setVarTypen("NCNCNCN");
		double[] dataNumeric2 = {11, 12, 13 , 14};
		String[] dataCharacter2 = {"D", "E", "F"};
		
		for (int row = 0; row < 20; row++){
			xls.setNumericData(dataNumeric2);
			xls.setCharacterData(dataCharacter2);
			xls.writeRow();
		}
		
		// No existence check follows here; this test relies on the return codes only.
		rc = xls.saveWorkBook();
		assertEquals(0, rc);		
	}	
	
	
	/**
	 * Test nur Numerische Werte. xls-Format.
	 */
	public void testWriteNurNumeric(){
		String excelDateiName = "test/ausgabe/NurNumeric.xls";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xls = new SasToExcel();
		double rc = xls.createNewWorkBook(excelDateiName, "NurNumeric", 0);
		assertEquals(0d, rc, 0.00001d);
		
		// Ten N types match the ten values in dataNumeric, and with no C type the character array
		// is left empty.
		xls.setVarTypen("NNNNNNNNNN");
		
		double[] dataNumeric = {1, 2, 3 , 4, 1, 2, 3, 4, 99, 99};
		String[] dataCharacter = new String[]{};

		for (int row = 0; row < 20; row++){
			xls.setNumericData(dataNumeric);
			xls.setCharacterData(dataCharacter);
			xls.writeRow();
		}
		
		rc = xls.saveWorkBook();
		assertEquals(0d, rc, 0.00001d);
		assertTrue(new File(excelDateiName).exists());
	}	
	
	
	/**
	 * Test nur Numerische Werte. xlsx-Format.
	 */
	public void testWriteNurNumeric_xlsx(){
		// Start time for the runtime printed at the end; the measured span covers creating,
		// writing 5000 rows and saving.
		long zeitStart = System.currentTimeMillis();
		String excelDateiName = "test/ausgabe/NurNumeric_neu.xlsx";
		createVerzeichnisse(excelDateiName);
		
		SasToExcel xlx = new SasToExcel();
		int rc = xlx.createNewWorkBook(excelDateiName, "NurNumeric", 0);
		// On a non-zero code the error text is printed before the assertion fails, so the cause
		// shows in the console.
		if (rc > 0){
			System.out.println(xlx.getFehlertext());
		}
		assertEquals(0, rc);
		
		xlx.setVarTypen("NNNNNNNNNN");
		
		String[] varNamen = {"A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10"};
		// Ten empty labels, one per name, together with setWithLabel(0), where other tests pass 1
		// for variable labels.
		String[] varLabel = {"", "", "", "", "", "", "", "", "", ""};
		xlx.setVarNamen(varNamen);
		xlx.setWithLabel(0);
		xlx.setVarLabel(varLabel);
		xlx.setTrimOption("nein");
		
		
		double[] dataNumeric = {1, 2, 3 , 4, 1, 2, 3, 4, 99, 99};
		String[] dataCharacter = new String[]{};

		// 5000 rows of ten numeric values each, 50,000 values in total, against 20 rows in the
		// other tests.
		for (int row = 0; row < 5000; row++){
			xlx.setNumericData(dataNumeric);
			xlx.setCharacterData(dataCharacter);
			
			xlx.writeRow();
		}
		
		rc = xlx.saveWorkBook();
		if (rc > 0){
			System.out.println(xlx.getFehlertext());
		}
		assertEquals(0, rc);
		
		long zeitEnde = System.currentTimeMillis();
		long laufZeit = zeitEnde - zeitStart;
		System.out.println("Laufzeit Millisekunden = " + laufZeit);
		assertTrue(new File(excelDateiName).exists());
	}	
	
	
	
	
	// Hilfsfunktionen
	
	/**
	 * Dient der Erstellung der Verzeichnisse aus einem Pfad
	 * @param dateiName
	 */
	private void createVerzeichnisse(String dateiName) {
		// For "test/ausgabe/test1.xls" the part before the last slash is "test/ausgabe".
		String pfad = StringUtils.substringBeforeLast(dateiName, "/");
		
		// Neu Verzeichnisse
		File dir = new File (pfad);
		// mkdirs creates any missing parent directories too; when the directory already exists it
		// returns false, and that result is ignored here.
		dir.mkdirs();
	}


	/**
	 * Writes a workbook straight through Apache POI's XSSF model, independent of SasToExcel. Its
	 * one row holds an integer-valued number, a decimal, a rich-text string and a boolean.
	 */
	public void testBeispiel() throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        //CreationHelper helps us create instances of various things like DataFormat, 
        //Hyperlink, RichTextString etc, in a format (HSSF, XSSF) independent way
        CreationHelper createHelper = wb.getCreationHelper();
 
        //create a new sheet
        Sheet sheet = wb.createSheet("new sheet");
         
        //create a row in the spreadsheet
        Row row = sheet.createRow(0);
         
        // The int 1 widens to setCellValue(double), so the cell holds the numeric value 1.0.
        Cell cell = row.createCell(0);
        cell.setCellValue(1);
         
        //set a double value for the cell
        row.createCell(1).setCellValue(1.2);
         
        //set a String value for the cell
        row.createCell(2).setCellValue(createHelper.createRichTextString("This is a string"));
         
        //set a Boolean value for the cell
        row.createCell(3).setCellValue(true);

        //Write the output to a file
        FileOutputStream fileOut = new FileOutputStream("test/ausgabe/beispiel.xlsx");
        // The stream opened above targets test/ausgabe, which this test does not create; the
        // directory must already exist, or FileOutputStream throws FileNotFoundException.
        wb.write(fileOut);
        fileOut.close();
    }
	
}
