package quasavik.sas;

/**
 * Die oeffentlichen Aufrufe des Basis-Makros, die SAS ueber das Java-Objekt macht.
 */
public interface IBasisMakro {

	void setLogEinstellungen(String level, String name, double isAppend);

	void setLogEinstellungen(String level, String name, String isAppend);

	void setLogEinstellungen(String level, String name);

	void setLogEinstellungen(String level);

	String getFehlertext();

	boolean isWarnungen();

	String getWarnungenText();
}
