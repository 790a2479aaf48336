package ValdeRo;

/**
 * The result of a statement as its kinds of results extend it (EmptyStatementResult: a statement
 * that returns nothing). It carries the number of rows the statement affected, -1 when none.
 */
class StatementResult
{
    private int affectedRows = -1;

    /** Returns the number of rows the statement affected, or -1. */
    public int getAffectedRows()
    {
        return affectedRows;
    }

    /** Sets the number of rows the statement affected. */
    public void setAffectedRows(int affectedRows)
    {
        this.affectedRows = affectedRows;
    }
}
