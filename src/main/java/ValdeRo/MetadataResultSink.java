/*
 * Defines the callbacks through which metadata is handed to a receiver, one method per kind of
 * item: tables, columns, procedures and their parameters, functions, blobs, catalogs, keys, data
 * rows, index columns, constraints, sequences, grants and pair references. Only the argument
 * shapes are fixed here; no call order or shared state is imposed, so any ordering or accumulation
 * is left to the implementation.
 */
package ValdeRo;

public interface MetadataResultSink {
    /**
     * The arrays arrive with no length stated in the signature, so an implementation that reads
     * several of them together has to check their lengths itself.
     */
    void addTable(String dataStorage, String tableStructure, String resultValue, int resultState, int[] tablePropertiesArray, boolean[] isVisibleFlagsArray, int[] metadataIndexArray, String[] databaseList);

    void addColumns(String firstSchema, String secondSchema, String tablePrefix, String tableSchema, String columnDataSize, boolean[] isPartOfPrimaryKey, String[] tableNames, boolean[] isForeignKeyFlags, int[] modelTypesArray, String[] isNullableStrings);

    /**
     * This method and the three after it take the same leading String and int, so an
     * implementation can file these calls under one key.
     */
    void addProcedure(String tableStructure, int connectionProperties, String resultValue);

    void addProcedureFlags(String tableStructure, int connectionProperties, boolean[] tablePropertiesArray);

    void addFunction(String tableStructure, int connectionProperties, String resultValue);

    void addParameter(String tableStructure, int connectionProperties, String resultValue);

    void addProcedureParameter(String tableStructure, int connectionProperties, String firstSecondLevelKey, String schemaRefKey, String resultTypesAsString, String resultValue, String secondLevelKeyId, int resultState, String isNullable, long tablePropertiesArray, String metadataIndexArray, boolean[] resultStates);

    /**
     * Binary content arrives as a raw byte array, unlike the String-based callbacks around it.
     */
    void addBlob(String parentColumn, int connectionId, byte[] resultTypesAsString, int idColumn, String resultStrings);

    void addCatalog(String firstSecondLevelKey);

    void addKey(String parentColumn, int secondLevelColumn, String[] idColumns, String idColumn, String firstSchema, String firstSecondLevelKey, String resultStrings);

    void addDataRow(String parentColumn, int connectionId, String firstSecondLevelKey, String tableStructure, String tableSchema, String resultValue, String idColumn, long columnsArray, byte[] schemaRefKey);

    void addIndexColumn(String firstSecondLevelKey, String tableStructure, int connectionId);

    void addConstraint(String firstSecondLevelKey, String tableStructure, String sourceColumn, String resultValue, String parentColumn, String columnName, int connectionId, String containerName, String[] tablePropertiesArray, String secondLevelKey, int connectionProperties);

    void addSequence(String firstSecondLevelKey, int connectionId, String tableStructure, String resultValue);
    /**
     * Sequences have two callbacks: addSequence takes only strings and an int, while this one also
     * carries a byte array and a boolean array.
     */
    void onSequenceDefinition(String databaseName, byte[] schemaName, String owner, String catName, String name, boolean[] ddl);
    void onGrantDefinition(String schema, String grantName, String source, int[] grants, String[] grantors, String[] grantees, String[] others);
    void onPairReference(String owner, String catName);
}
