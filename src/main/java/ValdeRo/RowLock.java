package ValdeRo;

/** The lock of the rows of a query's cache slot (QueryState2.lock2), a lock of a slot like SlotLock. */
class RowLock extends SlotLock
{
    private static final long serialVersionUID = 1L;
}
