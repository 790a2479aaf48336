package ValdeRo;

/**
 * A handler of the events of the JSON parser ({@link JsonReader}): the start and end of the
 * document and of each element, the text of a value, an error. It takes the parser's events
 * (onStartElement, ...) under these names; the messages of the wire protocol do not reach it.
 */
public interface ReplicationAware extends ServerMessageHandler3 {

	/** The document starts. */
	void startDocument();

	/** The document ends. */
	void endDocument();

	/** An element (a member or an element of an array) starts. */
	void startElement(String name);

	/** An element ends. */
	void endElement(String name);

	/** Text of a value. */
	void characters(String value);

	/** The document cannot be read. */
	void error(int errorType, String message);

	/** White space between values. */
	void ignorableWhitespace(String text);

	/** A value written as it is. */
	void rawText(String text);

	@Override
	default void onStartDocument() {
		startDocument();
	}

	@Override
	default void onEndDocument() {
		endDocument();
	}

	@Override
	default void onStartElement(String name) {
		startElement(name);
	}

	@Override
	default void onEndElement(String name) {
		endElement(name);
	}

	@Override
	default void onCharacters(String text) {
		characters(text);
	}

	@Override
	default void onError(int code, String message) {
		error(code, message);
	}

	@Override
	default void onIgnorableWhitespace(String text) {
		ignorableWhitespace(text);
	}

	@Override
	default void onJson(String text) {
		rawText(text);
	}

	// the messages of the wire protocol are not JSON events
	@Override
	default void onCommandComplete(String cmdtag) {
	}

	@Override
	default void onEmptyQuery() {
	}

	@Override
	default void onPortal(String s) {
	}

	@Override
	default void onErrorResponse(int elen, String errmsg) {
		error(elen, errmsg);
	}

	@Override
	default void onParameter(String buf) {
	}

	@Override
	default void onNotice(String msg) {
	}

	@Override
	default void onFlush() {
	}

	@Override
	default void onRow(String msg) {
	}
}
