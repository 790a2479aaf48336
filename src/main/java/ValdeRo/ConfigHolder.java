package ValdeRo;

/**
 * The settings of the metadata queries: which table types (TableType of sys_tables) stand for
 * tables and which for views, as SQL lists of text literals.
 */
final class ConfigHolder {

	private static final ConfigHolder SETTINGS = new ConfigHolder("'TABLE','SYSTEM TABLE'", "'VIEW'");

	private final String tableTypes;
	private final String viewTypes;

	private ConfigHolder(String tableTypes, String viewTypes) {
		this.tableTypes = tableTypes;
		this.viewTypes = viewTypes;
	}

	/** Returns the settings in use. */
	static ConfigHolder getSettings() {
		return SETTINGS;
	}

	/** Returns the table types of tables, as a SQL list ('TABLE','SYSTEM TABLE'). */
	String getTableTypes() {
		return tableTypes;
	}

	/** Returns the table types of views, as a SQL list ('VIEW'). */
	String getViewTypes() {
		return viewTypes;
	}
}
