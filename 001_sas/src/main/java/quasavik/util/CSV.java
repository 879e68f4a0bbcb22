package quasavik.util;

import java.util.List;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * Zerlegt eine Zeile an einem Trennzeichen in ihre Felder.
 */
public class CSV {

	private final char trennzeichen;

	public CSV(char trennzeichen) {
		this.trennzeichen = trennzeichen;
	}

	/**
	 * @return die Felder der Zeile als Liste von String, z.B. "9/7/7*6" ergibt [9, 7, 7*6]
	 */
	public List parseList(String zeile) {
		StrTokenizer tokenizer = new StrTokenizer(zeile, trennzeichen);
		tokenizer.setIgnoreEmptyTokens(false);
		return tokenizer.getTokenList();
	}
}
