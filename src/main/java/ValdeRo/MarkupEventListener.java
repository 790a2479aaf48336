package ValdeRo;

/**
 * Receives the events of a markup (XML) parser as it reads a document.
 */
public interface MarkupEventListener {

	/** Text of an element. */
	void onCharacters(String text);

	/** A comment. */
	void onComment(String text);

	/** The end of an element: its namespace, its name, its qualified name, whether it was empty. */
	void onEndElement(String namespace, String name, String qName, boolean empty);

	/** The end of the scope of a namespace prefix. */
	void onEndPrefixMapping(String prefix);

	/** An error of the parser: its code and message. */
	void onError(int code, String message);

	/** An entity to evaluate: its name; the listener may put its value in value[0]. */
	void onEvalEntity(String entity, String[] value);

	/** White space that the document's grammar ignores. */
	void onIgnorableWhitespace(String text);

	/** A declaration (a DOCTYPE or another markup declaration). */
	void onMeta(String text);

	/** A processing instruction. */
	void onProcessingInstruction(String text);

	/** A special section (as CDATA): its name and its text. */
	void onSpecialSection(String name, String text);

	/** The start of an element: its namespace, its name, its qualified name, whether it is empty. */
	void onStartElement(String namespace, String name, String qName, boolean empty);

	/** The start of the scope of a namespace prefix: the prefix and its namespace. */
	void onStartPrefixMapping(String prefix, String namespace);
}
