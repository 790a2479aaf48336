package ValdeRo;

/**
 * Names the settings and capabilities of the provider: what the data source
 * supports (catalogs, schemas, transactions, functions), how statements are
 * run, and which metadata is cached. The provider's options table
 * ({@code ProviderSetup.providerOptions}) and the connections are looked up
 * by these keys; a key's {@link #name()} is also the name of the connection
 * property that may override it.
 */
public enum ConfigKey
{
    /** Allows date literals: "All" or "None". */
    AllowDateLiterals,
    /** Allows updates of views. */
    AllowUpdateView,
    /** Allows updates of tables that have no key. */
    AllowUpdatesWithoutKey,
    /** How batches run: "General" sends them as batches. */
    BatchOperationMode,
    /** Caches the indexes metadata. */
    CacheMetadataIndex,
    /** Caches the procedure parameters metadata. */
    CacheMetadataProcedureParameters,
    /** Caches the procedures metadata. */
    CacheMetadataProcedures,
    /** Caches the schemas metadata. */
    CacheMetadataSchemas,
    /** Caches the table columns metadata. */
    CacheMetadataTableColumns,
    /** Caches the tables metadata. */
    CacheMetadataTables,
    /** Treats identifiers as case sensitive. */
    CaseSensitive,
    /** The connection property that names the catalog, such as "Database". */
    CatalogProperty,
    /** CHECKCACHE compares on the parent id column. */
    CheckCacheUseParentId,
    /** The schemas that hold the procedures that create schemas. */
    CreateSchemaProcedures,
    /** The culture used to format values. */
    CultureName,
    /** The class that describes the data types of the source. */
    DataTypeExtensionClass,
    /** How deletes are optimized, such as "NONE". */
    DeleteOptimizationBehavior,
    /** The SQL dialect of the source. */
    Dialect,
    /** Lists the schemas of every catalog in the metadata. */
    ExpandCatalogSchemas,
    /** A fixed page size. */
    FixedPageSize,
    /** Accepts columns that the schema does not list. */
    FlexibleSchema,
    /** The connection holds an OAuth token of its own. */
    HasEmbeddedOAuthToken,
    /** The character that closes a quoted identifier. */
    IdentifierCloseQuote,
    /** The character that opens a quoted identifier. */
    IdentifierOpenQuote,
    /** How inserts are optimized, such as "NONE". */
    InsertOptimizationBehavior,
    /** The pattern of a JDBC database URL, such as "${Server}:${Port}/${Database}". */
    JdbcDbUrlPattern,
    /** The connection properties that identify a connection. */
    KeyProperties,
    /** How long a request is retried at most. */
    MaximumRequestRetries,
    /** The options that normalize the statements. */
    NormalizationOptions,
    /** The numeric functions of the source. */
    NumericFunctions,
    /** Other optimizations, such as "PreBuildBatchParameters". */
    OptimizationEtc,
    /** Where the page size comes from. */
    PageSizeValueSource,
    /** The size of the queue of a parallel page provider. */
    ParallelPageProviderQueueSize,
    /** The longest name of a parameter. */
    ParameterNameMaxLength,
    /** Parses the SQL of the statements. */
    ParseSql,
    /** The class that extends the provider options. */
    ProviderOptionsExtensionClass,
    /** Another name of the QueryPassthrough property. */
    QueryPassthroughAlternativeName,
    /** The replication skips fetching the deleted rows of these tables. */
    ReplicationSkipGetDeleted,
    /** The stored procedures need their input arguments. */
    RequiresInputArgs,
    /** Resets the schema cache after DDL statements. */
    ResetSchemaCacheOnDDL,
    /** How long to wait between retries. */
    RetryWaitTime,
    /** The table-valued functions that the server runs. */
    ServerSideFunctions,
    /** The source resolves the aliases itself. */
    SourceResolvesAliases,
    /** How far the source resolves the functions: "FullFunction" or "Disable". */
    SourceResolvesFunctions,
    /** The factory of the statements. */
    StatementFactory,
    /** The string functions of the source. */
    StringFunctions,
    /** The source deletes all the rows of a table itself (a DELETE without WHERE sends no rows). */
    SupportDeleteAll,
    /** The source accepts INSERT ... SELECT. */
    SupportInsertSelect,
    /** Inserts are accepted before the table is created. */
    SupportInsertWithoutCreateTable,
    /** The source accepts queries without a table. */
    SupportNoTableQuery,
    /** The source can describe a prepared query. */
    SupportPreparedQuerySchema,
    /** The source can run a query for its schema only. */
    SupportSchemaOnlyQuery,
    /** The source supports transactions. */
    SupportTransaction,
    /** The source can select several ids at once. */
    SupportsAccessMultipleIdSelect,
    /** The source has several catalogs. */
    SupportsMultipleCatalogs,
    /** The source has several schemas. */
    SupportsMultipleSchemas,
    /** The system functions of the source. */
    SystemFunctions,
    /** Customizes the errors about a table's capabilities. */
    TableCapabilityErrorCustomizer,
    /** The operation that tests a connection. */
    TestConnectionOp,
    /** The time and date functions of the source. */
    TimeDateFunctions,
    /** Connections are pooled. */
    UseConnectionPooling,
    /** The auth schemes that use OAuth ("*" for all). */
    UseOAuth,
    /** Uses the engine's time functions. */
    UseRSBTime,
    /** The insert columns are validated. */
    ValidateInsertColumns
}
