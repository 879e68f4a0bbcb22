package quasavik.sas;

/**
 * Allgemeine Hilfsmethoden fuer die SAS-Makros.
 */
public final class Util {

	private static final int MAX_LAENGE_SASNAME = 32;

	private Util() {
	}

	/**
	 * @return true, wenn die JVM nicht unter Windows laeuft, also auf dem SAS-Server
	 */
	public static boolean isServer() {
		return !System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	/**
	 * Ein fuehrendes "$HOME" wird durch das Home-Verzeichnis ersetzt, z.B. "$HOME/daten/t.xml".
	 */
	public static String replaceHOME(String datei) {
		if (datei.startsWith("$HOME")) {
			return System.getProperty("user.home") + datei.substring(5);
		}
		return datei;
	}

	/**
	 * Ein SAS-Name hat 1 bis 32 Zeichen: ein Buchstabe oder Unterstrich, dann Buchstaben,
	 * Ziffern oder Unterstriche.
	 */
	public static boolean isSasName(String name) {
		return name.length() <= MAX_LAENGE_SASNAME
				&& name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/**
	 * Macht aus einem Namen einen SAS-Namen: jedes andere Zeichen wird "_", vor eine fuehrende
	 * Ziffer kommt "_", gekuerzt auf 32 Zeichen. Beispiel: "Zweites Blatt" wird "Zweites_Blatt".
	 */
	public static String normalizeSasName(String name) {
		String sasName = name.replaceAll("[^A-Za-z0-9_]", "_");
		if (sasName.length() == 0 || Character.isDigit(sasName.charAt(0))) {
			sasName = "_" + sasName;
		}
		if (sasName.length() > MAX_LAENGE_SASNAME) {
			sasName = sasName.substring(0, MAX_LAENGE_SASNAME);
		}
		return sasName;
	}
}
