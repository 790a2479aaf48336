/*
 * Builds a list of row nodes from a config source, an execution context and a column default.
 */
package ValdeRo;

public interface RowSourceFactory
{
	public ColumnDefinitions<Node> createRows( ConfigSource configSource, ExecutionContext context, ColumnDefault columnDefault ) throws Exception;
}
