package ValdeRo;

import java.util.List;

/**
 * Visits given tree and for each unnamed column (expression) creates unique
 * alias with prefix "Column".
 */
public class UnnamedColumnNamer extends TreeVisitor {

	/**
	 * Counter for aliases.
	 */
	private int counter = 0;

	/**
	 * Sole constructor.
	 *
	 * @param parentVisitor AbstractVisitor
	 * @param p             global list of errors
	 */
	public UnnamedColumnNamer(final TreeVisitor parentVisitor, final List<Exception> p) {
		super(parentVisitor, p);
	}

	/**
	 * Recursive decent visitor of AST, which adds unique alias for every expression
	 * that do not have alias.
	 *
	 * @param dlnElement syntax tree node
	 * @param cb         context builder
	 * @param rw         tree rewriter
	 * @throws Exception if visiting fails
	 */
	@Override
	public void visit(ColumnDefault dlnElement, ContextBuilder cb, TreeRewriter rw) throws Exception {
		if (dlnElement instanceof Node) {
			if (dlnElement instanceof SetOperation) {
				this.visit(((SetOperation) dlnElement).getLeft(), cb, rw);
				this.visit(((SetOperation) dlnElement).getRight(),
						cb, rw);
				return;
			} else {
				SelectStatement statement = (SelectStatement) dlnElement;
				NestedQueryVisitor set = new NestedQueryVisitor(
						this, this.errors, cb, rw);
				set.visitNode(dlnElement);
				ColumnDefinitions lstColumns = statement.getColumns();
				if (lstColumns.size() > 0) {
					final ColumnDefinitions newColumns = new ColumnDefinitions<>();
					for (int i = 0; i < lstColumns.size(); i++) {
						ProjectionItem opt = (ProjectionItem) lstColumns.get(i);
						if (opt instanceof WrappedValue) {
							WrappedValue c = (WrappedValue) opt;
							String colName = c.getAlias();
							c = null;
							if (null == colName) {
								if (new LiteralAliasChecker().isLiteralAlias(opt)) {
									colName = ((TypedLiteral) opt.getExpression()).getText().substring(2);
								} else {
									colName = this.nextAlias();
								}

								WrappedValue cc = (WrappedValue) opt;
								TypedLiteral opt0 = (TypedLiteral) cc.getExpression();
								opt = new WrappedValue(colName, opt0);
							}

						} else if (opt instanceof OperatorArgs) {
							OperatorArgs c = (OperatorArgs) opt;
							String colName = c.getAlias();
							c = null;
							if (null == colName) {
								colName = this.nextAlias();

								OperatorArgs cx = (OperatorArgs) opt;
								OperatorExpression opt0 = (OperatorExpression) cx.getExpression();
								opt = new OperatorArgs(colName, opt0);

							}
						} else if (opt instanceof CallColumn) {
							CallColumn c = (CallColumn) opt;
							String colName = c.getAlias();
							c = null;
							if (null == colName) {
								colName = this.nextAlias();

								CallColumn cx = (CallColumn) opt;

								opt = new CallColumn(cx.getTarget(),
										colName, cx.getArguments(), cx.getModifier(),
										cx.getOptions());

							}

						} else if (opt instanceof NullNode) {
							NullNode c = (NullNode) opt;
							String colName = c.getAlias();
							c = null;
							if (null == colName) {
								colName = this.nextAlias();

								NullNode cx = (NullNode) opt;
								NullExpression opt0 = (NullExpression) cx.getExpression();
								opt = new NullNode(colName, opt0);
							}
						}
						newColumns.add(opt);
					}
					statement.setColumns(newColumns);
				}

			}
		}
	}

	/**
	 * Generates alias from counter.
	 *
	 * @return alias
	 */
	private String nextAlias() {
		return "Column" + (this.counter++);
	}

}
