/*
 * Passes each DataSession call to a delegate session built from a Connection3 by DataSession.of.
 * When that delegate is null, void calls do nothing and the other calls return fixed defaults.
 * isActive and getAutoCommit return true, and most catalog lookups return empty arrays. Primary
 * keys, indexes, createQuery, getRowDescriptor and execute return null, so callers must check
 * those results. finish reaches the delegate only when it is Finishable, and closeQuietly does
 * nothing at this level.
 */
package ValdeRo;

public abstract class DelegatingSession implements DataSession, Finishable {
   /**
    * May be null; every method tests it before forwarding and falls back to its default otherwise.
    */
   protected DataSession delegate = null;
   /**
    * Stored as given to the constructor; protected, like delegate.
    */
   protected DatabaseConnection session;

   public DelegatingSession(DatabaseConnection session, Connection3 delegate) {
      this.session = session;
      // Whatever DataSession.of returns is kept as is, including null, which switches every method
      // to its default.
      this.delegate = DataSession.of(delegate);
   }

   @Override
   public boolean isActive() throws Exception {
      // With no delegate, the session counts as active.
      return this.delegate != null ? this.delegate.isActive() : true;
   }

   @Override
   public void setAutoCommit(boolean autoCommit) throws Exception {
      if (this.delegate != null) {
         this.delegate.setAutoCommit(autoCommit);
      }
   }

   @Override
   public boolean getAutoCommit() throws Exception {
      // Reports auto-commit on when no delegate exists, which matches setAutoCommit doing nothing
      // in that case.
      return this.delegate != null ? this.delegate.getAutoCommit() : true;
   }

   @Override
   public void beginTxn() throws Exception {
      if (this.delegate != null) {
         this.delegate.beginTxn();
      }
   }

   @Override
   public void commitTxn() throws Exception {
      if (this.delegate != null) {
         this.delegate.commitTxn();
      }
   }

   @Override
   public void rollbackTxn() throws Exception {
      if (this.delegate != null) {
         this.delegate.rollbackTxn();
      }
   }

   @Override
   public void setFetchSize(int size) throws Exception {
      if (this.delegate != null) {
         this.delegate.setFetchSize(size);
      }
   }

   /**
    * Empty here: neither the delegate nor the session is touched.
    */
   @Override
   public void closeQuietly() throws Exception {
   }

   @Override
   public TypeInfo[] getTypes() throws Exception {
      // Returns an empty array with no delegate, so callers can iterate without a null test.
      return this.delegate != null ? this.delegate.getTypes() : new TypeInfo[0];
   }

   @Override
   public NamedValues[] getSchemas(String catalog) throws Exception {
      return this.delegate != null ? this.delegate.getSchemas(catalog) : new NamedValues[0];
   }

   @Override
   public CatalogEntry[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
      return this.delegate != null ? this.delegate.getTables(catalog, schema, table, types) : new CatalogEntry[0];
   }

   @Override
   public ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
      // The empty ColumnInfo[] is returned as ColumnSpec[], which array covariance allows because
      // ColumnInfo is a ColumnSpec type.
      return this.delegate != null ? this.delegate.getColumns(catalog, schema, table, column) : new ColumnInfo[0];
   }

   @Override
   public KeyReference[] getImportedKeys(String catalog, String schema, String table) throws Exception {
      return this.delegate != null ? this.delegate.getImportedKeys(catalog, schema, table) : new KeyReference[0];
   }

   @Override
   public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
      // Unlike the other catalog lookups, this one and getIndexes return null, not an empty array,
      // when there is no delegate.
      return this.delegate != null ? this.delegate.getPrimaryKeys(catalog, schema, table) : null;
   }

   @Override
   public ForeignKeyInfo[] getIndexes(String catalog, String schema, String table, int flags) throws Exception {
      return this.delegate != null ? this.delegate.getIndexes(catalog, schema, table, flags) : null;
   }

   @Override
   public RoutineRecord[] getTablePrivileges(String catalog, String schema, String table) throws Exception {
      return this.delegate != null ? this.delegate.getTablePrivileges(catalog, schema, table) : new RoutineRecord[0];
   }

   @Override
   public ColumnDescriptor[] getColumnPrivileges(String catalog, String schema, String table) throws Exception {
      return this.delegate != null ? this.delegate.getColumnPrivileges(catalog, schema, table) : new ColumnDescriptor[0];
   }

   @Override
   public RoutineRecord[] getExportedKeys(String catalog, String schema, String table) throws Exception {
      return this.delegate != null ? this.delegate.getExportedKeys(catalog, schema, table) : new RoutineRecord[0];
   }

   @Override
   public ColumnDescriptor[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
      return this.delegate != null ? this.delegate.getProcedureColumns(catalog, schema, procedure) : new ColumnDescriptor[0];
   }

   @Override
   public DatabaseConnection2 createQuery(QuerySpec spec) throws Exception {
      // createQuery, getRowDescriptor and execute all return null without a delegate, so a caller
      // that chains them has to stop at the first null.
      return this.delegate != null ? this.delegate.createQuery(spec) : null;
   }

   @Override
   public ResultMetadata getRowDescriptor(DatabaseConnection2 query) throws Exception {
      return this.delegate != null ? this.delegate.getRowDescriptor(query) : null;
   }

   @Override
   public Connection2 execute(DatabaseConnection2 query, ColumnList columns, int flags) throws Exception {
      return this.delegate != null ? this.delegate.execute(query, columns, flags) : null;
   }

   @Override
   public void cancelQuery() throws Exception {
      if (this.delegate != null) {
         this.delegate.cancelQuery();
      }
   }

   @Override
   public void clearWarnings() throws Exception {
      if (this.delegate != null) {
         this.delegate.clearWarnings();
      }
   }

   @Override
   public void releaseSavepoint() throws Exception {
      if (this.delegate != null) {
         this.delegate.releaseSavepoint();
      }
   }

   @Override
   public DataSession getDelegate() throws Exception {
      // Returns the delegate itself, which may be null.
      return this.delegate;
   }

   @Override
   public void closeQuery(DatabaseConnection2 query) throws Exception {
      if (this.delegate != null) {
         this.delegate.closeQuery(query);
      }
   }

   @Override
   public void finish() throws Exception {
      // instanceof is false for a null delegate, so no separate null test is needed.
      if (this.delegate instanceof Finishable) {
         ((Finishable)this.delegate).finish();
      }
   }
}
