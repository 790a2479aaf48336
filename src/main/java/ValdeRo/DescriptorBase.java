package ValdeRo;

/**
 * Cache settings of a table read from a settings text (name=value;...), as TableDescriptor reads
 * the CacheOptions property. DEFAULT_DEFINITION is the settings of the replication status table:
 * its table and its key.
 */
class DescriptorBase extends TableDescriptor {

	/** The settings of the replication status table (StatusTables.DEFAULT_TABLE, keyed by TableName). */
	static final String DEFAULT_DEFINITION = "TargetTable=" + StatusTables.DEFAULT_TABLE + ";PrimaryKeys=TableName";

	/** Reads the settings text. */
	DescriptorBase(String definition) {
		try {
			read(definition);
		} catch (SqlException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
