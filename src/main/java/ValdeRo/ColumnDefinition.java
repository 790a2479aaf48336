package ValdeRo;

/**
 * The definition of a column or parameter that the protocol server sends to a client
 * (the column-definition packet): where it comes from, its name, character set, length,
 * type code, flags and decimals.
 */
final class ColumnDefinition {

	/** The schema (database) of the column. */
	public final String schema;
	/** The table, as the query names it. */
	public final String table;
	/** The table's own name. */
	public final String orgTable;
	/** The column, as the query names it. */
	public final String name;
	/** The column's own name. */
	public final String orgName;
	/** The number of the character set. */
	public final int charset;
	/** The maximum length of a value. */
	public final long length;
	/** The type code (for example 253 VAR_STRING). */
	public final int type;
	/** The flags (for example 128 BINARY). */
	public final int flags;
	/** The number of decimals. */
	public final int decimals;

	/**
	 * Creates a definition.
	 */
	ColumnDefinition(String schema, String table, String orgTable, String name, String orgName,
			int charset, long length, int type, int flags, int decimals) {
		this.schema = schema;
		this.table = table;
		this.orgTable = orgTable;
		this.name = name;
		this.orgName = orgName;
		this.charset = charset;
		this.length = length;
		this.type = type;
		this.flags = flags;
		this.decimals = decimals;
	}

	@Override
	public String toString() {
		return (table == null || table.isEmpty() ? "" : table + ".") + name;
	}

	/**
	 * Encodes the column definition packet's payload: "def", the schema, table, original table,
	 * name and original name (length-encoded), then 0x0C, the character set (two bytes), the
	 * length (four), the type (one), the flags (two), the decimals (one) and two zero bytes.
	 */
	public byte[] toPayload(java.nio.charset.Charset text) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (String part : new String[] {"def", schema, table, orgTable, name, orgName}) {
			PacketEncoder.writeText(out, part, text);
		}
		out.write(0x0C);
		long[] fields = {charset, 2, length, 4, type, 1, flags, 2, decimals, 1, 0, 2};
		for (int f = 0; f < fields.length; f += 2) {
			for (int b = 0; b < fields[f + 1]; b++) {
				out.write((int) (fields[f] >>> (8 * b)) & 0xFF);
			}
		}
		return out.toByteArray();
	}
}
