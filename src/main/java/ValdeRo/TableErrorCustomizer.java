package ValdeRo;

/**
 * Set under the TableCapabilityErrorCustomizer setting: gives the text added to the message of a
 * statement refused because its table cannot be changed (a view, or a table that is not
 * insertable, updateable, deletable or upsertable).
 */
public interface TableErrorCustomizer {

	/**
	 * Returns the detail to add to the message, or null for none.
	 *
	 * @param context the settings of the connection
	 * @param statement the statement refused
	 * @param type its kind (INSERT, UPDATE, DELETE, UPSERT)
	 */
	String customize(ConnectionProperties context, QueryText statement, QueryType type);
}
