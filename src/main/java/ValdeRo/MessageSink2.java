/*
 * Callback contract for reporting status, progress counts, per-record skip, insert, update and
 * delete events, free messages, and diagnostics tagged with class and method names; onComplete
 * signals the end and carries no data.
 */
package ValdeRo;

public interface MessageSink2
{
	void onStatus(int id, String msg);
	void onProgress(int id, String host, int port, String status, String database, String schema, String table, int count);
	void onSkip(String table, String keyvalues);
	void onInsert(String keycolumns, String keyvalues, String table);
	void onUpdate(String keycolumns, String keyvalues, String table);
	void onDelete(String keycolumns, String keyvalues, String table, String otherkeyvalues);
	void onMessage(String msg);
	void onDetail(String className, String methodName, String keyValues, String secondaryKeyvalues);
	void onNotice(String className, String methodName, String query);
	void onError(String className, String methodName, int line, String query);
	void onWarning(String className, String methodName, int line, String query);
	void onComplete();
}
