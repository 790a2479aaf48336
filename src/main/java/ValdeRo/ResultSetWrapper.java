package ValdeRo;

import java.util.Hashtable;

public class ResultSetWrapper extends ResultSetBase {
   private RowBuffer source;

   public ResultSetWrapper(DriverProperties properties, ColumnDefault defaults, RowBuffer source) {
      super(properties, defaults);
      this.source = source;
   }

   /**
    * Reads the live result of a CACHE statement into memory, keeping the columns of the
    * statement's column list (under their names in the cache) or else all of them.
    *
    * @param live the live result
    * @param table the cached table of a query on one table (its column types are kept), or null
    * @param columns the column list of the statement, or null for all the columns
    * @param options the options of the cache (dataFlags 4: trim the text values)
    * @param complexQuery whether the query joins or nests tables (the cached types are then not used)
    */
   public ResultSetWrapper(LiveResultSet live, CachedTable table, ColumnDefinitions<CacheColumn> columns, CacheOptions options, boolean complexQuery) throws Exception {
      super(null, null);
      ColumnInfo[] liveColumns = live.getColumns();
      int[] indexes;
      String[] aliases;
      if (columns == null || columns.isEmpty()) {
         indexes = new int[liveColumns.length];
         aliases = new String[liveColumns.length];
         for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
            aliases[i] = liveColumns[i].getOwner();
         }
      } else {
         indexes = new int[columns.size()];
         aliases = new String[columns.size()];
         for (int i = 0; i < indexes.length; i++) {
            indexes[i] = ResultDecorator.indexOf(liveColumns, columns.get(i).getName());
            if (indexes[i] < 0) {
               throw new SqlException("42S22", "The column [" + columns.get(i).getName() + "] does not exist.");
            }
            aliases[i] = columns.get(i).getAlias();
         }
      }
      ColumnInfo[] result = new ColumnInfo[indexes.length];
      for (int i = 0; i < indexes.length; i++) {
         ColumnInfo column = liveColumns[indexes[i]];
         int type = column.getType();
         if (table != null && !complexQuery) {
            int cached = table.findColumn(column.getName(), null);
            if (cached >= 0) {
               type = table.getColumns()[cached].getType();
            }
         }
         result[i] = ResultDecorator.copy(column, aliases[i], type);
      }
      boolean trim = options != null && (options.dataFlags & 4) != 0;
      RowBuffer buffer = new RowBuffer();
      while (live.next()) {
         Object[] row = new Object[indexes.length];
         for (int i = 0; i < indexes.length; i++) {
            Object value = live.getValueAt(indexes[i], result[i].getType());
            row[i] = trim && value instanceof String ? ((String) value).trim() : value;
         }
         buffer.add(row);
      }
      live.close();
      this.source = buffer;
      this.setColumns(result);
   }

   @Override
   public void applyOptions(Hashtable<String, CachedTable> tables) throws Exception {
      super.applyOptions(tables);
   }

   @Override
   public int getRowCount() {
      return this.source != null ? this.source.size() : 0;
   }

   @Override
   protected Object fetchRow(int row) throws Exception {
      return this.source != null ? this.source.getRow(this.rowContext, row) : null;
   }

   @Override
   void replaceSource(Object newSource) throws Exception {
      if (this.source != null && !this.sharedSource) {
         this.source.release();
      }

      this.source = (RowBuffer)newSource;
      this.setPosition(-1);
   }
}
