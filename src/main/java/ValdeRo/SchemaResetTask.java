package ValdeRo;

/**
 * RESET SCHEMA CACHE: makes the connection forget the schemas it cached (see
 * {@link AbstractTask#resetSchemaCache()}); its result has no rows.
 */
class SchemaResetTask extends AbstractTask {

	/** Sets the kind of the command (1 for a query). */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	@Override
	public Connection2 getResult() throws Exception {
		resetSchemaCache();
		return new ViewExecutor(this.properties, null).withCount(0).build();
	}
}
