package ValdeRo;

/**
 * An expression of the query tree that names a column: its name, its alias and the expression it
 * comes from.
 */
public interface ColumnExpression extends ProjectionItem
{
	/** Returns the name of the column. */
	String getName();

	/** Returns the alias of the column, or null. */
	String getAlias();

	/** Returns the expression the column comes from. */
	Expression getSource();
}
