package ValdeRo;

/**
 * The events of a {@link ParserCore} that a {@link ParserWrapper} receives and forwards to its
 * {@link ParserCallback}.
 */
public interface ParserListener
{
	void onMessage(String message);

	void onWarning(String message);

	void onVariable(String message, String namespace, String name, boolean isError);

	void onComment(String message);

	void onStatus(int code, String message);

	void onPath(String path, String[] details);

	void onName(String name);

	void onObject(String obj);

	void onDetail(String detail);

	void onPair(String name, String value);

	void onVariableEnd(String name, String namespace, String value, boolean isError);

	void onAttribute(String name, String value);

	/*
	 * The metadata a ParserDelegate's parser reads (the events of a MetadataResultSink), which it
	 * forwards to its listener: a listener takes those it overrides; the others are ignored.
	 */

	default void addTable(String dataStorage, String tableStructure, String resultValue, int resultState, int[] tablePropertiesArray, boolean[] isVisibleFlagsArray, int[] metadataIndexArray, String[] databaseList) { }

	default void addColumns(String firstSchema, String secondSchema, String tablePrefix, String tableSchema, String columnDataSize, boolean[] isPartOfPrimaryKey, String[] tableNames, boolean[] isForeignKeyFlags, int[] modelTypesArray, String[] isNullableStrings) { }

	default void addProcedure(String tableStructure, int connectionProperties, String resultValue) { }

	default void addProcedureFlags(String tableStructure, int connectionProperties, boolean[] tablePropertiesArray) { }

	default void addFunction(String tableStructure, int connectionProperties, String resultValue) { }

	default void addParameter(String tableStructure, int connectionProperties, String resultValue) { }

	default void addProcedureParameter(String tableStructure, int connectionProperties, String firstSecondLevelKey, String schemaRefKey, String resultTypesAsString, String resultValue, String secondLevelKeyId, int resultState, String isNullable, long tablePropertiesArray, String metadataIndexArray, boolean[] resultStates) { }

	default void addBlob(String parentColumn, int connectionId, byte[] resultTypesAsString, int idColumn, String resultStrings) { }

	default void addCatalog(String firstSecondLevelKey) { }

	default void addKey(String parentColumn, int secondLevelColumn, String[] idColumns, String idColumn, String firstSchema, String firstSecondLevelKey, String resultStrings) { }

	default void addDataRow(String parentColumn, int connectionId, String firstSecondLevelKey, String tableStructure, String tableSchema, String resultValue, String idColumn, long columnsArray, byte[] schemaRefKey) { }

	default void addIndexColumn(String firstSecondLevelKey, String tableStructure, int connectionId) { }

	default void addConstraint(String firstSecondLevelKey, String tableStructure, String sourceColumn, String resultValue, String parentColumn, String columnName, int connectionId, String containerName, String[] tablePropertiesArray, String secondLevelKey, int connectionProperties) { }

	default void addSequence(String firstSecondLevelKey, int connectionId, String tableStructure, String resultValue) { }

	default void onSequenceDefinition(String databaseName, byte[] schemaName, String owner, String catName, String name, boolean[] ddl) { }

	default void onGrantDefinition(String schema, String grantName, String source, int[] grants, String[] grantors, String[] grantees, String[] others) { }

	default void onPairReference(String owner, String catName) { }
}
