/*
 * Declares callbacks that report errors, warnings, notices, messages, column names, index and row
 * data, and binary chunks followed by an end signal.
 */
package ValdeRo;

public interface SchemaListener
{

	void onError(int code, String s);
	void onWarning(int number,String s);
	void onNotice(int length, String s);
	void onErrorDetail(int i, String s, String s2);
	void onColumnNames(String[] columnNames);
	void onIndex(String s, String s2, String s3, String[] strings, boolean b);
	void onRowData(byte[] tags, String server, String database, String schema,String table, String clazz, boolean[] columnFilled);
	void onMessage(final String message);

	public void onBinary(byte[] binary);

	public void onBinaryEnd(byte[] binary);
}
