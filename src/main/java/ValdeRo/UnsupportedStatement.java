package ValdeRo;

/**
 * This class represents a result set of unsupported statements.
 */
final class UnsupportedStatement extends CachedViewQuery
{

   @Override
    protected Connection2 createBaseCursor()
	    throws Exception
    {
	throw ErrorFactory.create(MessageBuilder.format(
		"The SQL statement '{0}' is not supported.",
		this.statement.getText()).code(393220).build());
    }
}
