package ValdeRo;

/**
 * The part of an INSERT (or an upsert) that the insert tasks walk: the columns it names and the
 * rows of its VALUES clause, as node lists.
 */
public interface InsertPart {

	/**
	 * Returns the columns the statement names, in order (empty when it names none); adding a
	 * column to the list adds it to the statement.
	 */
	NodeList<Node> getTargetColumns();

	/**
	 * Returns the rows of the VALUES clause, one expression per column each (empty for
	 * INSERT ... SELECT).
	 */
	NodeList<Expression[]> getRows();
}
