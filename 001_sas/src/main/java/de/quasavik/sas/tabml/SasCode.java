/*
 * Turns one table into SAS code. setAnfang starts a DATA step with LENGTH and LABEL statements.
 * ausgabeWerte writes the rows to a tab-separated temporary text file, adds the INFILE and INPUT
 * statements that read it, and adds a DATA _NULL_ step that deletes the file. Both methods share
 * the code buffer, the variable names and the column types, so setAnfang must run first. Column
 * type 1 is text, 5 is a number and 9 is skipped; prWert normalises numeric cells according to the
 * decimal separator held in Einstellungen.
 */
package de.quasavik.sas.tabml;

import quasavik.sas.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SasCode - Erzeugt den SasCode, also ein Data Step fuer Tabellendaten. Dabei
 * wird auf eine Formatierung des Codes noch keinen Wert gelegt. Die Ausgabe der
 * Daten erfolgt mittels einer temporaeren Datei, die am Ende des erzeugten
 * SAS-Codes wieder geloescht wird.
 */
public class SasCode {
	/**
	 * Created anew by setAnfang and finished by ausgabeWerte, so each table needs one call of
	 * each, in that order.
	 */
	private StringBuffer bufferSasCode; // die gesamte SAS-Anweisung
	private String[] variablen; // Namen der Variablen (aus Art der Spalte)
	private int anzahlSpalten;
	private int[] artSpalten;
	private Einstellungen einstellung;

	private static final Log LOG = LogFactory.getLog(SasCode.class.getName());

	private static final String LOKALDATEI = "_tabml2sas_";
	private static final String SERVERDATEI = "_tabml2sas_";

	public SasCode(Einstellungen einstellung) {
		this.einstellung = einstellung;
	}

	public void setAnfang(String sasDatei, List listLabels, int[] artSpalten,
			int[] breiteSpalten, int anzahlSpalten) {
		int textVar = 1;
		int wertVar = 1;
		String textName = "Text";
		String wertName = "Wert";
		bufferSasCode = new StringBuffer();
		this.anzahlSpalten = anzahlSpalten;
		this.artSpalten = artSpalten;

		// Definition der eigentlichen Variablennamen (1 = Text, 5 = Wert, 9 = leer)
		variablen = new String[anzahlSpalten];
		// Text and number columns are counted separately, so types {1,5,9,1} give Text1, Wert1, no
		// name, Text2.
		for (int i = 0; i < anzahlSpalten; i++) {
			if (artSpalten[i] == 1) {
				variablen[i] = textName + textVar;
				textVar++;
			}
			if (artSpalten[i] == 5) {
				variablen[i] = wertName + wertVar;
				wertVar++;
			}
		}

		bufferSasCode.append("Data " + sasDatei + " ; \n");

		// Only text columns get a LENGTH, using the column width as the character length, so a
		// width of 20 gives $20.
		for (int i = 0; i < anzahlSpalten; i++) {
			if (artSpalten[i] == 1) {
				bufferSasCode.append("Length " + variablen[i] + " $"
						+ breiteSpalten[i] + " ; \n");
			}
		}

		// Labels are fetched by column index, so listLabels needs one entry per column; skipped
		// columns and empty labels produce no LABEL statement.
		for (int i = 0; i < anzahlSpalten; i++) {
			String label = (String) listLabels.get(i);
			if (artSpalten[i] != 9 && !label.equals("")) {
				// Hochkommas im Label verdoppeln, damit die SAS-Zeichenkette nicht endet
				bufferSasCode.append("Label " + variablen[i] + "='" + label.replaceAll("'", "''")
						+ "';\n");
			}
		}
	}

	public String ausgabeWerte(int index, List listZeilen) throws IOException {
		String datei;
		if (Util.isServer()) {
			datei = LOKALDATEI;
			// ausserhalb eines LIBNAME
			datei = Util.replaceHOME(datei);
		} else {
			datei = SERVERDATEI;
		}
		// Appending the index keeps the files of several tables apart, so index 2 ends in
		// _tabml2sas_2.txt.
		datei = datei + index + ".txt";

		File fDatei = new File(datei);
		BufferedWriter bWrite = new BufferedWriter(new FileWriter(fDatei));

		//Infile-Aufbau des SAS-Code
		bufferSasCode.append("infile '" + datei + "' delimiter='09'x lrecl=10000 dsd;\n");

		bufferSasCode.append("input ");

		// The INPUT order must match the field order written below: both walk the columns left to
		// right and leave out type 9.
		for (int i = 0; i < anzahlSpalten; i++) {
			if (artSpalten[i] != 9) {
				if (artSpalten[i] == 1) {
					bufferSasCode.append(variablen[i] + " $ ");
				} else {
					bufferSasCode.append(variablen[i] + " ");
				}
			}
		}
		bufferSasCode.append(";\n");

		int anzahlZeilen = listZeilen.size();

		// Werte tabulatorgetrennt in die temporaere Datei schreiben
		try {
			for (int i = 0; i < anzahlZeilen; i++) {
				StringBuffer bufferSatz = new StringBuffer();
				List listSpalten = (List) listZeilen.get(i);
				for (int j = 0; j < anzahlSpalten; j++) {
					if (artSpalten[j] != 9) {
						String wert = (String) listSpalten.get(j);
						// Empty text becomes a blank and an empty number becomes the SAS missing
						// value '.', so these fields are never written empty.
						if (artSpalten[j] == 1 && wert.equals(""))
							wert = " ";
						if (artSpalten[j] == 5) {
							wert = prWert(wert);
							if (wert.length() == 0)
								wert = ".";
						}

						if (bufferSatz.length() != 0)
							bufferSatz.append("\t");
						bufferSatz.append(wert);
					}
				}
				bufferSatz.append("\n");
				bWrite.write(bufferSatz.toString());
			}
		} finally {
			bWrite.close();
		}

		// Closes the DATA step before the cleanup step, so the file is deleted only after SAS has
		// read it.
		bufferSasCode.append("\nrun;\n");

		// Aufbau des Loeschkommandos fuer die temporaere Datei
		bufferSasCode.append("data _null_;\n");
		bufferSasCode.append("fname = \"tempfile\";\n");
		bufferSasCode.append("rc = filename(fname, \"");
		bufferSasCode.append(datei);
		bufferSasCode.append("\");\n");
		bufferSasCode.append("rc = fdelete(fname);\n");
		bufferSasCode.append("run;\n");
		return bufferSasCode.toString();
	}
	
 

	/**
	 * Brings a numeric cell into SAS notation with '.' as the decimal point. With ',' configured,
	 * commas become points and other non-digits except a leading minus are removed, so '1.234,5'
	 * gives '1234.5'. With '.' configured, points are kept, so '1,234.5' gives '1234.5'.
	 */
	private String prWert(String wert) {
		boolean isToff;
		int laenge = wert.length();
		StringBuffer bufferWert = new StringBuffer(wert);
		char dezimal = einstellung.getDezimalzeichen();
		if (dezimal == ',') {
			for (int i = 0; i < laenge; i++) {
				char c = bufferWert.charAt(i);
				isToff = Character.isDigit(c);
				if (!isToff && (i != 0 || c != '-')) { // fuehrendes Minus bleibt
					if (c == ',') {
						bufferWert.setCharAt(i, '.');
					} else {
						bufferWert.deleteCharAt(i);
						// Step back after a deletion so that the character shifted into position i
						// is checked as well.
						i--;
						laenge--;
					}
				}
			}
		} else {
			for (int i = 0; i < laenge; i++) {
				char c = bufferWert.charAt(i);
				isToff = Character.isDigit(c);
				if (!isToff && (i != 0 || c != '-') && (c != '.')) { // fuehrendes Minus und Punkt bleiben
					bufferWert.deleteCharAt(i);
					i--;
					laenge--;
				}
			}
		}
		laenge = bufferWert.length();
		if (laenge == 0)
			return "";

		// A lone leftover sign or point is not a number, so '-' or '.' becomes '0'.
		if (laenge == 1) {
			char c = bufferWert.charAt(0);
			if (!Character.isDigit(c)) {
				bufferWert.setCharAt(0, '0');
			}
		}
		return bufferWert.toString();
	}
}
