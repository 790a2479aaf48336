package ValdeRo;

/**
 * What the last statement of a connection left behind, as read by the
 * system variables (@@ROWCOUNT).
 */
public class ExecutionState
{
    private int rowCount = -1;

    /**
     * Returns the number of rows that the last statement affected or
     * returned, or -1 when no statement has run.
     */
    public synchronized int getRowCount() {
        return rowCount;
    }

    /** Records the number of rows of the last statement. */
    public synchronized void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
