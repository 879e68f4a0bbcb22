/*
 * Serves as the entry point called from SAS. The caller first sets the source file, the target
 * data set name, the label break keyword and the decimal keyword, then calls executeTabML. That
 * method reads the file with Einlesen, builds one SasCode per frame and keeps each generated
 * program in dataSets. Afterwards getAnzahlTabellen and getSasCode hand the programs back.
 * Failures come back as a numeric return code, with the message stored in the inherited error
 * text.
 */
package de.quasavik.sas.tabml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import quasavik.sas.BasisMakro;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TabML2Sas - SAS-Schnittstelle: liest eine TabML-Datei ein und erzeugt pro
 * Tabelle den SAS-Code fuer einen Data Step.
 */
public class TabML2Sas extends BasisMakro {

	private String tabMLDatei; // Quelldatei in TabML
	private String dataSet; // Zieltabelle in SAS
	private String labelUmbruchZeichen; // Umbruchzeichen bei Labels
	private String dezimalZeichen; // Zeichen fuer das Dezimalzeichen
	private Einstellungen einstellung;
	private String[] dataSetsNamen;
	private String[] dataSets;

	/**
	 * Keyword and replacement pairs are read two at a time, so 'minus' maps to ' - '.
	 */
	private static final String[] umbrueche = { "stern", " * ", "minus", " - ",
			"plus", " + ", "at", " @ ", "und", " & " };

	private static final Log LOG = LogFactory.getLog(TabML2Sas.class.getName());

	// Setter-Methoden (Parameter)
	public void setTabMLDatei(String tabMLDatei) {
		this.tabMLDatei = tabMLDatei;
	}

	public void setDataSet(String dataSet) {
		this.dataSet = dataSet;
	}

	// Getter- und andere Methoden
	public int getAnzahlTabellen() {
		return dataSets.length;
	}

	/**
	 * The index is 1-based and arrives as a double that is rounded first, so 1.0 returns
	 * dataSets[0]; dataSets is filled only by executeTabML.
	 */
	public String getSasCode(double index) {
		int intIndex = (int) Math.round(index);
		return dataSets[intIndex - 1];
	}

	public void setLabelUmbruchZeichen(String labelUmbruchZeichen) {
		int anzUmbr = umbrueche.length;

		// Unknown keywords keep this default, a plain '-' without surrounding blanks.
		this.labelUmbruchZeichen = "-"; // Default
		for (int i = 0; i < anzUmbr; i += 2) {
			if (labelUmbruchZeichen.equalsIgnoreCase(umbrueche[i])) {
				this.labelUmbruchZeichen = umbrueche[i + 1];
				break;
			}
		}
	}

	public void setDezimalZeichen(String dezimalZeichen) {
		this.dezimalZeichen = dezimalZeichen;
	}

	public int executeTabML() {
		// Ausnahme (mit eigener Klasse) nicht ueber API, sondern mit Rueckgabe-Werten
		try {
			LOG.debug("tabMLDatei = " + tabMLDatei);
			LOG.debug("dataSet = " + dataSet);
			LOG.debug("labelUmbruchZeichen = " + labelUmbruchZeichen);
			LOG.debug("dezimalZeichen = " + dezimalZeichen);

			einstellung = new Einstellungen();
			// 'komma' sets a comma, '-' keeps the default comma, and any other value sets a point.
			einstellung.setDezimalzeichen(dezimalZeichen);
			Einlesen lesen = new Einlesen(tabMLDatei, einstellung);
			int anzFrames = lesen.getAnzahlFrames();
			if (anzFrames == 0) {
				LOG.debug("Anzahl Frames = 0");
				throw new TabMLException(3, "Kein g\ufffdltiges TabML.");
			}
			dataSetsNamen = new String[anzFrames];
			dataSets = new String[anzFrames];

			// bei mehreren Tabellen werden die Namen durchnummeriert
			if (anzFrames == 1) {
				dataSetsNamen[0] = dataSet;
			} else {
				int i = 0;
				int j = 1;
				while (i < anzFrames) {
					dataSetsNamen[i] = dataSet + j;
					i++;
					j++;
				}
			}

			int i = 0;
			while (i < anzFrames) {
				int anzSpalten = lesen.getAnzahlSpalten(i);
				List listLabels = lesen.getHead(i, labelUmbruchZeichen);
				List listDaten = lesen.getWerteZeilen(i);
				int[] artSpalten = lesen.getArtSpalten();
				int[] breiteSpalten = lesen.getBreiteSpalten();
				SasCode ausgabe = new SasCode(einstellung);
				LOG.debug("Vor SAS");
				ausgabe.setAnfang(dataSetsNamen[i], listLabels, artSpalten,
						breiteSpalten, anzSpalten);

				try {
					// Passing i + 1 gives each table its own temporary data file, numbered from 1.
					dataSets[i] = ausgabe.ausgabeWerte((i + 1), listDaten);
					i++;
				} catch (IOException e) {
					LOG.error("executeTabML", e);
					throw new TabMLException(5, "Fehler bei der Ausgabe(Werte)");
				}
			}

		} catch (TabMLException e) {
			setFehlertext(e.getMessage());
			LOG.error("executeTabML", e);
			return e.getFehlercode();
		}
		return 0;
	}

}
