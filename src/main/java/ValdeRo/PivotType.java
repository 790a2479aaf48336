package ValdeRo;

/**
 * The kind of a PIVOT clause of a table reference: PIVOT turns the rows' values of a column into
 * columns, UNPIVOT turns columns into rows.
 */
public enum PivotType
{
	PIVOT,
	UNPIVOT
}
