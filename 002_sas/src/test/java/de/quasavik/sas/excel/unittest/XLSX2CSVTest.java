/*
 * Runs POI's example XLSX2CSV converter on one .xlsx file and writes the CSV text to a file
 * through a buffered PrintStream. The package is opened read-only, and revert() closes it without
 * writing anything back. The buffer is flushed and the PrintStream closed, which also closes the
 * file stream. Nothing is asserted; the test fails only if an exception is thrown.
 */
package de.quasavik.sas.excel.unittest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.ParserConfigurationException;

import junit.framework.TestCase;

import org.apache.poi.examples.xssf.eventusermodel.XLSX2CSV;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.xml.sax.SAXException;

public class XLSX2CSVTest extends TestCase {

    public void testXLSX2CSV()
            throws IOException, OpenXML4JException,
            ParserConfigurationException, SAXException 
    {
        File xlsxFile = new File("h:\\java_projekte\\ExcelNeu\\test\\einfach_spalten_leer.xlsx");
        int minColumns = -1;
        FileOutputStream out = new FileOutputStream("h:\\java_projekte\\ExcelNeu\\test\\ausgabe\\xlsx_csv.csv");
        BufferedOutputStream bout = new BufferedOutputStream(out);
        PrintStream pout = new PrintStream(bout);

        OPCPackage p = OPCPackage.open(xlsxFile.getPath(), PackageAccess.READ);
        XLSX2CSV xlsx2csv = new XLSX2CSV(p, pout, minColumns);
        xlsx2csv.process();
        p.revert();
        bout.flush();
        pout.close();
    }
}
