package ValdeRo;

/**
 * Receives the events of a {@link JsonParserEngine} while it reads a JSON text: start and end of
 * the document and of each element (the root is named "json"), the text of each value, the
 * whitespace between tokens, the JSON text written and the errors.
 */
public interface JsonEventListener
{
	/** The text of a value (a string, number, true, false or null). */
	void onCharacters(String text);

	/** The end of the document. */
	void onEndDocument();

	/** The end of an element. */
	void onEndElement(String name);

	/** An error; code and message. */
	void onError(int code, String message);

	/** Whitespace between tokens. */
	void onIgnorableWhitespace(String text);

	/** JSON text written. */
	void onJson(String text);

	/** The start of the document. */
	void onStartDocument();

	/** The start of an element. */
	void onStartElement(String name);
}
