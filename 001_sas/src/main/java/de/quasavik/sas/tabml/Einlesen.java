/*
 * Reads a TabML XML file with JDOM and turns one layout frame at a time into header texts per
 * column, rows of cell strings, a kind code per column and the longest text per column. The
 * constructor parses the file, counts the columns of each layoutFormat into mapLayout, and fails
 * with TabMLException when the root has no table element. Callers then need the order
 * getAnzahlFrames, getAnzahlSpalten(i), getHead(i, ...), getWerteZeilen(i), and only then
 * getArtSpalten and getBreiteSpalten, because each step sets fields the next one reads:
 * listFrames, then anzahlSpalten, then the per-column arrays. Cells are placed by column-start
 * (1-based), column-span and row-span attributes, with a running column when column-start is
 * absent.
 */
package de.quasavik.sas.tabml;

import de.quasavik.sas.tabml.allgemein.TabMLException;

import gnu.trove.TObjectIntHashMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class Einlesen {
    // Für Maske
    private static final String         table="table";
    
	// Für Layout
    private static final String         layoutFormat="layoutFormat";
    private static final String         lColumn="column";
    private static final String         lColumnGroup="columnGroup";
    private static final String         lColumnStructure="columnStructure";
    private static final String         lSlice="slice";
    // Für Values
    private static final String 		lAxis="axis";
    private static final String 		lBody="body";
    private static final String 		lContext="subtitle";
    private static final String 		lData="data";
    private static final String 		lFoot="foot";
    private static final String 		lFrame="frame";
    private static final String 		lHead="head";
    private static final String 		lRow="row";
    private static final String 		lTitle="title";
    private static final String 		lB="b";
    private static final String 		lC="s";
    private static final String 		lD="d";
    private static final String 		lH="h";
    private static final String 		lS="r";
    private static final String 		lV="v";
    private static final String 		lBc="bc";
    private static final String 		lBr="br";
    private static final String 		lDate="dt";
    private static final String 		lFid="fId";
    private static final String 		lFref="fRef";
    private static final String 		lFtext="fText";
    private static final String 		lPtag="pTag";
    private static final String 		lPnum="pNum";
    private static final String 		lSc="sc";

    private Element                 root;
    /**
     * Column count per layoutFormat id, filled once in the constructor; layouts without id share
     * the key allgemein, and a repeated id keeps the count of its last occurrence.
     */
    private TObjectIntHashMap       mapLayout;
    /**
     * Column count of the current frame; set by berAnzahlSpalten and again by getAnzahlSpalten,
     * and it sizes every per-column array and line built afterwards, so it must match the frame
     * passed to getHead and getWerteZeilen.
     */
    private int                     anzahlSpalten;
    private List                    listTable;
    /**
     * One StringBuffer per column collecting header texts, each followed by umbruch; arrayHead2
     * receives the same texts with the last umbruch cut off.
     */
    private List                    arrayHead;
    private List                    arrayHead2;
    
    /**
     * Kind code per column: 9 by default and for b cells, 1 for r cells, 5 for v cells.
     */
    private int[]                   artSpalten;
    /**
     * Longest trimmed cell text per column over all lines of the frame, at least 1 for any column
     * that received a cell.
     */
    private int[]                   breiteSpalten;
    /**
     * Per column, how many further lines still take a row-spanned text; the text itself is kept in
     * strRowspan.
     */
    private int[]                   anzRowspan;
    private int[]                   anzHeadRowspan;
    private String[]                strRowspan;
    /**
     * Number of rows passed to auswArtSpalten since the last getWerteZeilen.
     */
    int                             anzahlArtAuswerten;
    private boolean                 artAusgew;
    /**
     * Separator appended after every header text, set by getHead.
     */
    private String                  umbruch;
    /**
     * Lines of the current frame; each is a List of anzahlSpalten strings, and textLs and wertLv
     * write into the last one.
     */
    private List                    listZeilen;
    private Namespace               nsTabml;
    private Namespace               nsLf;
    private Namespace               nsSsp;
    private Namespace               nsMf;
    /**
     * Frame elements of the first layoutFormat of every table in document order; filled by
     * getAnzahlFrames, and the indexFrame of the public methods indexes into it.
     */
    private List                    listFrames;
	/**
	 * Settings object; only its decimal separator is changed here.
	 */
	private Einstellungen 			einstellung;

    private static final Log LOG = LogFactory.getLog(Einlesen.class.getName());	 
   
    /**
     * Parses the file and precomputes column counts; every failure becomes a TabMLException, code
     * 4 for running out of memory and code 3 for everything else.
     */
    public Einlesen(String datei, Einstellungen einstellung) throws TabMLException {
    	try {
			this.einstellung = einstellung;
            String berDatei = getPfadLang(datei);
            SAXBuilder builder = new SAXBuilder();
            // These three features keep the parser from loading an external DTD or resolving
            // external general and parameter entities, so the build reads only the given file.
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            LOG.debug("vor build");
            Document doc = builder.build(new File(berDatei)); 
            LOG.debug("nach build");
            root = doc.getRootElement();
            nsTabml=Namespace.getNamespace("tml","http://www.quasavik.de/schema/tabml/1.0");
            nsLf=Namespace.getNamespace("lf","http://www.quasavik.de/schema/tabml-layout/1.0");
            // Runs before the table check, so a file with quelle=sas changes the decimal setting
            // even when it then fails as invalid TabML.
            lesenQuelle(root);
            // Only direct children of the root named table in the tml namespace count.
            listTable=root.getChildren(table,nsTabml);
            if (listTable.size()==0) {
                throw new TabMLException(3,"Kein gültiges TabML.");
            }
            // A structural gap here, such as a layoutFormat without columnStructure, throws a
            // runtime exception that the Throwable handler turns into code 3.
            berAnzahlSpalten();            
        }  
    	catch (JDOMException jx) {
			throw new TabMLException(3,jx.getMessage());
        }
        catch (IOException jx) {
			throw new TabMLException(3,jx.getMessage());
        }
    	catch (OutOfMemoryError er) {
			er.printStackTrace();
			throw new TabMLException(4,"Die TabML-Datei "+datei+" konnte wegen der Größe nicht eingelesen werden.");
		}
        catch (Throwable jx) {
            LOG.error("einlesen", jx);
            throw new TabMLException(3,jx.getMessage());
        }
    }
    
    /**
     * Looks only at the root element's own attributes; the first one named quelle in any case
     * decides and the loop stops there. Value sas in any case sets the decimal separator to punkt;
     * other values leave the settings as they are.
     */
    private void lesenQuelle(Element e) {
        List listAttr=e.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();
            String name=attr.getName();
            if (! name.equalsIgnoreCase("quelle") )
                continue;
            String strWert=attr.getValue();
            if (strWert.equalsIgnoreCase("sas")) {
                einstellung.setDezimalzeichen("punkt");
            }
            break;
        }
    }
	
    /**
     * Replaces a leading $HOME with the user.home system property; substring(5) drops exactly
     * those five characters, so $HOME/tab/x.xml becomes the home directory followed by /tab/x.xml.
     * Other paths are returned unchanged.
     */
    private String getPfadLang(String egPfad)
	{
		if( egPfad.startsWith("$HOME"))
		{
			return System.getProperty("user.home") + egPfad.substring(5);
		}
		else
		{	return egPfad;
    	}
	}
    
    private void berAnzahlSpalten() {
    // aus allen Tabellen werden die Anzahl ermittelt    
        String                      nameLayout;
        anzahlSpalten=0;
        mapLayout=new TObjectIntHashMap();
        for (int i=0; i<listTable.size(); i++) {
            Element table=(Element)listTable.get(i);
            List listLF=table.getChildren(layoutFormat,nsLf);
            
            for (Iterator f=listLF.iterator(); f.hasNext();) {
                Element lf=(Element)f.next();
                nameLayout="allgemein";
                // Reset per layoutFormat so counts of different layouts do not add up; after the
                // loop the field holds the count of the last layout read.
                anzahlSpalten=0;
                List listAttr=lf.getAttributes();
                for (Iterator l=listAttr.iterator(); l.hasNext();) {
                    Attribute attr=(Attribute)l.next();				
                    String nameAttr=attr.getName();
                    if (nameAttr.equalsIgnoreCase("id"))
                        nameLayout=attr.getValue();
                }
                List listStructure=lf.getChildren(lColumnStructure,nsLf);
                // Only the first columnStructure is counted; a layoutFormat without one throws
                // here and the constructor fails.
                Element structure=(Element)listStructure.get(0);
                List listSlice=structure.getChildren(lSlice,nsLf);
                // Without slice children the structure itself is counted like a single slice; with
                // slices their counts add up, so slices of 3 and 4 columns give 7.
                if (listSlice.size()==0) {
                    anzahlSpalten=auswertungSlice(structure);
                }
                else {
                    for (Iterator a=listSlice.iterator(); a.hasNext();) {
                        Element spalte=(Element)a.next();	
                        anzahlSpalten+=auswertungSlice(spalte);
                    }
                }
                // Erstellen einer Map Schlüssel Layoutname und Wert Anzahl Spalten
                mapLayout.put(nameLayout,anzahlSpalten);
            }
        }
    }
    
    /**
     * Reads the frame's id attribute, defaulting to allgemein, and looks up the count stored for
     * the layoutFormat with the same id. The result is also kept in anzahlSpalten, which getHead
     * and getWerteZeilen use to size their arrays, so this call must come before them for the same
     * frame. Requires getAnzahlFrames to have filled listFrames.
     */
    public int getAnzahlSpalten(int indexFrame) {
        Element frame=(Element)listFrames.get(indexFrame);
        List listAttr=frame.getAttributes();
        String nameLayout="allgemein";
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String nameAttr=attr.getName();
            if (nameAttr.equalsIgnoreCase("id"))
                nameLayout=attr.getValue();
        }
        anzahlSpalten=mapLayout.get(nameLayout);
        return anzahlSpalten;
	}

    /**
     * Rebuilds listFrames from the frames of the first layoutFormat in each table and returns
     * their total; frame indexes for the other public methods count across all tables in this
     * order. A table without layoutFormat throws here.
     */
    public int getAnzahlFrames() {
        listFrames=new ArrayList();
        for (int i=0; i<listTable.size(); i++) {
            Element table=(Element)listTable.get(i);
            List listLF=table.getChildren(layoutFormat,nsLf);
            Element lf=(Element)listLF.get(0);
            List listTableFrames=lf.getChildren(lFrame,nsLf);
            listFrames.addAll(listTableFrames);
        }
        return listFrames.size();
    }
    
    /**
     * A slice with neither yields 0. Groups take precedence, so columns standing directly beside a
     * columnGroup are not counted.
     */
    private int auswertungSlice(Element slice) {
    // Anzahl der Spalten aus columnGroup oder, falls keine vorhanden, aus column
        int anzahl=0;
        List listGroup=slice.getChildren(lColumnGroup,nsLf);
        if (listGroup.size()!=0) {
            anzahl=auswertungGroup(listGroup);
            return anzahl;
        }
        List listColumn=slice.getChildren(lColumn,nsLf);
        anzahl=auswertungColumn(listColumn);
        return anzahl;
    }
   
    /**
     * Example: a group with columns of span 1 and 3 adds 4, a following group without columns but
     * column-span=2 adds 2, giving 6.
     */
    private int auswertungGroup(List listGroup) {
        // Auswertung von einem oder mehreren <columnGroup>
    	// Aus jeder group wird ein oder mehrere column ausgewertet
        int anzahl=0;
        for (Iterator a=listGroup.iterator(); a.hasNext();) {
            Element group=(Element)a.next();
            List listColumn=group.getChildren(lColumn,nsLf);
            if (listColumn.size()!=0) {
                anzahl+=auswertungColumn(listColumn);
            }
            else {
                anzahl+=columnSpan(group);
            }
        }
        return anzahl;
    }
    
    private int auswertungColumn(List listColumn) {
        int anzahl=0;
        for (Iterator a=listColumn.iterator(); a.hasNext();) {
            Element column=(Element)a.next();
            anzahl+=columnSpan(column);
        }
        return anzahl;
    }
   
	/**
	 * Only the first column-span attribute counts; a non-numeric value throws
	 * NumberFormatException, which aborts the constructor with code 3.
	 */
	private int columnSpan(Element e) {
        // Zurückgegeben wird die Anzahl der Spalten
        // Ohne Attribut column-span wird von einer Spalte ausgegangen
    	int intWert=1;
        List listAttr=e.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String name=attr.getName();
            if (name.equalsIgnoreCase("column-span")) {
                intWert=Integer.parseInt(attr.getValue());
                break;
            }
        }
       return intWert;
	}

    /**
     * Allocates all per-column arrays for the current frame, so it also resets kinds, widths and
     * pending row-spans used later by getWerteZeilen; call it before that method for each frame.
     * Cells of every row of the frame's first head are placed by auswertungLH, with the running
     * column reset to 0 at each row.
     */
    public List getHead(int indexFrame,String umbruch) {
        // Zusammenfügen der einzelnen Zeilen des Kopfes zu einem Text für
        // jede Spalte
        // Zurückgegeben werden die Kopftexte je Spalte
		this.umbruch=umbruch;
        arrayHead=new ArrayList(anzahlSpalten);
        arrayHead2=new ArrayList(anzahlSpalten);
        artSpalten=new int[anzahlSpalten];
        breiteSpalten=new int[anzahlSpalten];
        anzRowspan=new int[anzahlSpalten];
        anzHeadRowspan=new int[anzahlSpalten];
        strRowspan=new String[anzahlSpalten];
        for (int i=0; i<anzahlSpalten; i++) {
            // Columns that no data row marks keep kind 9.
            artSpalten[i]=9;
        }
        for (int i=0; i<anzahlSpalten; i++) {
            arrayHead.add(new StringBuffer());
        }
        Element frame=(Element)listFrames.get(indexFrame);
        List listHead=frame.getChildren(lHead,nsLf);
        Element head=(Element)listHead.get(0);
        List listRow=head.getChildren(lRow,nsLf);
        for (Iterator a=listRow.iterator(); a.hasNext();) {
            Element lrow=(Element)a.next();
            LOG.debug("lrow = "+lrow.getName());
            int spnrWert=0;
            // All child elements of a head row are taken, whatever their name or namespace.
            List listLH=lrow.getChildren();
            for (Iterator b=listLH.iterator(); b.hasNext();) {
                Element lh=(Element)b.next();
                LOG.debug("lh = "+lh.getName()+" row-span="+lh.getAttributeValue("row-span")+" column-span="
                			+lh.getAttributeValue("column-span")+" column-start="
                			+lh.getAttributeValue("column-start"));
                spnrWert=auswertungLH(lh,spnrWert); 
            }
        }
        // Drops the trailing separator: with umbruch | a column that received Land and Summe holds
        // Land|Summe| and yields Land|Summe. Columns no header cell reached yield an empty string.
        for (int i=0; i<anzahlSpalten; i++) {
            StringBuffer sb=(StringBuffer)arrayHead.get(i);
            String text=sb.toString();
            if (text==null || text.equals("")) {
                arrayHead2.add("");
                continue;
            }
            int laenge=text.length()-umbruch.length();
            arrayHead2.add(text.substring(0,laenge));
        }
        return arrayHead2;
    }

    private int auswertungLH_Alt(Element lh,int spnrWert) {
        // Ein Element einer Kopfzeile wird unter Berücksichtigung von row-span ausgewertet
    	int anzLuecken=0;
        int rowspan=0;
        int anzahl=1;
        int anfang=spnrWert;
        int ende=1;
        LOG.debug("Letzter Spaltenwert = "+spnrWert);
        String text=lh.getText().trim();
        List listAttr=lh.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                LOG.debug("column-start = "+anfang);
            }
            else if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
                LOG.debug("column-span = "+anzahl);
            }
            else if (name.equalsIgnoreCase("row-span")) {
                rowspan=Integer.parseInt(attr.getValue())-1;
                LOG.debug("row-span = "+rowspan);
            }
            if (rowspan>0) {
                int ende2=anfang+anzahl;
                for (int i=anfang; i<ende2; i++) {
                    anzHeadRowspan[i]=rowspan;
                }
            }
        }
        anzLuecken=0;
        if (rowspan==0 && spnrWert==0) {
            for (int i=0; i<anzahlSpalten; i++) {
                rowspan=anzHeadRowspan[i];
                LOG.debug("anzHeadRowspan[i] = "+anzHeadRowspan[i]);
                if (rowspan>0) {
                    anzLuecken++;
                    anzHeadRowspan[i]--;
                }
            }
        }
        LOG.debug("anzLuecken = "+anzLuecken);
        anfang+=anzLuecken;
        ende=anfang+anzahl;
        LOG.debug("anfang, ende = "+anfang +", "+ende);
        for (int i=anfang; i<ende; i++) {
            StringBuffer sb=(StringBuffer)arrayHead.get(i);
			sb.append(text);
			sb.append(umbruch);
        }
        return ende;
    }

    /**
     * Places one header cell: it starts at the running column spnrWert unless column-start gives a
     * 1-based start, covers column-span columns (default 1), and appends its trimmed text plus
     * umbruch to each. Returns the column after the cell, the default start of the next cell in
     * the row. Example: three cells without attributes and then one with column-span=2 land on
     * columns 0, 1, 2 and 3-4. Columns outside 0 to anzahlSpalten-1 throw
     * IndexOutOfBoundsException.
     */
    private int auswertungLH(Element lh,int spnrWert) {
        // Ein Element einer Kopfzeile wird ausgewertet
    	int anzLuecken=0;
        int rowspan=0;
        int anzahl=1;
        int anfang=spnrWert;
        int ende=1;
        LOG.debug("Letzter Spaltenwert = "+spnrWert);
        String text=lh.getText().trim();
        List listAttr=lh.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                LOG.debug("column-start = "+anfang);
                continue;
            }
            if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
                LOG.debug("column-span = "+anzahl);
                continue;
            }
            if (name.equalsIgnoreCase("row-span")) {
                rowspan=Integer.parseInt(attr.getValue())-1;
                LOG.debug("row-span = "+rowspan);
            }
        }
        
        ende=anfang+anzahl;
        LOG.debug("anfang, ende = "+anfang +", "+ende);
        for (int i=anfang; i<ende; i++) {
            StringBuffer sb=(StringBuffer)arrayHead.get(i);
			sb.append(text);
			sb.append(umbruch);
        }
        return ende;
    }
    
    /**
     * Collects the data rows of every body of the frame, either straight from the body or from
     * each of its axis children, into a new list of lines in document order. Resets the kind
     * counter so this frame's own first rows set artSpalten.
     */
    public List getWerteZeilen(int indexFrame) {
        artAusgew=false;
        anzahlArtAuswerten=0;
        listZeilen=new ArrayList();		
        Element frame=(Element)listFrames.get(indexFrame);
        List listBody=frame.getChildren(lBody,nsLf);
        for (Iterator a=listBody.iterator(); a.hasNext();) {
            Element body=(Element)a.next();
            List listAxis=body.getChildren(lAxis,nsLf);
            if (listAxis.size()==0) {
        		auswWerteZeilen(body);
        	}
        	else {
	        	for (Iterator b=listAxis.iterator(); b.hasNext();) {
	            	Element axis=(Element)b.next();
	                auswWerteZeilen(axis);
	        	}
        	}
        }
		return listZeilen;
    }
	
	/**
	 * Reads data/row elements one axis level below block if it has axis children, otherwise
	 * directly below block; when sub-axes exist, data placed directly under block is not read.
	 * Nesting deeper than body, axis, axis is not followed.
	 */
	private void auswWerteZeilen(Element block) {
		List listUnterAxis=block.getChildren(lAxis,nsLf);
		if (listUnterAxis.size()==0) {
			List listData=block.getChildren(lData,nsLf);		
	        for (Iterator c=listData.iterator(); c.hasNext();) {
	            Element data=(Element)c.next();
	            List listRow=data.getChildren(lRow,nsLf);
	            for (Iterator d=listRow.iterator(); d.hasNext();) {
	                Element row=(Element)d.next();
	                auswRow(row);
	            }
	        }
		}
		else {
			for (Iterator x=listUnterAxis.iterator(); x.hasNext();) {
				Element unterAxis=(Element)x.next();
				List listData=unterAxis.getChildren(lData,nsLf);		
		        for (Iterator c=listData.iterator(); c.hasNext();) {
		            Element data=(Element)c.next();
		            List listRow=data.getChildren(lRow,nsLf);
		        	LOG.debug("Anzahl row = "+listRow.size());
		            for (Iterator d=listRow.iterator(); d.hasNext();) {
		                Element row=(Element)d.next();
		                auswRow(row);
		            }
		        }
			}
		}
	}
	
    /**
     * Returns the array itself; the next getHead allocates a new one, so a kept reference still
     * shows the previous frame.
     */
    public int[] getArtSpalten() {
        return artSpalten;
    }
    
    /**
     * Same sharing as getArtSpalten; filled only by getWerteZeilen, so it holds zeros when read
     * before that.
     */
    public int[] getBreiteSpalten() {
        return breiteSpalten;
    }

    /**
     * Rows without any r or v child in the lf namespace produce no line, even if they contain b
     * cells. For other rows the line is added before filling, because textLs and wertLv write into
     * the last line of listZeilen.
     */
    private void auswRow(Element row) {
        List listLs=row.getChildren(lS,nsLf);
        List listLv=row.getChildren(lV,nsLf);
        if ((listLs.size()==0) && (listLv.size()==0)) // Leere Zeile
            return;
        if (!artAusgew) {
            auswArtSpalten(row); // Auswertung der Spaltenarten aus b, r und v in row
        }
        neueZeile(); // Erzeugen der nächsten Zeile in Liste listZeilen
        eintragenInhalte(row); // Eintragen der Inhalte in die Zeile
    }
    
    /**
     * Walks the row's cells with a running column as the header code does, marking covered columns
     * with the cell's kind; children other than b, r and v neither mark nor advance the column.
     * The second row overwrites the first wherever both place cells.
     */
    private void auswArtSpalten(Element row) {
        anzahlArtAuswerten++;
        List listRow=row.getChildren();
        int spnrArt=0;
        for (Iterator a=listRow.iterator(); a.hasNext();) {
            Element lrow=(Element)a.next();
            String elementName=lrow.getName();
            if (elementName.equals(lB))
                    spnrArt=artLb(lrow,spnrArt);
            if (elementName.equals(lS))
                    spnrArt=artLs(lrow,spnrArt);
            if (elementName.equals(lV))
                     spnrArt=artLv(lrow,spnrArt);
        }	
        // artAusgew turns true when the counter equals exactly 2. Both are reset in getWerteZeilen,
        // so each frame takes its kinds from its first two rows.
        if (anzahlArtAuswerten==2)
            artAusgew=true;
    }
	
    /**
     * Marks the b cell's columns with 9 and returns the following column; start and span are read
     * as in auswertungLH, row-span is not considered.
     */
    private int artLb(Element lb,int spnrArt) {
        int anzahl=1;
        int ende=1;
        int anfang=spnrArt;
        List listAttr=lb.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                continue;
            }
            if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
            }
        }
        ende=anfang+anzahl;
        for (int i=anfang; i<ende; i++)
        {
            artSpalten[i]=9;
        }
		return ende;
	}
    
	/**
	 * Same placement as artLb, marking code 1 for r cells.
	 */
	private int artLs(Element ls,int spnrArt) {
		int anzahl=1;
		int ende=1;
		int anfang=spnrArt;
		List listAttr=ls.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
			Attribute attr=(Attribute)a.next();				
	        String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                continue;
            }
			if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
            }
		}
		ende=anfang+anzahl;
		for (int i=anfang; i<ende; i++) {
		    artSpalten[i]=1;
        }
		return ende;
	}
    
	/**
	 * Same placement as artLb, marking code 5 for v cells.
	 */
	private int artLv(Element lv,int spnrArt) {
		int anzahl=1;
		int ende=1;
		int anfang=spnrArt;
		List listAttr=lv.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
			Attribute attr=(Attribute)a.next();				
	        String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                continue;
            }
            if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
            }
        }
        ende=anfang+anzahl;
		for (int i=anfang; i<ende; i++)
	    	artSpalten[i]=5;
		return ende;
	}
	
	/**
	 * Fills the last line from r and v cells with a running column. Any other child, b included,
	 * only moves the running column by one, ignoring its column-start and column-span. Columns
	 * carried in by a row-span do not move it either, so a cell after a carried column needs
	 * column-start to avoid writing over it.
	 */
	private void eintragenInhalte(Element row) {
		List listElem=row.getChildren();
        int spnrWert=0;
        for (Iterator a=listElem.iterator(); a.hasNext();) {
            Element element=(Element)a.next();
            String elementName=element.getName();
            if (elementName.equals(lS)) {
                spnrWert=textLs(element,spnrWert);
                continue;
            }
            if (elementName.equals(lV)) {
                spnrWert=wertLv(element,spnrWert);
                continue;
            }
            spnrWert+=1;
        }
	}
	
	/**
	 * Appends a line of anzahlSpalten empty strings, then copies the text of each column still
	 * under a row-span and counts that span down. Example: a cell with row-span=3 sets the counter
	 * to 2 in textLs, so the next two lines start with its text in those columns.
	 */
	private void neueZeile() {
        List spalten = new ArrayList(anzahlSpalten);
        for (int i = 0; i < anzahlSpalten; i++) {
            spalten.add("");
        }
        for (int i=0; i<anzahlSpalten; i++) {
            if (anzRowspan[i] > 0) {
                spalten.set(i,strRowspan[i]);
                anzRowspan[i]=anzRowspan[i]-1;
            }
        }
        listZeilen.add(spalten);
    }
    
	/**
	 * Writes the trimmed text of an r cell into its columns of the last line and widens
	 * breiteSpalten to its length. Placement follows the header rules for column-start,
	 * column-span and the running column; row-span n keeps the text for n-1 further lines through
	 * neueZeile. Returns the column after the cell.
	 */
	private int textLs(Element ls,int spnrWert) {
		int anzahl=1;
		int ende=1;
		int rowspan=0;
		String text=ls.getTextTrim();
		int laenge=text.length();
		int anfang=spnrWert;
		List spalten=(List)listZeilen.get(listZeilen.size()-1);
		List listAttr=ls.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
			Attribute attr=(Attribute)a.next();				
	        String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                continue;
            }
            if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
                continue;
            }
            if (name.equalsIgnoreCase("row-span")) {
                rowspan=Integer.parseInt(attr.getValue())-1;
            }
        }
		ende=anfang+anzahl;
		for (int i=anfang; i<ende; i++) {
			spalten.set(i,text); 
			// Example: text 1.234,5 has length 7, so a column whose width was 4 becomes 7; empty
			// text still gives width 1.
			if (breiteSpalten[i]<laenge) {
				breiteSpalten[i]=laenge;
			}
			if (breiteSpalten[i]<1) {
				breiteSpalten[i]=1;
			}
		}
		// Stored after filling, so the current line does not count against the span; a later
		// row-span on the same columns replaces the pending one.
		if (rowspan>0) {
            for (int i=anfang; i<ende; i++) {
                anzRowspan[i]=rowspan;
                strRowspan[i]=text;
			}
		}
		return ende;
	}

    /**
     * Same as textLs for v cells: fills the last line, widens breiteSpalten and records a
     * row-span. Widths only grow during getWerteZeilen and are reset only by getHead.
     */
    private int wertLv(Element lv,int spnrWert) {
        int anzahl=1;
        int ende=1;
        int rowspan=0;
        String textWert=lv.getTextTrim();
        int laenge=textWert.length();
        int anfang=spnrWert;
        List spalten=(List)listZeilen.get(listZeilen.size()-1);
        List listAttr=lv.getAttributes();
        for (Iterator a=listAttr.iterator(); a.hasNext();) {
            Attribute attr=(Attribute)a.next();				
            String name=attr.getName();
            if (name.equalsIgnoreCase("column-start")) {
                anfang=Integer.parseInt(attr.getValue())-1;
                continue;
            }
            if (name.equalsIgnoreCase("column-span")) {
                anzahl=Integer.parseInt(attr.getValue());
                continue;
            }
            if (name.equalsIgnoreCase("row-span")) {
                rowspan=Integer.parseInt(attr.getValue())-1;
            }
        }
        ende=anfang+anzahl;
        for (int i=anfang; i<ende; i++) {
            spalten.set(i,textWert); 
            if (breiteSpalten[i]<laenge) {
                breiteSpalten[i]=laenge;
            }
			if (breiteSpalten[i]<1) {
				breiteSpalten[i]=1;
			}
		}
        if (rowspan>0) {
            for (int i=anfang; i<ende; i++) {
                anzRowspan[i]=rowspan;
                strRowspan[i]=textWert;
            }
        }
        return ende;
    }
}
