/*
 * Rewrites function calls in a SQL statement tree for the given database name. rewriteExpression
 * handles ROW_NUMBER and the database-name functions itself. Other calls go to the first matching
 * entry of the rewriter list, and the result is then passed to the parent class. rewriteItem first
 * walks function arguments recursively. The inherited clause and statement fields decide which
 * case applies.
 */
package ValdeRo;

import java.util.ArrayList;

/**
 * 各类数据库函数的转换器
 */
final class ColumnRewriter extends StatementRewriter
{
	private final String databaseName;
	/**
	 * Checked in insertion order and only the first match is applied, so the order matters
	 * wherever two rewriters would match the same node.
	 */
	private final ArrayList<Rewriter> rewriters = new ArrayList<>();

	public ColumnRewriter(String databaseName) {
		this.databaseName = databaseName;

		// 配置转换器
		rewriters.add(new FirstFunctionRewriter());
		rewriters.add(new SecondFunctionRewriter());
		rewriters.add(new ThirdFunctionRewriter());
		rewriters.add(new FourthFunctionRewriter());
		rewriters.add(new FifthFunctionRewriter());
		rewriters.add(new SixthFunctionRewriter());
		rewriters.add(new SeventhFunctionRewriter());
		rewriters.add(new EighthFunctionRewriter());
		rewriters.add(new NinthFunctionRewriter());
		rewriters.add(new TenthFunctionRewriter());
		rewriters.add(new CurrentTimeRewriter());
		rewriters.add(new TwelfthFunctionRewriter());
		rewriters.add(new ThirteenthFunctionRewriter());
		rewriters.add(new FourteenthFunctionRewriter());
		rewriters.add(new FifteenthFunctionRewriter());
		rewriters.add(new SixteenthFunctionRewriter());
		rewriters.add(new SeventeenthFunctionRewriter());
        rewriters.add(new EighteenthFunctionRewriter());
        rewriters.add(new NineteenthFunctionRewriter());
        rewriters.add(new TwentiethFunctionRewriter());
        rewriters.add(new TwentyFirstFunctionRewriter());
	}

	@Override
	protected Node rewriteExpression(Node expression) throws Exception
	{
		// ROW_NUMBER in the select list is handled only when it carries metadata; with no metadata
		// the node is returned untouched and skips the parent rewrite.
		if(expression instanceof FunctionNode
				&& clause == ClauseType.COLUMNS
				&& TextUtil.equalsIgnoreCase("ROW_NUMBER", expression.getName())) {
			FunctionNode functionExpression = (FunctionNode) expression;
			if(functionExpression.getMetadata() == null)
				return expression;

			MetadataContainer metadataSpec = functionExpression.getMetadata();
			// 改名为_ROW_NUMBER_，表项加入投影列
			if((metadataSpec.getProcedureItems() == null || metadataSpec.getProcedureItems().size() == 0) && metadataSpec.getCatalog() == null) {
				// Table items are appended after the existing projections, so a list [a] with
				// table items [x, y] becomes [a, x, y].
				if(metadataSpec.getTableItems()!= null && statement instanceof SelectStatement) {
					ColumnDefinitions<Expression> projections = ((SelectStatement)statement).getProjections();
					projections.addAll(metadataSpec.getTableItems());
					((SelectStatement)statement).setProjections(projections);
				}

				if(functionExpression.hasAlias()) {
					return new FunctionNode("_ROW_NUMBER_", functionExpression.getAlias(), new ColumnDefinitions<Expression>(), null);
				}
				// Without an alias the new node is aliased ROW_NUMBER, so the result column keeps
				// that visible name.
				return new FunctionNode("_ROW_NUMBER_", "ROW_NUMBER", new ColumnDefinitions<Expression>(), null);
			}
		}

		// DATABASE()、SCHEMA()、MYSQL_SYSTEM_VARIABLE() 加上数据库名作参数
		if(expression instanceof FunctionNode
				&& (clause == ClauseType.CRITERIA
				|| clause == ClauseType.COLUMNS)) {
			FunctionNode functionExpression = (FunctionNode) expression;
			if(TextUtil.equalsIgnoreCase("DATABASE", functionExpression.getName())
					|| TextUtil.equalsIgnoreCase("SCHEMA", functionExpression.getName())
					|| TextUtil.equalsIgnoreCase("MYSQL_SYSTEM_VARIABLE", functionExpression.getName())) {

				// The database name is appended as the last string argument, so DATABASE() with
				// name sales becomes DATABASE('sales'). The early return skips the rewriter list
				// and the parent rewrite.
				FunctionNode newNode = (FunctionNode) functionExpression.clone();
				newNode.getArguments().add(new TypedLiteral(DataType.STRING, databaseName));
				return newNode;
			}
		}

		for(Rewriter rewriter : rewriters)
		{
			if(rewriter.matches(expression)) {
				expression = (Node) rewriter.rewrite(expression);
				break;
			}
		}

		return super.rewriteExpression(expression);
	}

	@Override
	protected Expression rewriteItem(Expression expression) throws Exception
	{
		// Arguments are rewritten depth first and written back into the same list, so in f(g(x))
		// the call g is handled before f reaches the parent.
		if(expression instanceof FunctionNode) {
			FunctionNode functionExpression = (FunctionNode) expression;
			// 函数嵌套
			for(int i = 0; i < functionExpression.getArguments().size(); i++) {
				Expression item = (Expression) functionExpression.getArguments().get(i);
				item = rewriteItem(item);
				functionExpression.getArguments().set(i, item);
			}
		}

		return super.rewriteItem(expression);
	}
}
