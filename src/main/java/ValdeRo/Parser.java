package ValdeRo;

/**
 * Reads the parts of a CREATE VIEW statement for the statement classes that name the parser
 * {@code Parser}: the view's name, its column list and its query, as {@link NodeParser} reads
 * them.
 */
final class Parser
{
	private Parser()
	{
	}

	/**
	 * Reads a table or view name with no alias (the name a CREATE statement gives).
	 *
	 * @param tokens the tokens, standing before the name
	 * @param document the dialect of the statement, or null
	 * @return the name
	 * @throws Exception if no name comes next
	 */
	public static TableName parseTableName(TokenStream tokens, SqlTextVisitor document) throws Exception
	{
		return NodeParser.parseObjectName(tokens, document);
	}

	/**
	 * Reads a list of column names up to the closing parenthesis (not read).
	 *
	 * @param tokens the tokens, standing after the opening parenthesis
	 * @param statement the statement being read
	 * @return the columns
	 * @throws Exception if a name is missing
	 */
	public static ColumnDefinitions<Node> parseColumnList(TokenStream tokens, ColumnDefault statement) throws Exception
	{
		return NodeParser.parseColumnList(tokens, statement);
	}

	/**
	 * Reads the query that ends the statement.
	 *
	 * @param tokens the tokens, standing before the query
	 * @param document the dialect of the statement, or null
	 * @return the query
	 * @throws Exception if the text is no query
	 */
	public static QueryExpression parseQuery(TokenStream tokens, SqlTextVisitor document) throws Exception
	{
		Node query = NodeParser.parseQuery(tokens, document);
		if (!(query instanceof QueryExpression))
			throw tokens.error(Messages.localize("Expected a query but found '" + query + "'."));
		return (QueryExpression) query;
	}
}
