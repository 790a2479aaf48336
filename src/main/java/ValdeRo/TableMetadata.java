package ValdeRo;

/**
 * A table as the metadata lists it, asked for its capability flags before a statement changes it.
 */
public interface TableMetadata {

	/**
	 * Returns the value of a capability flag (IsInsertable, IsUpdateable, IsDeletable,
	 * IsUpsertable), or null when the table does not tell.
	 */
	String getFlag(String name);
}
