package ValdeRo;

/**
 * An item a component hands to its {@link ProtocolEngine} to send: a line of text, or an indexed
 * entry with a name, a value and a description.
 */
class Request extends RequestOption {

	public Request(String text) {
		super(text);
	}

	public Request(int index, String name, String value, String description) {
		super(index, name, value, description);
	}
}
