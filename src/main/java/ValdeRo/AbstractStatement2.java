/*
 * Serves as the base for statements that run SQL text on a PgConnection2 connection and expose the
 * current row by column name. Rows are read through the inherited peekRow and nextRow, which also
 * set a loaded flag. Column definitions and a lower-cased name-to-value table are then filled,
 * either from a caller-supplied table or from the current row. Server-side names come lazily from
 * the connection's sequence: a statement name when the connection allows reusing one, and a portal
 * name only inside a transaction block. executeStatement can instead build placeholder result
 * columns from operation or error strings, and subclasses supply the request through createResult.
 */
package ValdeRo;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class AbstractStatement2
extends QueryResultBase
implements ResultAccessor
{
  protected AbstractStatement2(String str, PgConnection2 dbConnection, Element element)
  {
    this(str, null, 0, dbConnection, element);
  }




  protected AbstractStatement2(String str, ColumnList columnList, int i, PgConnection2 dbConnection, Element element)
  {
    super(dbConnection);
    this.sql = str;
    this.columns = columnList;
    this.mode = i;
    this.metadata = element;
  }




  /**
   * Builds the value table at most once. It does nothing without column definitions or when a
   * table already exists, and it peeks the first row if no row has been read yet, so that values
   * are available.
   */
  private void loadValuesByName()
    throws Exception
  {
    if ((this.columnDefs == null) ||
      (this.valuesByName != null)) {
      return;
    }
    if (!this.loaded)
    {
      peekRow();
    }

    // Keys are lower-cased, and getValue lower-cases its argument, so "UserId" and "userid" find
    // the same entry; two columns whose names differ only by case share one key, and the later one
    // is kept.
    this.valuesByName = new Hashtable();
    for (ColumnSpec columnSpec : getColumnDescriptors()) {
      Object value = getValue(columnSpec.getId(), columnSpec.getType());
      this.valuesByName.put(columnSpec.getName().toLowerCase(), new CachedValue(value, columnSpec.getType()));
    }
  }



  protected void resetCancelAndCheck()
  {
    this.columns = new ColumnList();
  }

  /**
   * Returns the cached statement name. It is created as "ST" plus the next connection sequence
   * number only when asked and when the connection allows it, and it is then reused until
   * executeFetch closes it.
   */
  protected String fetchNextRow(boolean flag) {
    if ((this.statementName == null) && (flag) && (getConnection().isAllowSameCursor())) {
      this.statementName = new StringBuilder().append("ST").append(getConnection().nextSequence()).toString();
    }
    return this.statementName;
  }

  /**
   * Doubles each double quote, so a"b becomes a""b.
   */
  protected static String trimNumeric(String str) {
    return str.replace("\"", "\"\"");
  }

  /**
   * Creates a portal name, "P" plus the next sequence number, only when asked and when the
   * connection is inside a transaction block; otherwise it returns the existing name, which may be
   * null.
   */
  protected String getPortalName(boolean flag) {
    if ((this.portalName == null) && (flag) && (getConnection().getTransactionState() == BlockState.InBlock)) {
      this.portalName = new StringBuilder().append("P").append(getConnection().nextSequence()).toString();
    }
    return this.portalName;
  }

  protected void hexToBytes(String str) {
    this.sql = str;
  }

  protected String refreshCancelFlag() {
    return this.sql;
  }

  protected ColumnList getParameters()
  {
    return this.columns;
  }

  protected void setMode(int i)
  {
    this.mode = i;
  }

  protected int getMode()
  {
    return this.mode;
  }

  /**
   * Column definitions must be stored first, because loadValuesByName returns early when they are
   * null. A null table builds the values from the current row, but a table that already exists is
   * kept as it is.
   */
  protected void setColumnsAndValues(List<ColumnDescriptor> list, Hashtable<String, CachedValue> hashtable)
    throws Exception
  {
    this.columnDefs = list;

    if (hashtable == null) {
      loadValuesByName();
    } else {
      this.valuesByName = hashtable;
    }
  }

  protected Hashtable<String, CachedValue> getValuesByName() { return this.valuesByName; }

  @Override
  public boolean supportsScrollBack()
  {
    return this.metadata.isReady();
  }

  /**
   * Setting loaded before reading lets loadValuesByName skip its own peek once a row has been
   * read.
   */
  @Override
  protected boolean peekRow()
    throws Exception
  {
    this.loaded = true;
    return super.peekRow();
  }

  @Override
  public boolean nextRow()
    throws Exception
  {
    this.loaded = true;
    return super.nextRow();
  }

  @Override
  protected boolean isSuspended()
  {
    return (this.metadata != null) && (this.metadata.matches(getConnection().getDriverProperties().getActiveElement()));
  }

  @Override
  protected boolean isCancelRequested()
  {
    return (this.metadata != null) && (this.metadata.isClosed());
  }

  @Override
  protected void applyFetchSizes(long[] sizes)
    throws Exception
  {
  }

  @Override
  protected int[] computeColumnSizes() { return null; }



  /**
   * Adds string placeholder columns only when the result has none: empty gives zero columns, and
   * otherwise there is one column per name. The first column takes firstColumnName and the rest
   * are Tip1, Tip2 and so on, so three operation strings give Operation, Tip1, Tip2. Only the
   * count of names is used, not their text.
   */
  private void addPseudoColumns(boolean empty, String[] names, String tableName, String firstColumnName)
    throws Exception
  {
    if ((getColumnDescriptors() == null))
    {
      int i = empty ? 0 : names.length;
      SchemaColumnInfo[] columnInfos = new SchemaColumnInfo[i];
      short[] flags = new short[i];
      for (int j = 0; j < i; j++) {
        String str = j == 0 ? firstColumnName : new StringBuilder().append("Tip").append(j).toString();
        columnInfos[j] = new SchemaColumnInfo(j, "", "", tableName, tableName, str, str, 12, 0, 100, 0, 0, false, false, false, false, false, false, false, "", "", null);
      }


      setRowInfo(createColumnInfo(columnInfos, true), flags);
    }
  }

  // Returns the last element as a number when it consists only of digits.
  private int parseLastIndex(String[] parts, int defaultValue)
  {
    // Needs at least two parts: {"INSERT","0","5"} gives 5, while {"UPDATE"} or {"X","abc"} give
    // the default. A digit run beyond the int range makes parseInt throw.
    if (parts.length > 1)
    {
      String str = parts[(parts.length - 1)];
      Pattern pattern = Pattern.compile("\\d+");

      Matcher matcher = pattern.matcher(str);
      boolean matches = matcher.matches();
      if (matches)
      {
        return Integer.parseInt(parts[(parts.length - 1)]);
      }
    }
    return defaultValue;
  }

  /**
   * With operations on a cursor-based statement that is not forced, this returns -1 and adds no
   * columns; otherwise it returns the numeric last operation element, or 0. Errors yield the
   * columns Error, Tip1 and so on, and return 0. With neither, an empty column set is installed if
   * none exists. Any exception, including a NumberFormatException from parseLastIndex, ends in 0.
   */
  @Override
  protected int executeStatement(boolean empty, String[] operations, String[] errors, boolean force)
  {
    try
    {
      if (operations != null) {
        if ((!this.isCursorBased()) || (force))
        {

          addPseudoColumns(empty, operations, "pseudo", "Operation");
        } else {
          int i = -1;
          return i;
        }
        int j = parseLastIndex(operations, 0);
        return j;
      }
      if (errors != null) {
        addPseudoColumns(false, errors, "pseudo", "Error");
        return 0;
      }
      if (getColumnDescriptors() == null) {
        setRowInfo(createColumnInfo(new SchemaColumnInfo[0], true), new short[0]);
      }

      return 0;
    }
    catch (Exception e) {}
    return 0;
  }








  @Override
  protected int computeRowCount()
  {
    return -1;
  }






  /**
   * Only a closing fetch releases the statement name on the connection; clearing the name lets a
   * later fetchNextRow(true) create a fresh one.
   */
  @Override
  protected void executeFetch(boolean close)
    throws Exception
  {
    if (!close) {
      return;
    }
    getConnection().closeStatement(this.statementName, this);
    this.statementName = null;
  }


  @Override
  public ColumnDescriptor[] getColumnDefs()
  {
    if (this.columnDefs == null) {
      return new ColumnDescriptor[0];
    }
    return (ColumnDescriptor[])this.columnDefs.toArray(new ColumnDescriptor[this.columnDefs.size()]);
  }



  /**
   * Looks up the cached value by its lower-cased name. A null or empty name, a table not yet
   * built, or an unknown name each give null.
   */
  @Override
  public Object getValue(String name, int type)
    throws Exception
  {
    if (StringUtils.isNullOrEmpty(name)) {
      return null;
    }
    if (this.valuesByName == null) {
      return null;
    }
    String str = name.toLowerCase();
    CachedValue value = null;
    if (this.valuesByName.containsKey(str)) {
      value = (CachedValue)this.valuesByName.get(str);
    }
    return value == null ? null : value.getValue();
  }





  @Override
  public boolean hasMoreRows()
  {
    return true;
  }



  // Type code 2000 reads the raw object of the first column.
  @Override
  public Object getValueByCode(int type)
    throws Exception
  {
    return type == 2000 ? getObjectAt(0) : convertValue(0, type);
  }

  @Override
  protected String getCommandTag() {
    return this.metadata.getName();
  }

  @Override
  protected String getCursorName() {
    return this.metadata.getLabel();
  }

  @Override
  protected int getFetchSize() {
    return this.metadata.getPriority();
  }

  @Override
  protected AbstractResult createRequest(boolean flag1, boolean flag2)
    throws Exception
  {
    return null;
  }

  @Override
  protected void cleanupQuery() throws Exception
  {
  }

  /**
   * When ModeUtils judges the mode holdable, the result is marked holdable before fetching.
   * completeFetch(true) then registers a GeneratedKeysResult for this statement in the result
   * registry of the driver properties.
   */
  @Override
  protected void prepareFetch() throws Exception
  {
    if (ModeUtils.isHoldable(this.mode)) {
      markHoldable();
    }
  }

  @Override
  protected void completeFetch(boolean flag) throws Exception
  {
    if (flag) {
      if (!ModeUtils.isHoldable(this.mode)) return;
      DriverProperties properties = getConnection().getDriverProperties();
      GeneratedKeysResult keysResult = new GeneratedKeysResult(this, properties);

      properties.getResultRegistry().register(keysResult);
    }
  }

  /*
   * Running the statement.
   */

  /**
   * Runs the statement: the request is sent and the first rows (or all of them) are read.
   *
   * @param pipelined true to fetch the rows in batches as the result is read; false to read
   *        them all at once
   */
  public void setReuseCursor(boolean pipelined) throws Exception
  {
    startFetch(pipelined);
  }

  /**
   * Makes the request that runs the statement.
   *
   * @param type the type of request asked for (Default: the statement chooses)
   * @param pipelined true to hand the rows over in batches
   * @param suspended the third flag of the request (see AbstractResult)
   */
  protected abstract AbstractResult createResult(MessageType type, boolean pipelined, boolean suspended) throws Exception;

  @Override
  protected AbstractResult buildFetchRequest(MessageType type, boolean pipelined, boolean suspended) throws Exception
  {
    return createResult(type, pipelined, suspended);
  }

  /** Returns the SQL text of the statement. */
  public String getQueryText()
  {
    return this.sql;
  }

  /** Returns the time allowed for the statement, in seconds (that of the connection). */
  protected int getTimeout()
  {
    return getConnection().getTimeout();
  }

  private String statementName;
  private String portalName;
  private Element metadata;
  private boolean loaded;
  private int mode;
  private String sql;
  private ColumnList columns;
  private List<ColumnDescriptor> columnDefs;
  private Hashtable<String, CachedValue> valuesByName;
  static class CachedValue { private Object value;
    private int typeCode;

    public CachedValue(Object obj, int typeCode) { this.typeCode = typeCode;
      this.value = obj;
    }

    public Object getValue() {
      return this.value;
    } }

}
