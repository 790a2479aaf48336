package ValdeRo;

/**
 * A metadata query of the protocol server: the kind of list it answers (tables, columns, ...)
 * and the catalog and table it is about, read through the server's metadata provider.
 * Subclasses build the result and may filter the columns it holds.
 */
abstract class MetadataQuery
{
	/**
	 * What the query lists.
	 */
	protected MetadataKind kind;

	/**
	 * The catalog (database) the query is about.
	 */
	protected String catalog;

	/**
	 * The table the query is about.
	 */
	protected String tableName;

	/**
	 * The provider that reads the metadata.
	 */
	protected MetadataProvider metadata;

	/**
	 * Returns the columns of the result: by default all of them, unchanged.
	 */
	protected <T> ColumnDefinitions<T> filterColumns( ColumnDefinitions<T> columns ) throws Exception
	{
		return columns;
	}
}
