package de.quasavik.sas.excel22;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.RangeCopier;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Kapselt Methoden, um aus
 * verschiedenen Schnittstellen
 * aufgerufen werden zu koennen.
 * 
 */
public class RangeCopyUtil {

	/**
	 * Log-Objekt
	 */
	private final static Logger logger = LogManager
			.getLogger(RangeCopyUtil.class);

	/**
	 * Quelle der Vorlage; Ziel des Kopiervorgangs.
	 */
	private String templateFile;

	/**
	 * Quelle des kopierten Bereichs
	 */
	private String sourceFile;

	/**
	 * Groesse der Datendatei
	 */
	private long sourceFileSize;

	/**
	 * Arbeitsdatei, Kopie der Vorlage.
	 */
	private String workFile;

	/**
	 * Ziel, in das die Arbeitsdatei
	 * gespeichert wird.
	 */
	private String targetFile;

	/**
	 * Blatt des kopierten Bereichs
	 */
	private String sourceSheet;

	/**
	 * Blatt des Ziels
	 */
	private String targetSheet;

	/**
	 * Zelladresse der linken oberen
	 * Ecke des kopierten Bereichs
	 */
	private String sourceCell;

	/**
	 * Nummer der Zeile von sourceCell
	 */
	private int sourceRow;

	/**
	 * Nummer der Spalte von sourceCell
	 */
	private int sourceCol;

	/**
	 * Anzahl zu kopierender Zeilen
	 */
	private int sourceRows;

	/**
	 * Anzahl zu kopierender Spalten
	 */
	private int sourceCols;

	/**
	 * (*) Nummer der Zeile von targetCell
	 */
	private int targetRow;

	/**
	 * (*) Nummer der Spalte von targetCell
	 */
	private int targetCol;

	/**
	 * Fehlermodus
	 */
	private boolean errorMode = false;

	/**
	 * Fehler-Meldung
	 */
	private String errorMessage = null;

	/**
	 * Grenzwert Zeilen.
	 */
	private long rowCountLimit;

	/**
	 * Grenzwert Spalten.
	 */
	private long columnCountLimit;

	/**
	 * Grenzwert Zellen.
	 */
	private long cellCountLimit;

	/**
	 * Grenzwert Dateigroesse.
	 */
	private long fileSizeLimit;

	/**
	 * Konstante
	 */
	private static String errorMessageConst = "RangeCopyUtil im Fehler-Modus - Funktion nicht ausgefuehrt: ";

	/**
	 * Parameterloser Konstruktor
	 */
	public RangeCopyUtil() {
		super();
	}

	/**
	 * Konstruktor - setzt das Excel-Template.
	 * 
	 * @param aWorkbookFile Dateiname der Template-Datei.
	 */
	public RangeCopyUtil(String aWorkbookFile) {
		super();
		// A failing template does not throw here; callers must check getErrorMode() afterwards.
		try {
			setTemplateFile(aWorkbookFile);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt den Grenzwert fuer
	 * die Anzahl verarbeitbarer
	 * Zeilen. 
	 * 
	 * @param newRowCountLimit Grenzwert Zeilenzaehlung.
	 */
	public void setRowCountLimit(double newRowCountLimit) {
		try {
			// The fraction is truncated, so 2.9 becomes 2. NaN becomes 0, and a limit of 0 or
			// below disables its check in setSource().
			rowCountLimit = (long) newRowCountLimit;
			logger.debug("Limit der Anzahl Zeilen gesetzt: "
					+ rowCountLimit);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt den Grenzwert fuer die
	 * Anzahl verarbeitbarer Spalten.
	 * 
	 * @param newColumnCountLimit Grenzwert Spaltenzaehlung.
	 */
	public void setColumnCountLimit(double newColumnCountLimit) {
		try {
			columnCountLimit = (long) newColumnCountLimit;
			logger.debug("Limit der Anzahl Spalten gesetzt: "
					+ columnCountLimit);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt den Grenzwert fuer
	 * die Anzahl verarbeitbarer
	 * Zellen. 
	 * 
	 * @param newCellCountLimit Grenzwert Zellzaehlung.
	 */
	public void setCellCountLimit(double newCellCountLimit) {
		try {
			cellCountLimit = (long) newCellCountLimit;
			logger.debug("Limit der Anzahl Zellen gesetzt: "
					+ cellCountLimit);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt den Grenzwert fuer
	 * die Groesse verarbeitbarer
	 * Dateien. 
	 * 
	 * @param newFileSizeLimit Grenzwert Dateigroesse.
	 */
	public void setFileSizeLimit(double newFileSizeLimit) {
		try {
			fileSizeLimit = (long) newFileSizeLimit;
			logger.debug("Limit der Dateigroesse gesetzt: "
					+ fileSizeLimit);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Setzt das Template, in das hinein
	 * die Daten kopiert werden sollen.
	 * 
	 * @param aWorkbookFile Path- und Filename der Template-Datei.
	 */
	public void setTemplateFile(String aWorkbookFile) {
		// Once any step has failed, every public step except close() and resetErrorMode() only
		// logs and returns.
		if (errorMode) {
			logger.error(errorMessageConst + "setTemplateFile()");
			return;
		}
		try {
			// The name is kept even when the file is missing; workFile and targetFile then keep
			// their earlier values.
			templateFile = aWorkbookFile.trim();
			if (new File(templateFile).isFile()) {
				// The work copy sits beside the template, e.g. "vorlage.xlsx" at millisecond 123
				// gives "vorlage.xlsx.123.xlsx".
				workFile = templateFile + '.' + System.currentTimeMillis() + ".xlsx";
				Files.copy(Paths.get(templateFile), Paths.get(workFile), StandardCopyOption.REPLACE_EXISTING);
				// Wir speichern unter dem Namen der Vorlage, falls
				// setTargetFile() nicht aufgerufen werden sollte.
				targetFile = templateFile;
				logger.debug("Eingabedatei gesetzt: " + templateFile);
			} else {
				logger.error("Datei \"Source\" nicht gefunden oder nicht zugreifbar: " + templateFile);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt eine Datei, aus der die
	 * Daten aus dem Bereich Source
	 * kopiert werden sollen.
	 * 
	 * @param aWorkbookFile Path- und Filename der Datendatei.
	 */
	public void setSourceFile(String aWorkbookFile) {
		if (errorMode) {
			logger.error(errorMessageConst + "setSourceFile()");
			return;
		}
		try {
			// The name is stored before the existence check, so a missing file only fails later
			// when doCopy() opens it.
			sourceFile = aWorkbookFile.trim();
			// Dateigroesse abfragen
			File newSourceFileData = new File(sourceFile);
			if (newSourceFileData.isFile()) {
				// Stays 0 until a data file is found, and 0 skips the size check in setSource().
				sourceFileSize = newSourceFileData.length();
				logger.debug("Datendatei gesetzt: " + sourceFile);
			} else {
				logger.error("Datei \"Data\"nicht gefunden oder nicht zugreifbar: " + sourceFile);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt die Angaben, von wo ein
	 * Block von Zellen kopiert werden
	 * soll.
	 * 
	 * @param newSourceSheet
	 * @param newSourceCell
	 * @param newSourceRows
	 * @param newSourceCols
	 */
	public void setSource(String newSourceSheet, String newSourceCell, double newSourceRows, double newSourceCols) {
		if (errorMode) {
			logger.error(errorMessageConst + "setSource()");
			return;
		}
		try {
			sourceSheet = newSourceSheet.trim();
			sourceCell = newSourceCell.trim();
			// Parses A1 notation into zero-based indices, e.g. "B3" gives row 2 and column 1.
			CellReference cr = new CellReference(sourceCell);
			sourceRow = cr.getRow();
			sourceCol = cr.getCol();
			// Truncated toward zero like the limits, so 10.7 rows becomes 10.
			sourceRows = (int) newSourceRows;
			sourceCols = (int) newSourceCols;

			// 100 rows and 20 columns give 2000 cells, checked against cellCountLimit.
			int countCells = sourceCols * sourceRows;
			// Limits are checked only here, so they must be set before setSource(). Only the first
			// exceeded limit is reported.
			if (rowCountLimit > 0 & sourceRows > rowCountLimit) {
				throw new Exception(
						"Die Anzahl Zeilen der aktuellen Datei ("
								+ sourceRows
								+ ") überschreitet die maximal verarbeitbare Anzahl Zeilen ("
								+ rowCountLimit + ").");
			} else if (columnCountLimit > 0 & sourceCols > columnCountLimit) {
				throw new Exception(
						"Die Anzahl Spalten der aktuellen Datei ("
								+ sourceCols
								+ ") überschreitet die maximal verarbeitbare Anzahl Spalten ("
								+ columnCountLimit + ").");
			} else if (cellCountLimit > 0 & countCells > cellCountLimit) {
				throw new Exception(
						"Die Anzahl Zellen der aktuellen Datei ("
								+ countCells
								+ ") überschreitet die maximal verarbeitbare Anzahl Zellen ("
								+ cellCountLimit + ").");
			} else if (sourceFileSize > 0 & fileSizeLimit > 0 & sourceFileSize > fileSizeLimit) {
				throw new Exception(
						"Die Groesse der Eingabedatei ("
								+ sourceFileSize
								+ ") ueberschreitet die maximal zulaessige Groesse ("
								+ fileSizeLimit + ").");
			} else {
				logger.debug("Quelle gesetzt: " + sourceSheet + ' '
						+ sourceCell + " (" + sourceRow + ' ' + sourceCol + ") "
						+ sourceRows + ' ' + sourceCols);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt eine Datei, in die
	 * die Daten eingetragen werden
	 * sollen.
	 * 
	 * @param aWorkbookFile Path- und Filename der Ausgabedatei.
	 */
	public void setTargetFile(String aWorkbookFile) {
		if (errorMode) {
			logger.error(errorMessageConst + "setTargetFile()");
			return;
		}
		// Unlike the other setters, trim() runs outside the try, so a null name throws to the
		// caller instead of setting the error mode.
		targetFile = aWorkbookFile.trim();
		logger.debug("Ausgabedatei gesetzt: " + targetFile);
		try {
			if (new File(targetFile).isFile()) {
				logger.debug("Datei existiert bereits; sie wird ueberschrieben werden.");
				// Das ist nur ein Signal, keine Fehlermeldung.
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Setzt die Angaben, wohin ein
	 * Block von Zellen kopiert werden
	 * soll.
	 * 
	 * @param newTargetSheet
	 * @param newTargetCell
	 */
	public void setTarget(String newTargetSheet, String newTargetCell) {
		if (errorMode) {
			logger.error(errorMessageConst + "setTarget()");
			return;
		}
		try {
			// Diese Daten sind noch nicht auf
			// Plausibilitaet geprueft worden.
			targetSheet = newTargetSheet.trim();
			// Parsed the same way as the source cell, e.g. "C5" gives row 4 and column 2.
			CellReference cr = new CellReference(newTargetCell.trim());
			targetRow = cr.getRow();
			targetCol = cr.getCol();
			logger.debug("Ziel gesetzt: " + targetSheet + ' ' + newTargetCell.trim()
					+ " (" + targetRow + ' ' + targetCol + ')');
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	/**
	 * Loescht das Quellblatt aus
	 * der Arbeitskopie.
	 */
	public void deleteSourceSheet() {
		if (errorMode) {
			logger.error(errorMessageConst + "deleteSourceSheet()");
			return;
		}
		// Recreates the work copy from the template if close() or save() removed it.
		verifyOpen();
		try {
			FileInputStream fileInputStream = new FileInputStream(new File(workFile));
			XSSFWorkbook workbookWork = new XSSFWorkbook(fileInputStream);
			// The workbook holds the whole file in memory, so the stream can be closed before the
			// same file is overwritten below.
			fileInputStream.close();
			// The source sheet name is looked up in the work copy, not in the data file. A missing
			// sheet leaves the workbook unchanged, but it is still rewritten.
			XSSFSheet sheet = workbookWork.getSheet(sourceSheet);
			if (sheet != null) {
				int index = workbookWork.getSheetIndex(sheet);
				workbookWork.removeSheetAt(index);
			}
			FileOutputStream fos = new FileOutputStream(workFile);
			workbookWork.write(fos);
			fos.close();
			workbookWork.close();
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Kopiert einen Bereich von Zellen
	 * innerhalb derselben .xlsx-Datei
	 * oder aus einer weiteren Datendatei
	 * in die Arbeitsdatei.
	 */
	public void doCopy() {

		if (errorMode) {
			logger.error(errorMessageConst + "doCopy()");
			return;
		}

		// After save() or close() this restarts from the template, so copies made before are not
		// in the new work file.
		verifyOpen();

		try {
			logger.debug("doCopy() - Oeffnen der Vorlage");
			FileInputStream fileInputStream = new FileInputStream(new File(workFile));
			XSSFWorkbook workbookWork = new XSSFWorkbook(fileInputStream);
			// Closed early so the work file can be rewritten at the end of this method.
			fileInputStream.close();
			logger.debug("doCopy() - Oeffnen der Datendatei");
			XSSFWorkbook workbookData = null;
			// Without a data file the range is copied inside the work file itself.
			if (sourceFile != null) {
				fileInputStream = new FileInputStream(new File(sourceFile));
				workbookData = new XSSFWorkbook(fileInputStream);
				fileInputStream.close();
			} else {
				workbookData = workbookWork;
			}
			
			logger.debug("doCopy() - Einlesen der Vorlage");
			XSSFSheet destSheet = workbookWork.getSheet(targetSheet);
			logger.debug("doCopy() - Einlesen der Daten");
			// The local name hides the field; this.sourceSheet is the sheet name.
			XSSFSheet sourceSheet = workbookData.getSheet(this.sourceSheet);
			logger.debug("doCopy() - Anlegen des Kopierers");
			RangeCopier rc = new RangeCopierImpl(sourceSheet, destSheet);
			
			logger.debug("doCopy() - Instantiieren der Quelle");
			// Both ranges use the same row and column offsets, so the destination has the shape of
			// the source. The end of a CellRangeAddress is inclusive: sourceRows rows and
			// sourceCols columns end at start + count - 1.
			CellRangeAddress tilePatternRange = new CellRangeAddress(
					sourceRow,
					sourceRow + sourceRows - 1,
					sourceCol,
					sourceCol + sourceCols - 1
					);
			logger.debug("doCopy() - Instantiieren des Ziels");
			CellRangeAddress tileDestRange  = new CellRangeAddress(
					targetRow,
					targetRow + sourceRows - 1,
					targetCol,
					targetCol + sourceCols - 1
					);
			logger.debug("doCopy() - kopieren");
			rc.copyRange(tilePatternRange, tileDestRange);
			logger.debug("doCopy() - kopieren erfolgreich");
			logger.debug("doCopy() - Ergebnisdatei schreiben");
			// Each call reloads and rewrites the work file, so successive copies accumulate.
			FileOutputStream fos = new FileOutputStream(
					workFile);
			workbookWork.write(fos);
			fos.close();
			workbookWork.close();
			// Without a data file, workbookData is the same object already closed above, so it
			// must not be closed twice.
			if (sourceFile != null) {
				workbookData.close();
			}
			logger.debug("doCopy() - abgeschlossen.");
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Speichert die bearbeitete Arbeitsdatei
	 * als Enddatei und schliesst die Arbeitsdatei.
	 */
	public void save() {
		if (errorMode) {
			logger.error(errorMessageConst + "save()");
			return;
		}
		try {
			if (!new File(workFile).isFile()) {
				// Diese Meldung wird erzeugt,
				// wenn close() vor save() aus-
				// gefuehrt wurde oder keine Kopie
				// stattgefunden hat.
				logger.warn("Es gibt keine Arbeitsdatei, die gespeichert werden koennte.");
			} else {
				// Overwrites an existing target; without setTargetFile() this is the template
				// itself.
				Files.copy(Paths.get(workFile), Paths.get(targetFile), StandardCopyOption.REPLACE_EXISTING);
				// Deletes the work file, so a second save() only warns and writes nothing.
				close();
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Schliesst die Arbeitsdatei ohne zuvor zu
	 * speichern.
	 */
	public void close() {
		// Runs even in error mode so the work file can always be removed.
		try {
			if (!new File(workFile).isFile()) {
				// Diese Meldung wird auch erzeugt,
				// wenn close() mehrfach aufgerufen
				// wurde.
				logger.warn("Datei wurde bereits geschlossen; Reopen() oeffnet die Datei erneut.");
			} else {
				Files.delete(Paths.get(workFile));
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Kopiert die Vorlagendatei in die Arbeitsdatei.
	 */
	public void restart() {
		if (errorMode) {
			logger.error(errorMessageConst + "restart()");
			return;
		}
		try {
			// Without REPLACE_EXISTING this fails while the work file still exists, so it only
			// succeeds after close() or save().
			Files.copy(Paths.get(templateFile), Paths.get(workFile));
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Prueft, ob die Arbeitsdatei vorhanden
	 * ist; wenn nicht, wird sie aus der
	 * Vorlage erneut angelegt. 
	 */
	private void verifyOpen() {
		try {
			if (!new File(workFile).isFile()) {
				// Copies only when the file is missing, so the missing replace option cannot fail
				// here.
				Files.copy(Paths.get(templateFile), Paths.get(workFile));
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Handler zentralisiert die Fehlerbearbeitung,
	 * um sie von aussen abfragbar zu stellen.
	 * 
	 * @param e - Exception
	 */
	private void handleException(Exception e) {
		// The flag stays set until resetErrorMode(); the message keeps only toString(), e.g. the
		// exception class and text.
		errorMode = true;
		errorMessage = e.toString();
		logger.debug(e.toString());
		e.printStackTrace();
	}

	/**
	 * @return the templateFile
	 */
	public String getTemplateFile() {
		return templateFile;
	}

	/**
	 * @return the sourceFileSize
	 */
	public long getSourceFileSize() {
		return sourceFileSize;
	}

	/**
	 * @return the sourceFile
	 */
	public String getSourceFile() {
		return sourceFile;
	}

	/**
	 * @return the workFile
	 */
	public String getWorkFile() {
		return workFile;
	}

	/**
	 * @return the errorMode
	 */
	public boolean getErrorMode() {
		return errorMode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the targetFile
	 */
	public String getTargetFile() {
		return targetFile;
	}

	/**
	 * @return the sourceSheet
	 */
	public String getSourceSheet() {
		return sourceSheet;
	}

	/**
	 * @return the targetSheet
	 */
	public String getTargetSheet() {
		return targetSheet;
	}

	/**
	 * @return the sourceCell
	 */
	public String getSourceCell() {
		return sourceCell;
	}

	/**
	 * @return the sourceRow
	 */
	public int getSourceRow() {
		return sourceRow;
	}

	/**
	 * @return the sourceCol
	 */
	public int getSourceCol() {
		return sourceCol;
	}

	/**
	 * @return the sourceRows
	 */
	public int getSourceRows() {
		return sourceRows;
	}

	/**
	 * @return the sourceCols
	 */
	public int getSourceCols() {
		return sourceCols;
	}

	/**
	 * @return the targetRow
	 */
	public int getTargetRow() {
		return targetRow;
	}

	/**
	 * @return the targetCol
	 */
	public int getTargetCol() {
		return targetCol;
	}

	/**
	 * @return the rowCountLimit
	 */
	public long getRowCountLimit() {
		return rowCountLimit;
	}

	/**
	 * @return the columnCountLimit
	 */
	public long getColumnCountLimit() {
		return columnCountLimit;
	}

	/**
	 * @return the cellCountLimit
	 */
	public long getCellCountLimit() {
		return cellCountLimit;
	}

	/**
	 * @return the fileSizeLimit
	 */
	public long getFileSizeLimit() {
		return fileSizeLimit;
	}

	/**
	 * Reset des Fehler-Mode.
	 */
	public void resetErrorMode() {
		// Clears only the flag and message; values set before the failure stay as they were.
		errorMode = false;
		errorMessage = null;
	}

	/**
	 * Liest Grenzwerte, Dateinamen und Bereichs-
	 * angaben ein und fuehrt den Kopiervorgang aus.
	 * 
	 * Wenn ein Parameter uebergeben wird, werden
	 * die Angaben aus dieser Datei gelesen, sonst
	 * von stdin.
	 * 
	 * @param args optional: Eingabe-Dateiname
	 * @exception IOException
	 */
	public static void main(String[] args) throws IOException {
		
		System.out.println("RangeCopyUtil");
		logger.info("de.quasavik.sas.excel22.RangeCopyUtil - main()");

		BufferedReader br = null;

		// One value per line, in the order prompted below, from the named file or from stdin.
		if (args.length > 0) {
			br = new BufferedReader(
					new FileReader(args[0])
					);
		} else {
			br = new BufferedReader(
					new InputStreamReader(
							System.in
							)
					);
		}

		try {

			System.out.println("Maximale Anzahl verarbeitbarer Zeilen (rowCountLimit):");
			// A non-numeric or missing line throws NumberFormatException, which is not caught
			// below and ends main.
			long rowCountLimit = Long.parseLong(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + rowCountLimit);

			System.out.println("Maximale Anzahl verarbeitbarer Spalten (columnCountLimit):");
			long columnCountLimit = Long.parseLong(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + columnCountLimit);

			System.out.println("Maximale Anzahl verarbeitbarer Zellen (cellLimit):");
			long cellLimit = Long.parseLong(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + cellLimit);

			System.out.println("Maximale Groesse verarbeitbarer Eingabedateien (sizeLimit):");
			long sizeLimit = Long.parseLong(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + sizeLimit);

			System.out.println("Dateiname der Excel-Vorlage (sourceFile):");
			String templateFile = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + templateFile);

			System.out.println("Dateiname der Excel-Datei mit Daten (sourceFileData):");
			String sourceFile = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + sourceFile);

			System.out.println("Name des Blatts in Excel-Datei mit Daten (sourceSheet):");
			String sourceSheet = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + sourceSheet);

			System.out.println("Zelle der Quelle, ab der gelesen werden soll (sourceCell):");
			String sourceCell = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + sourceCell);

			System.out.println("Anzahl zu kopierender Zeilen (sourceRowCount):");
			// Parsed as int, so a count beyond the int range fails although the variable is long.
			long sourceRowCount = Integer.parseInt(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + sourceRowCount);

			System.out.println("Anzahl zu kopierender Zeilen (sourceCellCount):");
			long sourceColCount = Integer.parseInt(br.readLine());
			System.out.println("... gesetzt auf den Wert: " + sourceColCount);

			System.out.println("Dateiname der zu erstellenden Excel-Datei (targetFile):");
			String targetFile = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + targetFile);

			System.out.println("Name des Blatts in der zu erstellenden Excel-Datei (targetSheet):");
			String targetSheet = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + targetSheet);

			System.out.println("Zelle des Ziels, ab der geschrieben werden soll (targetCell):");
			String targetCell = br.readLine();
			System.out.println("... gesetzt auf den Wert: " + targetCell);

			RangeCopyUtil cr = new RangeCopyUtil();

			// Limits come first because setSource() checks them immediately.
			cr.setColumnCountLimit(columnCountLimit);
			cr.setRowCountLimit(rowCountLimit);
			cr.setCellCountLimit(cellLimit);
			cr.setFileSizeLimit(sizeLimit);

			cr.setTemplateFile(templateFile);
			// Must precede setSource() so the file-size check sees the size.
			cr.setSourceFile(sourceFile);
			// Must follow setTemplateFile(), which resets the target to the template name.
			cr.setTargetFile(targetFile);
			
			cr.setSource(sourceSheet, sourceCell, sourceRowCount, sourceColCount);
			cr.setTarget(targetSheet, targetCell);

			// If an earlier step failed, these only log and return; main does not check
			// getErrorMode().
			cr.doCopy();
			cr.save();
			
			logger.info("de.quasavik.sas.excel22.RangeCopyUtil - abgeschlossen.");

		} catch (IOException ioe) {
			logger.debug(ioe.toString());
			ioe.printStackTrace();
		}
		
		logger.debug("de.quasavik.sas.excel22.RangeCopyUtil main() done.");
		System.out.println("RangeCopyUtil done.");

	}
	
}
