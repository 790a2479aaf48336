/*
 * Walks each CTE definition's query and rejects any select body that both refers to the CTE and
 * groups or aggregates. Each select or compound body pushes a fresh flag record, the base walker
 * visits the body, and then the record is popped and checked, so nested bodies keep separate
 * records. A table name equal to the CTE name sets hasAggregate, while HAVING, a non-empty GROUP
 * BY or an aggregate function call sets hasGroupBy.
 */
package ValdeRo;

import java.util.Stack;

class RecursiveCteChecker
{
	public void checkRecursiveCtes(ColumnDefinitions<CteDefinition> columns) throws Exception
	{
		for (int i=0;i<columns.size();i++)
		{
			CteDefinition def = (CteDefinition)columns.get(i);

			// A fresh visitor is made for each definition, so the flag stack starts empty for each
			// query and the error names that definition.
			RecursiveTermVisitor visitor = new RecursiveTermVisitor(def.getName());
			visitor.walk(new QueryText(def.getQuery()));
		}
	}

	class RecursiveTermVisitor extends QueryTreeWalker
	{
		private final String cteName;

		private final Stack<RecursiveTermFlags> flagStack = new Stack<RecursiveTermFlags>();

		public RecursiveTermVisitor(String name)
		{
			this.cteName = name;
		}

		@Override
		protected boolean visitSelectBody(QueryNode node) throws Exception
		{
			// Other node kinds return false without pushing flags or calling the base walk.
			if (!(node instanceof SelectStatement) && !(node instanceof CompoundQuery))
				return false;
			
			RecursiveTermFlags flags = new RecursiveTermFlags();
			
			if (node instanceof SelectStatement)
			{
				SelectStatement select = (SelectStatement)node;
				if (select.getHaving() != null || (select.getGroupBy() != null && select.getGroupBy().size() > 0))
					flags.hasGroupBy = true;
			}

			flagStack.push(flags);

			boolean result = super.visitSelectBody(node);

			flags = flagStack.pop();

			// A select that refers to the CTE itself must not also group or aggregate.
			if (flags.hasAggregate && flags.hasGroupBy)
				throw ErrorFactory.create(new ErrorMessage(393217, "Aggregate functions, GROUP BY or HAVING are not allowed in the recursive part of a recursive CTE '" + this.cteName + "'."));

			return result;
		}

		@Override
		protected TableName visitExpression(TableName expr) throws Exception
		{
			// Names are compared with NameUtils.namesEqual. For example, for a CTE named t, a
			// table reference t in the current body sets the flag. peek relies on an enclosing
			// body having already pushed a record.
			flagStack.peek().hasAggregate |= NameUtils.namesEqual(expr.getName(), cteName);
			return super.visitExpression(expr);
		}

		@Override
		protected Node visitFunctionCall(Node expr) throws Exception
		{
			if (expr instanceof FunctionCall)
			{
				FunctionCall call = (FunctionCall)expr;
				flagStack.peek().hasGroupBy |= AggregateFunctions.isAggregate(call.getName());
			}

			return super.visitFunctionCall(expr);
		}
		
		class RecursiveTermFlags
		{
			public boolean hasGroupBy = false;
			public boolean hasAggregate = false;
			
			private RecursiveTermFlags()
			{
			}
		}
	}
}
