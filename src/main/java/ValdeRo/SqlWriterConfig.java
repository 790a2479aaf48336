package ValdeRo;

/**
 * The settings a writer is made with (Query.create): the SQL of the engine, with none of the
 * hooks of a dialect (each returns null, so the tree and the generator write every node) and
 * the standard quoting until the writer is given another (setTransformer).
 */
public class SqlWriterConfig extends SqlTextVisitor
{
	/** Creates the settings of a writer of the engine's SQL. */
	public SqlWriterConfig()
	{
	}
}
