package de.quasavik.sas.odsxml;

import java.io.Writer;

import com.megginson.sax.XMLWriter;

/**
 * Schreibt die TabML-Datei ueber den SAX2-XMLWriter.
 */
public class XMLWriterE extends XMLWriter {

	public XMLWriterE(Writer writer) {
		super(writer);
	}
}
