package ValdeRo;

public interface ParameterListener
{

	void onParameter(String name, String value);

	void onBinaryParameter(String datatype, String routineName, String parameterName, byte[] parameterValue);

	void onTextParameter(String datatype, String routineName, String parameterName, String parameterValue);

	void onStatus(int code, String message);

	void onBatch(String datatype, String[] parameterNames, String routineName, boolean[] isBinary);


	/**
	 * A header of the response to a messaging operation.
	 */
	void onHeader(String name, String value);

	/**
	 * A text part of the response: the message, its element name, the text and content type.
	 */
	void onResponseText(String message, String tagName, String text, String contentType);

	/**
	 * A binary part of the response: the message, its element name, its text and bytes.
	 */
	void onResponseBytes(String message, String tagName, String text, byte[] data);

	/**
	 * The result of a messaging operation; {@code complete[0]} tells whether it is final.
	 */
	void onResult(String text, String[] names, String flags, boolean[] complete);
}
