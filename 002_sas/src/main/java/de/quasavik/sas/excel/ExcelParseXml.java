/*
 * Reads .xlsx workbooks with POI's streaming XSSFReader instead of loading the whole workbook.
 * getSheetsNamen returns the sheet names in workbook order. ausfuehren picks one sheet by name or
 * by its 1-based number and hands that sheet's XML to a SAX parser. The parser drives an
 * ExcelSheetHandler that writes into the Excel2SasCsvParsen given to the constructor, so
 * ausfuehren needs that constructor. IO, SAX and package errors become ExcelException with code
 * 99, and the package is reverted in every path, never saved. getIsArbeitsblattLeer means
 * something only after a sheet has been processed.
 */
package de.quasavik.sas.excel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ExcelParseXml {

	private Excel2SasCsvParsen _csv;

	private boolean _isSheetNr;

	private String _sheetName;

	/**
	 * Set by isSheetNr only when the name is all digits; it is 1-based.
	 */
	private int _sheetNr;

	private String _excelDatei;

	/**
	 * Stays false until processSheet has run; afterwards it holds the handler's result for the
	 * last sheet.
	 */
	private boolean _isArbeitsblattLeer;

	/**
	 * Logging
	 */
	private final static Logger LOG = LogManager.getLogger(ExcelParseXml.class);

	/**
	 * @param csv Excel2SasCsvParsen
	 */
	public ExcelParseXml(Excel2SasCsvParsen csv) {
		_csv = csv;
	}

	/**
	 * Konstruktor
	 */
	public ExcelParseXml() {
	}

	/**
	 * @param excelDatei String
	 * @return List<String>
	 * @throws ExcelException
	 * @throws SAXException
	 */
	public List<String> getSheetsNamen(String excelDatei) throws ExcelException, SAXException {

		List<String> listSheets = new ArrayList<String>();

		//Datei öffnen
		File xlsxFile = new File(excelDatei);
		// The existence check happens before opening, so a missing file gets code 2 instead of a
		// code-99 error from POI.
		if (!xlsxFile.exists()) {
			throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT,
					ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, excelDatei);
		}
		OPCPackage excelPkg = null;
		try {
			excelPkg = OPCPackage.open(xlsxFile.getPath());
			XSSFReader xssfReader = new XSSFReader(excelPkg);
			// The cast is needed because getSheetName exists on SheetIterator, not on a plain
			// Iterator.
			XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
			while (iter.hasNext()) {
				InputStream stream = iter.next();
				// getSheetName names the sheet that next() returned last, so it must come after
				// next().
				String sheetName = iter.getSheetName();
				listSheets.add(sheetName);
				// Only names are wanted, so each stream is closed without being read.
				stream.close();
			}

		} catch (InvalidFormatException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} catch (IOException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} catch (OpenXML4JException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} finally {
			// Only read, so the package is closed without saving.
			if (excelPkg != null) {
				excelPkg.revert();
			}
		}

		return listSheets;

	}

	/**
	 * @param excelDatei String
	 * @param sheetname String
	 * @throws ExcelException
	 */
	public void ausfuehren(String excelDatei, String sheetname) throws ExcelException {

		// Stored in fields because isSheetNr and the not-found error read them.
		_sheetName = sheetname;
		_excelDatei = excelDatei;

		OPCPackage excelPkg = null;
		try {

			//Datei öffnen
			File xlsxFile = new File(excelDatei);
			// This is thrown inside the try, but ExcelException is not among the caught types, so
			// it propagates unchanged; the finally block then sees a null package.
			if (!xlsxFile.exists()) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_EXCEL_DATEI_EXISTIERT_NICHT,
						ExcelException.FEHLER_CODE_EXCEL_DATEI_EXISTIERT_NICHT, excelDatei);
			}

			excelPkg = OPCPackage.open(xlsxFile.getPath());

			// Loaded once per workbook: the sheet XML refers to shared strings by index, and the
			// handler resolves them through this table.
			ReadOnlySharedStringsTable stringsTable = new ReadOnlySharedStringsTable(excelPkg);
			XSSFReader xssfReader = new XSSFReader(excelPkg);

			XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
			// Counts sheets from 1 in workbook order, so "2" selects the second sheet.
			int nr = 0;
			boolean isVorhanden = false;
			// Decided once, before the loop. A name such as "12" is always taken as a number, so a
			// sheet literally called "12" matches only if it is the twelfth sheet.
			boolean isSheetNr = isSheetNr();

			while (iter.hasNext()) {
				nr = nr + 1;
				InputStream stream = iter.next();
				String sheetName = iter.getSheetName();

				LOG.debug("sheetName = " + sheetName);

				if (isSheetNr) {
					if (nr == _sheetNr) {
						// The sheet name is set before parsing starts, so _csv has it before the
						// handler passes any rows.
						_csv.setSheetName(sheetName);
						processSheet(stream, stringsTable);
						stream.close();
						isVorhanden = true;
						// Stops at the first match; later sheets are never opened.
						break;
					}
				} else {
					// The comparison is case-sensitive, as FEHLER_TEXT_SHEET_NOT_EXIST warns.
					if (sheetName.equals(_sheetName)) {
						_csv.setSheetName(sheetName);
						processSheet(stream, stringsTable);
						stream.close();
						isVorhanden = true;
						break;
					}
				}
				// Sheets that do not match are closed unread.
				stream.close();
			}

			// Also reached when the number is larger than the sheet count, e.g. "5" in a workbook
			// with 3 sheets; the message then shows "5" as the sheet name.
			if (!isVorhanden) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_SHEET_NOT_EXIST,
						ExcelException.FEHLER_CODE_SHEET_NOT_EXIST, _sheetName, _excelDatei);
			}

		} catch (IOException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} catch (SAXException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} catch (OpenXML4JException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} catch (ParserConfigurationException e) {
			LOG.debug("Parsen Xml", e);
			throw new ExcelException(e.getMessage(), ExcelException.FEHLER_CODE_INTERNAL);
		} finally {
			if (excelPkg != null) {
				// revert closes the package without writing anything back to the file.
				excelPkg.revert();
			}
		}
	}

	/**
	 * @return boolean
	 * @throws ExcelException
	 */
	private boolean isSheetNr() throws ExcelException {
		// Only digit characters count, so "-1" or "1.0" are looked up as sheet names.
		boolean isSheetNr = StringUtils.isNumeric(_sheetName);

		if (isSheetNr) {
			// die Nummer des Arbeitsblattes beginnt mit 1
			_sheetNr = Integer.parseInt(_sheetName);
			if (_sheetNr < 1) {
				throw new ExcelException(ExcelException.FEHLER_TEXT_INDEX_FEHLERHAFT, 
						ExcelException.FEHLER_CODE_INDEX_FEHLERHAFT, _sheetName, _excelDatei);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param sheetInputStream InputStream
	 * @param stringsTable ReadOnlySharedStringsTable
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ExcelException
	 */
	public void processSheet(InputStream sheetInputStream,
			ReadOnlySharedStringsTable stringsTable) throws ParserConfigurationException, SAXException,
			IOException, ExcelException {

		InputSource sheetSource = new InputSource(sheetInputStream);
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// externe Entitäten nicht auflösen
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		SAXParser saxParser = saxFactory.newSAXParser();

		XMLReader sheetParser = saxParser.getXMLReader();

		// The handler resolves shared strings from the table and passes the cell data to _csv.
		ExcelSheetHandler handler = new ExcelSheetHandler(stringsTable, _csv);

		sheetParser.setContentHandler(handler);
		// Parsing runs the handler's callbacks synchronously; when parse returns, the whole sheet
		// has been passed on.
		sheetParser.parse(sheetSource);
		// Read only after parse, because the handler's flag is final only once the whole sheet has
		// been seen.
		_isArbeitsblattLeer = handler.getIsArbeitsblattLeer();
	}

	/**
	 * @return boolean
	 */
	public boolean getIsArbeitsblattLeer() {
		return _isArbeitsblattLeer;
	}

}
