package ValdeRo;

/**
 * The metadata of a column as a data source reports it: its table, name, type, size (digits),
 * display size, nullability and flags ({@link ColumnInfo} is one). It also names, in
 * {@link Database}, what a database is known for when its SQL is written (its quoting of names
 * and parameters); the dialects hold the metadata that the connection gives them as this type.
 */
public interface ColumnMetadata
{
	/** Oracle: names in double quotes, unquoted names stored in upper case, ? as parameter marker. */
	Database ORACLE = new Database("Oracle", new Quoting("\"%s\"", "?", true, true, false, false, false));

	/** Returns the table of the column. */
	String getTable();

	/** Returns the name of the column. */
	String getName();

	/** Returns the java.sql.Types code of the column. */
	int getType();

	/** Returns the size of the column: characters, digits or bytes. */
	int getDigits();

	/** Returns the display size of the column. */
	int getDisplaySize();

	/** Returns the nullability (a ResultSetMetaData.column* code). */
	int getNullable();

	boolean isCaseSensitive();

	boolean isCurrency();

	boolean isSigned();

	boolean isWritable();

	/**
	 * A database that SQL is written for, by name, with the settings its SQL writer takes.
	 */
	final class Database
	{
		private final String name;
		private final Quoting quoting;

		/**
		 * Creates a database.
		 *
		 * @param name the name of the database
		 * @param quoting how its SQL writes names and parameter markers
		 */
		public Database(String name, Quoting quoting)
		{
			this.name = name;
			this.quoting = quoting;
		}

		/** Returns the name of the database. */
		public String getName()
		{
			return name;
		}

		/**
		 * Returns the settings of the SQL writer for the database (its quoting), as a copy that
		 * the caller may change.
		 */
		public Quoting getSettings()
		{
			return quoting.copy();
		}
	}
}
