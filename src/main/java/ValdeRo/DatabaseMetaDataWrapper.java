package ValdeRo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Stands in front of the driver's DatabaseMetaData (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class DatabaseMetaDataWrapper extends JdbcWrapper<DatabaseMetaData> implements DatabaseMetaData
{
  /** Stands in front of the driver's object. */
  public DatabaseMetaDataWrapper(DatabaseMetaData impl)
  {
    super(impl);
  }

  public boolean allProceduresAreCallable() throws SQLException { return impl.allProceduresAreCallable(); }
  public boolean allTablesAreSelectable() throws SQLException { return impl.allTablesAreSelectable(); }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return impl.autoCommitFailureClosesAllResultSets(); }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return impl.dataDefinitionCausesTransactionCommit(); }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return impl.dataDefinitionIgnoredInTransactions(); }
  public boolean deletesAreDetected(int arg0) throws SQLException { return impl.deletesAreDetected(arg0); }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return impl.doesMaxRowSizeIncludeBlobs(); }
  public boolean generatedKeyAlwaysReturned() throws SQLException { return impl.generatedKeyAlwaysReturned(); }
  public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getAttributes(arg0, arg1, arg2, arg3); }
  public ResultSet getBestRowIdentifier(String arg0, String arg1, String arg2, int arg3, boolean arg4) throws SQLException { return impl.getBestRowIdentifier(arg0, arg1, arg2, arg3, arg4); }
  public String getCatalogSeparator() throws SQLException { return impl.getCatalogSeparator(); }
  public String getCatalogTerm() throws SQLException { return impl.getCatalogTerm(); }
  public ResultSet getCatalogs() throws SQLException { return impl.getCatalogs(); }
  public ResultSet getClientInfoProperties() throws SQLException { return impl.getClientInfoProperties(); }
  public ResultSet getColumnPrivileges(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getColumnPrivileges(arg0, arg1, arg2, arg3); }
  public ResultSet getColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getColumns(arg0, arg1, arg2, arg3); }
  public Connection getConnection() throws SQLException { return impl.getConnection(); }
  public ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException { return impl.getCrossReference(arg0, arg1, arg2, arg3, arg4, arg5); }
  public int getDatabaseMajorVersion() throws SQLException { return impl.getDatabaseMajorVersion(); }
  public int getDatabaseMinorVersion() throws SQLException { return impl.getDatabaseMinorVersion(); }
  public String getDatabaseProductName() throws SQLException { return impl.getDatabaseProductName(); }
  public String getDatabaseProductVersion() throws SQLException { return impl.getDatabaseProductVersion(); }
  public int getDefaultTransactionIsolation() throws SQLException { return impl.getDefaultTransactionIsolation(); }
  public int getDriverMajorVersion() { return impl.getDriverMajorVersion(); }
  public int getDriverMinorVersion() { return impl.getDriverMinorVersion(); }
  public String getDriverName() throws SQLException { return impl.getDriverName(); }
  public String getDriverVersion() throws SQLException { return impl.getDriverVersion(); }
  public ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException { return impl.getExportedKeys(arg0, arg1, arg2); }
  public String getExtraNameCharacters() throws SQLException { return impl.getExtraNameCharacters(); }
  public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getFunctionColumns(arg0, arg1, arg2, arg3); }
  public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException { return impl.getFunctions(arg0, arg1, arg2); }
  public String getIdentifierQuoteString() throws SQLException { return impl.getIdentifierQuoteString(); }
  public ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException { return impl.getImportedKeys(arg0, arg1, arg2); }
  public ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException { return impl.getIndexInfo(arg0, arg1, arg2, arg3, arg4); }
  public int getJDBCMajorVersion() throws SQLException { return impl.getJDBCMajorVersion(); }
  public int getJDBCMinorVersion() throws SQLException { return impl.getJDBCMinorVersion(); }
  public int getMaxBinaryLiteralLength() throws SQLException { return impl.getMaxBinaryLiteralLength(); }
  public int getMaxCatalogNameLength() throws SQLException { return impl.getMaxCatalogNameLength(); }
  public int getMaxCharLiteralLength() throws SQLException { return impl.getMaxCharLiteralLength(); }
  public int getMaxColumnNameLength() throws SQLException { return impl.getMaxColumnNameLength(); }
  public int getMaxColumnsInGroupBy() throws SQLException { return impl.getMaxColumnsInGroupBy(); }
  public int getMaxColumnsInIndex() throws SQLException { return impl.getMaxColumnsInIndex(); }
  public int getMaxColumnsInOrderBy() throws SQLException { return impl.getMaxColumnsInOrderBy(); }
  public int getMaxColumnsInSelect() throws SQLException { return impl.getMaxColumnsInSelect(); }
  public int getMaxColumnsInTable() throws SQLException { return impl.getMaxColumnsInTable(); }
  public int getMaxConnections() throws SQLException { return impl.getMaxConnections(); }
  public int getMaxCursorNameLength() throws SQLException { return impl.getMaxCursorNameLength(); }
  public int getMaxIndexLength() throws SQLException { return impl.getMaxIndexLength(); }
  public int getMaxProcedureNameLength() throws SQLException { return impl.getMaxProcedureNameLength(); }
  public int getMaxRowSize() throws SQLException { return impl.getMaxRowSize(); }
  public int getMaxSchemaNameLength() throws SQLException { return impl.getMaxSchemaNameLength(); }
  public int getMaxStatementLength() throws SQLException { return impl.getMaxStatementLength(); }
  public int getMaxStatements() throws SQLException { return impl.getMaxStatements(); }
  public int getMaxTableNameLength() throws SQLException { return impl.getMaxTableNameLength(); }
  public int getMaxTablesInSelect() throws SQLException { return impl.getMaxTablesInSelect(); }
  public int getMaxUserNameLength() throws SQLException { return impl.getMaxUserNameLength(); }
  public String getNumericFunctions() throws SQLException { return impl.getNumericFunctions(); }
  public ResultSet getPrimaryKeys(String arg0, String arg1, String arg2) throws SQLException { return impl.getPrimaryKeys(arg0, arg1, arg2); }
  public ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getProcedureColumns(arg0, arg1, arg2, arg3); }
  public String getProcedureTerm() throws SQLException { return impl.getProcedureTerm(); }
  public ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException { return impl.getProcedures(arg0, arg1, arg2); }
  public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException { return impl.getPseudoColumns(arg0, arg1, arg2, arg3); }
  public int getResultSetHoldability() throws SQLException { return impl.getResultSetHoldability(); }
  public RowIdLifetime getRowIdLifetime() throws SQLException { return impl.getRowIdLifetime(); }
  public String getSQLKeywords() throws SQLException { return impl.getSQLKeywords(); }
  public int getSQLStateType() throws SQLException { return impl.getSQLStateType(); }
  public String getSchemaTerm() throws SQLException { return impl.getSchemaTerm(); }
  public ResultSet getSchemas() throws SQLException { return impl.getSchemas(); }
  public ResultSet getSchemas(String arg0, String arg1) throws SQLException { return impl.getSchemas(arg0, arg1); }
  public String getSearchStringEscape() throws SQLException { return impl.getSearchStringEscape(); }
  public String getStringFunctions() throws SQLException { return impl.getStringFunctions(); }
  public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException { return impl.getSuperTables(arg0, arg1, arg2); }
  public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException { return impl.getSuperTypes(arg0, arg1, arg2); }
  public String getSystemFunctions() throws SQLException { return impl.getSystemFunctions(); }
  public ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException { return impl.getTablePrivileges(arg0, arg1, arg2); }
  public ResultSet getTableTypes() throws SQLException { return impl.getTableTypes(); }
  public ResultSet getTables(String arg0, String arg1, String arg2, String[] arg3) throws SQLException { return impl.getTables(arg0, arg1, arg2, arg3); }
  public String getTimeDateFunctions() throws SQLException { return impl.getTimeDateFunctions(); }
  public ResultSet getTypeInfo() throws SQLException { return impl.getTypeInfo(); }
  public ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException { return impl.getUDTs(arg0, arg1, arg2, arg3); }
  public String getURL() throws SQLException { return impl.getURL(); }
  public String getUserName() throws SQLException { return impl.getUserName(); }
  public ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException { return impl.getVersionColumns(arg0, arg1, arg2); }
  public boolean insertsAreDetected(int arg0) throws SQLException { return impl.insertsAreDetected(arg0); }
  public boolean isCatalogAtStart() throws SQLException { return impl.isCatalogAtStart(); }
  public boolean isReadOnly() throws SQLException { return impl.isReadOnly(); }
  public boolean locatorsUpdateCopy() throws SQLException { return impl.locatorsUpdateCopy(); }
  public boolean nullPlusNonNullIsNull() throws SQLException { return impl.nullPlusNonNullIsNull(); }
  public boolean nullsAreSortedAtEnd() throws SQLException { return impl.nullsAreSortedAtEnd(); }
  public boolean nullsAreSortedAtStart() throws SQLException { return impl.nullsAreSortedAtStart(); }
  public boolean nullsAreSortedHigh() throws SQLException { return impl.nullsAreSortedHigh(); }
  public boolean nullsAreSortedLow() throws SQLException { return impl.nullsAreSortedLow(); }
  public boolean othersDeletesAreVisible(int arg0) throws SQLException { return impl.othersDeletesAreVisible(arg0); }
  public boolean othersInsertsAreVisible(int arg0) throws SQLException { return impl.othersInsertsAreVisible(arg0); }
  public boolean othersUpdatesAreVisible(int arg0) throws SQLException { return impl.othersUpdatesAreVisible(arg0); }
  public boolean ownDeletesAreVisible(int arg0) throws SQLException { return impl.ownDeletesAreVisible(arg0); }
  public boolean ownInsertsAreVisible(int arg0) throws SQLException { return impl.ownInsertsAreVisible(arg0); }
  public boolean ownUpdatesAreVisible(int arg0) throws SQLException { return impl.ownUpdatesAreVisible(arg0); }
  public boolean storesLowerCaseIdentifiers() throws SQLException { return impl.storesLowerCaseIdentifiers(); }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return impl.storesLowerCaseQuotedIdentifiers(); }
  public boolean storesMixedCaseIdentifiers() throws SQLException { return impl.storesMixedCaseIdentifiers(); }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return impl.storesMixedCaseQuotedIdentifiers(); }
  public boolean storesUpperCaseIdentifiers() throws SQLException { return impl.storesUpperCaseIdentifiers(); }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return impl.storesUpperCaseQuotedIdentifiers(); }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { return impl.supportsANSI92EntryLevelSQL(); }
  public boolean supportsANSI92FullSQL() throws SQLException { return impl.supportsANSI92FullSQL(); }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { return impl.supportsANSI92IntermediateSQL(); }
  public boolean supportsAlterTableWithAddColumn() throws SQLException { return impl.supportsAlterTableWithAddColumn(); }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { return impl.supportsAlterTableWithDropColumn(); }
  public boolean supportsBatchUpdates() throws SQLException { return impl.supportsBatchUpdates(); }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { return impl.supportsCatalogsInDataManipulation(); }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return impl.supportsCatalogsInIndexDefinitions(); }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return impl.supportsCatalogsInPrivilegeDefinitions(); }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { return impl.supportsCatalogsInProcedureCalls(); }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { return impl.supportsCatalogsInTableDefinitions(); }
  public boolean supportsColumnAliasing() throws SQLException { return impl.supportsColumnAliasing(); }
  public boolean supportsConvert() throws SQLException { return impl.supportsConvert(); }
  public boolean supportsConvert(int arg0, int arg1) throws SQLException { return impl.supportsConvert(arg0, arg1); }
  public boolean supportsCoreSQLGrammar() throws SQLException { return impl.supportsCoreSQLGrammar(); }
  public boolean supportsCorrelatedSubqueries() throws SQLException { return impl.supportsCorrelatedSubqueries(); }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return impl.supportsDataDefinitionAndDataManipulationTransactions(); }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return impl.supportsDataManipulationTransactionsOnly(); }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { return impl.supportsDifferentTableCorrelationNames(); }
  public boolean supportsExpressionsInOrderBy() throws SQLException { return impl.supportsExpressionsInOrderBy(); }
  public boolean supportsExtendedSQLGrammar() throws SQLException { return impl.supportsExtendedSQLGrammar(); }
  public boolean supportsFullOuterJoins() throws SQLException { return impl.supportsFullOuterJoins(); }
  public boolean supportsGetGeneratedKeys() throws SQLException { return impl.supportsGetGeneratedKeys(); }
  public boolean supportsGroupBy() throws SQLException { return impl.supportsGroupBy(); }
  public boolean supportsGroupByBeyondSelect() throws SQLException { return impl.supportsGroupByBeyondSelect(); }
  public boolean supportsGroupByUnrelated() throws SQLException { return impl.supportsGroupByUnrelated(); }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { return impl.supportsIntegrityEnhancementFacility(); }
  public boolean supportsLikeEscapeClause() throws SQLException { return impl.supportsLikeEscapeClause(); }
  public boolean supportsLimitedOuterJoins() throws SQLException { return impl.supportsLimitedOuterJoins(); }
  public boolean supportsMinimumSQLGrammar() throws SQLException { return impl.supportsMinimumSQLGrammar(); }
  public boolean supportsMixedCaseIdentifiers() throws SQLException { return impl.supportsMixedCaseIdentifiers(); }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return impl.supportsMixedCaseQuotedIdentifiers(); }
  public boolean supportsMultipleOpenResults() throws SQLException { return impl.supportsMultipleOpenResults(); }
  public boolean supportsMultipleResultSets() throws SQLException { return impl.supportsMultipleResultSets(); }
  public boolean supportsMultipleTransactions() throws SQLException { return impl.supportsMultipleTransactions(); }
  public boolean supportsNamedParameters() throws SQLException { return impl.supportsNamedParameters(); }
  public boolean supportsNonNullableColumns() throws SQLException { return impl.supportsNonNullableColumns(); }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return impl.supportsOpenCursorsAcrossCommit(); }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return impl.supportsOpenCursorsAcrossRollback(); }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return impl.supportsOpenStatementsAcrossCommit(); }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return impl.supportsOpenStatementsAcrossRollback(); }
  public boolean supportsOrderByUnrelated() throws SQLException { return impl.supportsOrderByUnrelated(); }
  public boolean supportsOuterJoins() throws SQLException { return impl.supportsOuterJoins(); }
  public boolean supportsPositionedDelete() throws SQLException { return impl.supportsPositionedDelete(); }
  public boolean supportsPositionedUpdate() throws SQLException { return impl.supportsPositionedUpdate(); }
  public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException { return impl.supportsResultSetConcurrency(arg0, arg1); }
  public boolean supportsResultSetHoldability(int arg0) throws SQLException { return impl.supportsResultSetHoldability(arg0); }
  public boolean supportsResultSetType(int arg0) throws SQLException { return impl.supportsResultSetType(arg0); }
  public boolean supportsSavepoints() throws SQLException { return impl.supportsSavepoints(); }
  public boolean supportsSchemasInDataManipulation() throws SQLException { return impl.supportsSchemasInDataManipulation(); }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { return impl.supportsSchemasInIndexDefinitions(); }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return impl.supportsSchemasInPrivilegeDefinitions(); }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { return impl.supportsSchemasInProcedureCalls(); }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { return impl.supportsSchemasInTableDefinitions(); }
  public boolean supportsSelectForUpdate() throws SQLException { return impl.supportsSelectForUpdate(); }
  public boolean supportsStatementPooling() throws SQLException { return impl.supportsStatementPooling(); }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return impl.supportsStoredFunctionsUsingCallSyntax(); }
  public boolean supportsStoredProcedures() throws SQLException { return impl.supportsStoredProcedures(); }
  public boolean supportsSubqueriesInComparisons() throws SQLException { return impl.supportsSubqueriesInComparisons(); }
  public boolean supportsSubqueriesInExists() throws SQLException { return impl.supportsSubqueriesInExists(); }
  public boolean supportsSubqueriesInIns() throws SQLException { return impl.supportsSubqueriesInIns(); }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { return impl.supportsSubqueriesInQuantifieds(); }
  public boolean supportsTableCorrelationNames() throws SQLException { return impl.supportsTableCorrelationNames(); }
  public boolean supportsTransactionIsolationLevel(int arg0) throws SQLException { return impl.supportsTransactionIsolationLevel(arg0); }
  public boolean supportsTransactions() throws SQLException { return impl.supportsTransactions(); }
  public boolean supportsUnion() throws SQLException { return impl.supportsUnion(); }
  public boolean supportsUnionAll() throws SQLException { return impl.supportsUnionAll(); }
  public boolean updatesAreDetected(int arg0) throws SQLException { return impl.updatesAreDetected(arg0); }
  public boolean usesLocalFilePerTable() throws SQLException { return impl.usesLocalFilePerTable(); }
  public boolean usesLocalFiles() throws SQLException { return impl.usesLocalFiles(); }
}
