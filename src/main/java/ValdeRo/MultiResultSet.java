/*
 * Presents several result sets as one cursor that can move forward and backward. Sets are appended
 * with addResultSet. next and previous work on the current set and, when it runs out, step to the
 * neighbouring set and keep trying until one yields a row or the list ends. A shared row counter
 * spans all sets and gates the readers, while metadata, column counts and row counts come from
 * whichever set is current.
 */
package ValdeRo;

import java.util.Vector;

public class MultiResultSet
  implements Connection2
{
  private Vector<Connection2> resultSets = new Vector();
  /**
   * Counts rows across all sets, starting from zero. The value -1 means no next has succeeded yet,
   * and getObject and getValueAt refuse to read in that state.
   */
  private int rowIndex = -1;
  /**
   * Index into resultSets. It changes only in nextResultSet and previousResultSet, so every other
   * method acts on the set it points at.
   */
  private int currentSet = 0;
  
  public void addResultSet(Connection2 rs)
    throws SqlException
  {
    if (rs == null) {
      throw new SqlException("MultipleResultSet", "The result set can be null");
    }
    this.resultSets.add(rs);
  }
  
  /**
   * Advances currentSet as a side effect and returns the new set. At the last set it returns null
   * and leaves currentSet unchanged.
   */
  private Connection2 nextResultSet()
  {
    if (this.currentSet + 1 < this.resultSets.size()) {
      return (Connection2)this.resultSets.get(++this.currentSet);
    }
    return null;
  }
  
  private Connection2 previousResultSet()
  {
    if (this.currentSet - 1 >= 0) {
      return (Connection2)this.resultSets.get(--this.currentSet);
    }
    return null;
  }
  
  @Override
  public boolean previous()
    throws SqlException
  {
    try
    {
      boolean status = ((Connection2)this.resultSets.get(this.currentSet)).previous();
      if (!status) {
        do
        {
          Connection2 rs = previousResultSet();
          if (rs == null) {
            break;
          }
          status = rs.previous();
        } while (!status);
      }
      if (status) {
        this.rowIndex -= 1;
      }
      return status;
    }
    catch (Exception ex)
    {
      throw new SqlException("MultipleResultSet", ExceptionUtils.describe(ex));
    }
  }
  
  @Override
  public boolean next()
    throws SqlException
  {
    try
    {
      // An empty list gives false at once, and nextResultSet then returns null, so the loop ends
      // without touching any set.
      boolean status = (this.resultSets.size() > 0) && (((Connection2)this.resultSets.get(this.currentSet)).next());
      if (!status) {
        do
        {
          // Example: sets with 2, 0 and 1 rows. The third next finds the first set exhausted,
          // skips the empty second set and takes the third set's row, leaving rowIndex at 2.
          Connection2 rs = nextResultSet();
          if (rs == null) {
            break;
          }
          status = rs.next();
        } while (!status);
      }
      if (status) {
        this.rowIndex += 1;
      }
      return status;
    }
    catch (Exception ex)
    {
      throw new SqlException("MultipleResultSet", ExceptionUtils.describe(ex));
    }
  }
  
  @Override
  public boolean absolute(int row)
    throws SqlException
  {
    try
    {
      // Only the current set is positioned, and rowIndex takes the requested row rather than a
      // count that includes earlier sets.
      boolean status = ((Connection2)this.resultSets.get(this.currentSet)).absolute(row);
      if (status) {
        this.rowIndex = row;
      }
      return status;
    }
    catch (Exception e)
    {
      throw new SqlException("WrapperResultSet", ExceptionUtils.describe(e));
    }
  }
  
  @Override
  public void close()
    throws SqlException
  {
    try
    {
      // Sets close in insertion order. An exception from one set ends the loop and is rethrown as
      // SqlException.
      for (Connection2 rs : this.resultSets) {
        rs.close();
      }
    }
    catch (Exception e)
    {
      throw new SqlException("WrapperResultSet", ExceptionUtils.describe(e));
    }
  }
  
  @Override
  public ColumnInfo[] getMetaData()
    throws SqlException
  {
    try
    {
      // With no sets added, an empty metadata array is returned instead of indexing the empty
      // list.
      if (this.resultSets.size() <= 0) {
        return new SchemaColumnInfo[0];
      }
      return ((Connection2)this.resultSets.get(this.currentSet)).getMetaData();
    }
    catch (Exception e)
    {
      throw new SqlException("WrapperResultSet", ExceptionUtils.describe(e));
    }
  }
  
  @Override
  public Object getObject(int col)
    throws SqlException
  {
    if (this.rowIndex == -1) {
      throw new SqlException("WrapperResultSet", LicenseExceptions.localize("You must iterate through the result set and check for the next row before reading from it."));
    }
    try
    {
      return ((Connection2)this.resultSets.get(this.currentSet)).getObject(col);
    }
    catch (Exception ex)
    {
      throw new SqlException("WrapperResultSet", ExceptionUtils.describe(ex));
    }
  }
  
  @Override
  public Object getValueAt(int row, int col)
    throws Exception
  {
    if (this.rowIndex == -1) {
      throw new SqlException("WrapperResultSet", LicenseExceptions.localize("You must iterate through the result set and check for the next row before reading from it."));
    }
    try
    {
      return ((Connection2)this.resultSets.get(this.currentSet)).getValueAt(row, col);
    }
    catch (Exception ex)
    {
      throw new SqlException("WrapperResultSet", ExceptionUtils.describe(ex));
    }
  }
  
  /**
   * Unlike getMetaData, this method does not check for an empty list, so the lookup throws when no
   * set was added.
   */
  @Override
  public int getColumnCount()
  {
    return ((Connection2)this.resultSets.get(this.currentSet)).getColumnCount();
  }
  
  @Override
  public int getRowCount()
    throws Exception
  {
    return ((Connection2)this.resultSets.get(this.currentSet)).getRowCount();
  }
  
  @Override
  public void setWarnings(Callback callback) {}
}
