package quasavik.sas;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * Basis-Makro. Stellt einige grundlegende Methoden fuer diese Tools bereit. Derzeit vor allem
 * das Logging.
 */
public class BasisMakro implements IBasisMakro {

	/**
	 * Logger and appenders are static, so settings made through one instance apply to all.
	 */
	private static Logger logger = Logger.getLogger("de.quasavik.sas");
	private static PatternLayout layout;
	private static ConsoleAppender console; // for STDOUT (SAS)
	private static FileAppender logFile;

  /**
   * Per instance, unlike the static logger; setLogEinstellungen(String) uses it to choose between
   * a level change and a full setup.
   */
  private boolean isLog; // false, wenn kein Loggen

	private static final String DEFAULT_LOGDATEI = "sas.log";

	/** Fehlertext wenn Rueckgabe ungleich Null */
	private String fehlertext;

	// Warnungen
	private boolean warnungen;
	private String warnungenText;

	static {
		logEinstellungen();
	}
	
	private static final void logEinstellungen() {
		layout = new PatternLayout("%d{dd.MM. HH:mm:ss,SSS} [%t] %-5p %c %x - %m%n");
		console = new ConsoleAppender(layout);
		logFile = new FileAppender();
	}

	/**
	 * setzt die Level des Loggings.
	 * 
	 * @param level
	 */
	protected final void setLogLevel(String level) {
		if (StringUtils.isEmpty(level)) {
			return;
		}
		if (level.equalsIgnoreCase("debug")) {
			logger.setLevel(Level.DEBUG);
		} else if (level.equalsIgnoreCase("sas")) {
			// Same level as "debug"; the console appender is added in setLogEinstellungen.
			logger.setLevel(Level.DEBUG); //Ebene
		} else if (level.equalsIgnoreCase("error")) {
			logger.setLevel(Level.ERROR);
		} else if (level.equalsIgnoreCase("warn")) {
			logger.setLevel(Level.WARN);
		} else if (level.equalsIgnoreCase("info")) {
			logger.setLevel(Level.INFO);
		} else if (level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) {
			logger
					.setLevel(Level.OFF);
		} else {
			// Any unknown level logs everything.
			logger.setLevel(Level.ALL);
		}
		
	}

	/**
	 * Ausfuehren eines Init-Aufrufes fuer das Logging.
	 * 
	 * Achtung: "level" = "sas" wird wie "debug" interpretiert und gibt zusaetzlich auf STDOUT aus
	 * 
	 * @param level
	 *            Die Level kann sein "debug", "info", "warn", "error".
	 * @param isAppend
	 *            0 wenn nicht angehaengt werden soll, sonst ungleich Null angehaengt.
	 */
	public final void setLogEinstellungen(String level, String name, double isAppend) {
		// Empty, "off" or "nein" leave the logging unchanged and isLog false.
		if (StringUtils.isEmpty(level) || level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) {
			return;
		}
		// Configures from log4j.properties, which is watched for changes; isLog stays false.
		if (level.equalsIgnoreCase("file")) { // keine lokalen Einstellung, dafuer log4j.properties
			setPropertiesDatei();
			return; 
		}
		isLog = true;
		setLogLevel(level);

		String nameDatei = DEFAULT_LOGDATEI;
		if (!StringUtils.isEmpty(name)) {
			nameDatei = name;
		}
		logFile.setFile(nameDatei);
		// Only exactly 0 overwrites the file; any other value appends.
		if (isAppend == 0) {
			logFile.setAppend(false);
		} else {
			logFile.setAppend(true);
		}
		logFile.setLayout(layout);
    if (level.equalsIgnoreCase("sas")) {
      logger.addAppender(console);
    }
		logger.addAppender(logFile);
		// The file is opened here, so file name, append mode and layout must be set before.
		logFile.activateOptions();
	}

	/**
	 * Ausfuehren eines Init-Aufrufes fuer das Logging.
	 * 
	 * Achtung: "level" = "sas" wird wie "debug" interpretiert und gibt zusaetzlich auf STDOUT aus
	 * 
	 * @param level
	 *            Die Level kann sein "debug", "info", "warn", "error".
	 * @param isAppend
	 *            "nein" wenn nicht angehaengt werden soll, sonst wird angehaengt
	 */
	public final void setLogEinstellungen(String level, String name, String isAppend) {
		if (StringUtils.isEmpty(level) || level.equalsIgnoreCase("off") || level.equalsIgnoreCase("nein")) {
			return;
		}
		if (level.equalsIgnoreCase("file")) { // keine lokalen Einstellung, dafuer log4j.properties
			setPropertiesDatei();
			return; 
		}
		isLog = true;
		setLogLevel(level);

		String nameDatei = DEFAULT_LOGDATEI;
		if (!StringUtils.isEmpty(name)) {
			nameDatei = name;
		}
		logFile.setFile(nameDatei);
		// Only "nein" in any case overwrites; every other value appends, and null fails.
		if (isAppend.equalsIgnoreCase("nein")) {
			logFile.setAppend(false);
		} else {
			logFile.setAppend(true);
		}
		logFile.setLayout(layout);
    if (level.equalsIgnoreCase("sas")) {
      logger.addAppender(console);
    }
		logger.addAppender(logFile);
		logFile.activateOptions();
	}
	
	/**
	 * Init-Aufruf ohne Anhaengen an eine bestehende Logdatei
	 * @param level
	 * @param name
	 */
	public final void setLogEinstellungen(String level, String name) {
		setLogEinstellungen(level, name, "nein");
	}

	/**
	 * Setzen der Level. Ist das Logging noch nicht eingerichtet, wird es mit der
	 * Standard-Logdatei initialisiert.
	 * @param level
	 */
	public final void setLogEinstellungen(String level) {
		if (isLog) {
			setLogLevel(level);
		} else {
			// Without earlier setup this starts the default "sas.log" and overwrites it.
			setLogEinstellungen(level, DEFAULT_LOGDATEI, "nein");
		}
	}
	
	
	/**
	 * Properties-Datei fuer das Logging (name festgelegt). 
	 */
	private void setPropertiesDatei() {
		PropertyConfigurator.configureAndWatch("log4j.properties");
	}

	/**
	 * 
	 * @return Fehlertext, falls die Rueckgabe ungleich Null ist
	 */
	public final String getFehlertext() {
		return fehlertext;
	}

	public boolean isWarnungen() {
		return warnungen;
	}

	protected final void setWarnungen(String warnungenText) {
		this.warnungen = true;
		this.warnungenText = warnungenText;
	}

	public String getWarnungenText() {
		return warnungenText;
	}

	protected final void setFehlertext(String fehlertext) {
		this.fehlertext = fehlertext;
	}

	/**
	 * Haengt den Text als neue Zeile (Zeilenmarke §) an die Warnungen an.
	 */
	public final void addWarnungText(String text) {
		setWarnungen(anhaengen(warnungenText, text));
	}

	/**
	 * Wie addWarnungText; der Text ist fuer die Ausgabe durch das SAS-Makro bestimmt.
	 */
	public final void addWarnungMacroText(String text) {
		addWarnungText(text);
	}

	/**
	 * Haengt den Text nach einer Leerzeile an die Warnungen an.
	 */
	public final void addWarnungParagraph(String text) {
		addWarnungText("\u00a7" + text);
	}

	/**
	 * Haengt den Text als neue Zeile an den Fehlertext an.
	 */
	public final void addFehlerText(String text) {
		setFehlertext(anhaengen(fehlertext, text));
	}

	/**
	 * Haengt den Text nach einer Leerzeile an den Fehlertext an.
	 */
	public final void addFehlerParagraph(String text) {
		addFehlerText("\u00a7" + text);
	}

	private static String anhaengen(String bisher, String text) {
		return bisher == null ? text : bisher + "\u00a7" + text;
	}

	/**
	 * @return Dateiname mit aufgeloestem $HOME
	 */
	public final String ersetzenHOME(String datei) {
		return Util.replaceHOME(datei);
	}

	public String getLogDatei() {
		return logFile.getFile();
	}

	public String getLogLevel() {
		// Empty while no level is set (logging switched off or never set up).
		Level level = logger.getLevel();
		return level == null ? "" : level.toString();
	}
	
}
