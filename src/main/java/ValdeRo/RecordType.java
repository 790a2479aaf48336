package ValdeRo;

/**
 * A DNS resource record type: its mnemonic (A, MX, SOA...) and the names of its data fields.
 */
final class RecordType {

	public final String typeName;
	public final String[] fieldNames;
	public final int fieldCount;

	public RecordType(String typeName, String[] fieldNames) {
		this.typeName = typeName;
		this.fieldNames = fieldNames;
		this.fieldCount = fieldNames.length;
	}
}
