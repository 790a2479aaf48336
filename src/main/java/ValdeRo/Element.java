package ValdeRo;

public abstract interface Element
  extends Identifiable
{
  public abstract QueryText getStatement();

  public abstract String getName();

  public abstract Element getDelegate();

  public abstract boolean matches(Connection3 connection);

  public abstract boolean isClosed();

  public abstract int getPriority();

  public abstract void setName(String name);

  public abstract String getLabel();

  public abstract boolean isDirty();

  public abstract boolean isReady();

  public abstract void setDelegate(Element delegate);

  /**
   * Returns the INSERT of the statement as the bulk steps read it: its table, column list and
   * VALUES rows (see InsertQuery.parse).
   */
  public default InsertQuery getQuery()
  {
    return InsertQuery.parse(getStatement());
  }
}
