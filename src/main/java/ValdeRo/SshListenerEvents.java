package ValdeRo;

/**
 * The events of an SSH listener component ({@link SshListenerAdapter}): it forwards each to its
 * {@link MessageSink3}.
 */
public interface SshListenerEvents {

	void fireDetail(String clause, String transaction, int scheme, String table);

	void fireMessage(String decimal, String name, String row);

	void fireFlush();

	void fireEvent(String adapter, String context, int diff, String text);

	void fireCode(int index, String value);

	void firePair(String tag, String value);

	void fireFull(String procedure, String reject, String from, String text);

	void fireTriple(String provider, String resource, String message);

	void fireRecordTriple(String bucket, String table, String column);

	void fireSingle(String literal);

	void fireRecordFull(String scheme, String table, String option, String text);

	void fireRaw(int type, String token, int alias, String currency, String table, String unit, String method, int limit);
}
