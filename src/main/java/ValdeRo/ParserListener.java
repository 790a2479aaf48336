package ValdeRo;

/**
 * The events of a {@link ParserCore} that a {@link ParserWrapper} receives and forwards to its
 * {@link ParserCallback}.
 */
public interface ParserListener
{
	void onMessage(String message);

	void onWarning(String message);

	void onVariable(String message, String namespace, String name, boolean isError);

	void onComment(String message);

	void onStatus(int code, String message);

	void onPath(String path, String[] details);

	void onName(String name);

	void onObject(String obj);

	void onDetail(String detail);

	void onPair(String name, String value);

	void onVariableEnd(String name, String namespace, String value, boolean isError);

	void onAttribute(String name, String value);
}
