package ValdeRo;

/**
 * Told by a {@link CompositeElement} of a run's progress.
 */
interface ResultListener2 {

	void dispatch(QueryState state, int statementIndex, String cursorName, int rowCount, int suspended, int errorCode, RowSink sink);
}
