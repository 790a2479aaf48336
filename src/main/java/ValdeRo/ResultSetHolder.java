package ValdeRo;

import java.util.Date;
import java.util.Vector;

/**
 * Result sets are used with this class to prepare the data before it is
 * sent to the client.
 */
class ResultSetHolder extends AbstractMarker {

   /* Holds the columns of the result set */
   private ColumnInfo[] columns;
   /* The rows are held by this Vector */
   private Vector rows;
   /* If this variable is set to true, the result set has been loaded. */
   private boolean loaded;
   /* The name of the result set. */
   private String name;
   /* Is true id asynchron mode. */
   private boolean streamMode = false;
   /* ist die reader verbindung zum lesen der daten. */
   private Connection2 reader;


   /**
    * Creates a new empty result set.
    *
    * @param name The name of the result set.
    * @param columns The columns of the result set.
    */
   public ResultSetHolder(String name, ColumnInfo[] columns) {
      this.name = name;
      this.columns = columns;
      this.rows = new Vector();
      this.loaded = false;
   }


   /**
    * Creates a new result set with a given result row.
    *
    * @param name The name of the result set.
    * @param columns The columns of the result set.
    * @param row The row that should be added to the result set.
    */
   public ResultSetHolder(String name, ColumnInfo[] columns, ResultRow row) {
      this.name = name;
      this.columns = columns;
      this.rows = new Vector();
      this.rows.add(row);
      this.loaded = false;
   }


   /**
    * Creates a new result set with the given result rows.
    *
    * @param name The name of the result set.
    * @param columns The columns of the result set.
    * @param rows A Vector with the rows that should be added to this
    *             result set.
    */
   public ResultSetHolder(String name, ColumnInfo[] columns, Vector rows) {
      this.name = name;
      this.columns = columns;
      this.rows = rows;
      this.loaded = false;
   }


   /**
    * Creates a new resultset in streammode. the rows were read on demand from the reader.
    *
    * @param type The stream mode flag.
    * @param columns The columns of the result set.
    * @param reader the active reader.
    */
   public ResultSetHolder(boolean type, ColumnInfo[] columns, Connection2 reader) {
      this.name = null;
      this.streamMode = type;
      this.columns = columns;
      this.rows = null;
      this.reader = reader;
      this.loaded = false;
   }


   /**
    * Creates a new result set that reads its rows from the given reader.
    *
    * @param name The name of the result set.
    * @param columns The columns of the result set.
    * @param reader the active reader.
    */
   public ResultSetHolder(String name, ColumnInfo[] columns, Connection2 reader) {
      this.name = name;
      this.columns = columns;
      this.rows = null;
      this.reader = reader;
      this.loaded = false;
   }


   /**
    * Creates a result set of rows, with the columns a listing describes (ShowColumns): each
    * row's value is read by the column's name, and the column is headed by its label.
    */
   public ResultSetHolder(String name, ColumnDescriptor[] columns, Vector rows) {
      this(name, columnsOf(columns), rows);
   }

   /**
    * Creates a result set read from a reader, with the columns a listing describes.
    */
   public ResultSetHolder(String name, ColumnDescriptor[] columns, Connection2 reader) {
      this(name, columnsOf(columns), reader);
   }

   private static ColumnInfo[] columnsOf(ColumnDescriptor[] columns) {
      ColumnInfo[] result = new ColumnInfo[columns.length];
      for (int i = 0; i < columns.length; i++) {
         ColumnDescriptor c = columns[i];
         result[i] = new ColumnInfo(i, null, c.getSchemaName(), c.getTableName(), c.getLabel(), c.getName(), null,
               c.getTypeCode(), c.getSize(), c.getSize(), c.getDecimalDigits(), false, true, false, false, true, false,
               false, null, null, null);
      }
      return result;
   }

   public Connection2 getReader() {
      return this.reader;
   }


   public void close() {
      if (this.reader != null) {
         try {
            this.reader.close();
         } catch (Exception e) {
            // ignore.
         }
      }

      this.columns = null;
      this.rows = null;
      this.reader = null;
   }


   public boolean isStreaming() {
      return (this.rows == null && this.reader != null);
   }


   public boolean hasNextRow() throws Exception {
      if (this.isStreaming()) {
         return this.reader.next();
      }
      return false;
   }


   /**
    * @return The name of the result set.
    */
   public String getName() {
      return name;
   }


   public boolean isStreamMode() {
      return this.streamMode;
   }


   /**
    * @return If the result set has been loaded.
    */
   public boolean isLoaded() {
      return this.loaded;
   }


   /**
    * Sets a new loaded value.
    *
    * @param state If true, the resultset was loaded entirely.
    */
   public void setLoaded(boolean state) {
      this.loaded = state;
   }


   /**
    * @return The count of columns the result set has.
    */
   public int getColumnCount() {
      return this.columns.length;
   }


   /**
    * @return The count of rows the result set has.
    */
   public int getRowCount() {
      return (this.rows == null ? 0 : this.rows.size());
   }


   /**
    * Returns the value of a cell of the current row of the reader.
    *
    * @param column The column of the cell.
    *
    * @return The value of the cell.
    *
    * @throws Exception when any problems occur.
    */
   public Object getValue(int column) throws Exception {
      return this.reader.getObject(column);
   }


   /**
    * Returns a column of the result set.
    *
    * @param index The number of the column to return.
    *
    * @return The column with the given number.
    */
   public ColumnInfo getColumn(int index) {
      return this.columns[index];
   }


   /**
    * Returns the value of a cell in the result set on the PostgreSQL
    * V3 format.
    *
    * @param row The row of the cell.
    * @param column The column of the cell.
    *
    * @return The value of the cell on the PostgreSQL specific format of the
    *         client-server connection.
    *
    * @throws ProtocolException2 when any errors occur.
    */
   public String getStringValue(int row, int column) throws ProtocolException2 {
      if (row == -1) {
         // read the value from the reader in stream mode.
         // Date and time values are formatted like 'yyyy-MM-dd HH:mm:ss'.
         return this.readStreamString(column);
      }
      return this.getFormattedValue(row, column, true);
   }


   private String readStreamString(int column) throws ProtocolException2 {
      if (!this.isStreaming()) {
         throw new ProtocolException2(3, Messages.format("The stream mode is expected."));
      }

      if (column < -1 || column >= this.getColumnCount()) {
         throw new ProtocolException2(3, Messages.format("The index '{0}' is out of range.", Integer.valueOf(column)));
      }

      try {
         final ColumnInfo colInfo = this.columns[column];
         int i = colInfo.getType();

         switch(i) {
            case 7:
            case 10:
            case 11:
            case 12:
               return ResultSetHolder.formatTemporal(i, ResultSetHolder.readObject(this.reader, column));

            default:
               return ValueFormatter.format(colInfo.getType(), ResultSetHolder.readStringObject(this.reader, column));
         }
      } catch (Exception e) {
         throw new ProtocolException2(3, ErrorTexts.getMessage(e));
      }
   }


   /**
    * Returns the value of a cell in the result set on the PostgreSQL
    * V3 format.
    *
    * @param row The row of the cell.
    * @param column The column of the cell.
    * @param converting If true, the value is converted for the column type.
    *
    * @return The value of the cell on the PostgreSQL specific format of the
    *         client-server connection.
    *
    * @throws ProtocolException2 when any errors occur.
    */
   private String getFormattedValue(int row, int column, boolean converting) throws ProtocolException2 {
      // Check if the row-number is in range
      if (row < -1 || row >= this.getRowCount()) {
         throw new ProtocolException2(3, Messages.format("The index '{0}' is out of range.", Integer.valueOf(row)));
      }

      // Check if the column number is in range
      if (column < -1 || column >= this.getColumnCount()) {
         throw new ProtocolException2(3, Messages.format("The index '{0}' is out of range.", Integer.valueOf(column)));
      }

      // Get the needed row
      ResultRow tmpRow = (ResultRow)this.rows.get(row);

      // Get the current column of the current row
      ColumnInfo myColumn = this.columns[column];

      if(tmpRow == null || myColumn == null) {
         return null;
      }

      try {
         String value = tmpRow.getValue(myColumn.getName());
         return (!converting ? value : ValueFormatter.format(myColumn.getType(), value));

      }
      catch(SqlException se) {
         return null;
      }
   }


   /**
    * read the next object.
    *
    * @param column the next column.
    *
    * @throws Exception if any errors occur.
    */
   private static Object readObject(Connection2 reader, int column) throws Exception {
      return reader.getObject(column);
   }


   /**
    * read the next object as string.
    *
    * @param column the next column.
    *
    * @throws Exception if any errors occur.
    */
   private static String readStringObject(Connection2 reader, int column) throws Exception {
      return (String)reader.getValueAs(column, 12);
   }


   /**
    * get the value and convert it into a string.
    *
    * @param value the value that must be converted.
    *
    * @return the created string or null is the value is null.
    */
   private static String formatTemporal(int id, Object value) {
      if (value == null) {
         return null;
      }

      TimestampValue val;
      if (value instanceof TimestampValue) {
         val = (TimestampValue)value;
      }
      else if (value instanceof Date) {
         val = new TimestampValue((Date)value);
      }
      else {
         return null;
      }

      switch(id) {
         case 10:
            return TypeConverter.DEFAULT.format(val, "yyyy-MM-dd");

         case 11:
            return TypeConverter.DEFAULT.format(val, "HH:mm:ss");

         default:
            return TypeConverter.DEFAULT.format(val, "yyyy-MM-dd HH:mm:ss");
      }
   }
}
