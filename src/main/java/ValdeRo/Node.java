package ValdeRo;

/**
 * A node of a query tree that has a name: a column of a projection or of a SET or VALUES list,
 * a column reference, a function call, a literal column, a sub-query column, and a query
 * itself ({@link QueryNode}). It holds
 * <ul>
 * <li>its name, its alias (the name it is given in the result) and the table it is qualified
 * with as written ({@link #getQualifier()});</li>
 * <li>the value given to it (in SET or VALUES lists);</li>
 * <li>whether it is complete (fully written, or its flags matched) and whether a rewrite step
 * resolved it;</li>
 * <li>the links of the list it stands in ({@link NodeList}: parent, previous, next) and, when it
 * has some, its own child nodes.</li>
 * </ul>
 * The resolved table of the node is the table of the {@link ColumnDefault} (getTable).
 */
public class Node extends Expression implements ColumnExpression, EdiNode, ColumnNode {

	private String name;
	private String alias;
	private TableName qualifier;
	private Expression value;
	private boolean complete;
	private boolean resolved;

	private Node next;
	private OwnedDescriptor descriptor;
	private Node previous;
	private NodeList parent;
	private NodeList children;

	/**
	 * Creates a node with no name.
	 */
	public Node() {
	}

	/**
	 * Creates a node.
	 *
	 * @param name the name of the node (or the text it stands for)
	 * @param alias the alias of the node, or null
	 * @param complete whether the node is complete (fully written, or its flags matched)
	 */
	public Node(String name, String alias, boolean complete) {
		this.name = name;
		this.alias = alias;
		this.complete = complete;
	}

	/**
	 * Creates a node that gives a value to a column (a SET or VALUES item).
	 *
	 * @param name the name of the column
	 * @param value the value given to the column
	 */
	public Node(String name, Expression value) {
		this.name = name;
		this.value = value;
		this.complete = true;
	}

	/**
	 * Returns the name of the node.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the node.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the text of the node as written: its name.
	 */
	@Override
	public String getText() {
		return name != null ? name : super.getText();
	}

	/**
	 * Returns the alias of the node, or null.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Sets the alias of the node.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Tells whether the node has an alias.
	 */
	public boolean hasAlias() {
		return alias != null && alias.length() > 0;
	}

	/**
	 * Returns the label of the node in a result: its alias, or else the label it makes itself
	 * (its name; a function call makes it from its call).
	 */
	public String getLabel() {
		return hasAlias() ? alias : getName();
	}

	/**
	 * Tells whether the label of the node was given (an alias).
	 */
	public boolean hasLabel() {
		return hasAlias();
	}

	/**
	 * Returns the name by which the node is matched: its alias, or else its name.
	 */
	public String getIdentifier() {
		return hasAlias() ? alias : name;
	}

	/**
	 * Returns the table the node resolves to: the table it is qualified with, else its own
	 * table; null if it has neither. The result is typed by the caller (a node of the EDI tree,
	 * an {@link IndexItem}, resolves to the {@link CatalogObject} it stands for).
	 */
	@SuppressWarnings("unchecked")
	public <T> T getTarget() {
		return (T) (getQualifier() != null ? getQualifier() : getTable());
	}

	/**
	 * Returns the table the node is qualified with as written (t in t.col), or null.
	 */
	public TableName getQualifier() {
		return qualifier;
	}

	/**
	 * Sets the table the node is qualified with.
	 */
	public void setQualifier(TableName qualifier) {
		this.qualifier = qualifier;
	}

	/**
	 * Returns the name of the node with its qualifier (alias.name or table.name).
	 */
	public String getFullName() {
		String q = qualifierLabel(qualifier);
		return q == null ? getName() : q + "." + getName();
	}

	/**
	 * Returns the value given to the node (in SET or VALUES lists), or null.
	 */
	@Override
	public Expression getValue() {
		return value;
	}

	/**
	 * Sets the value given to the node.
	 */
	public void setValue(Expression value) {
		this.value = value;
	}

	/**
	 * Returns the expression the node computes; by default the node itself.
	 */
	public Expression getExpression() {
		return this;
	}

	/**
	 * Returns the argument the node wraps; by default its expression.
	 */
	public Expression getArgument() {
		return getExpression();
	}

	/**
	 * Returns the child expression of the node (its value); null if it has none.
	 */
	public Expression getChild() {
		return value;
	}

	/**
	 * Tells whether the node is complete: fully written, or its flags matched.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Tells whether the flags of the node matched (as isComplete).
	 */
	public boolean hasMatchFlags() {
		return complete;
	}

	/**
	 * Returns the flags of the node: whether it is complete (as isComplete).
	 */
	public boolean getFlags() {
		return complete;
	}

	/**
	 * Sets whether the node is complete.
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Tells whether a rewrite step resolved the node (gave it its alias or its table).
	 */
	public boolean isResolved() {
		return resolved;
	}

	/**
	 * Sets whether the node is resolved.
	 */
	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	/**
	 * Tells whether the node carries a type of its own (a typed literal does).
	 */
	public boolean isTyped() {
		return false;
	}

	/**
	 * Returns the type of the node: the type of its literal value, or the default type.
	 */
	public DataType getDataType() {
		Expression v = value != null ? value : getExpression();
		LiteralValue literal = v == null ? null : v.getLiteral();
		return literal != null ? literal.getDataType() : DataType.defaultType();
	}

	/**
	 * Returns the name of the type of the node.
	 */
	public String getTypeName() {
		return getDataType().getName();
	}

	/**
	 * Tells whether the node calls the function of the given name (a plain node does not).
	 *
	 * @param functionName the name of the function
	 */
	public boolean containsFunction(String functionName) {
		return false;
	}

	/**
	 * Tells whether the node is qualified with the given table name or alias.
	 *
	 * @param tableQualifier the name or alias of a table
	 */
	public boolean references(String tableQualifier) {
		if (qualifier == null || tableQualifier == null) {
			return false;
		}
		return tableQualifier.equalsIgnoreCase(qualifier.getAlias())
				|| tableQualifier.equalsIgnoreCase(qualifier.getName());
	}

	@Override
	public boolean isConstant() {
		return value != null && value.isConstant();
	}

	@Override
	public LiteralValue getLiteral() {
		return value == null ? null : value.getLiteral();
	}

	/**
	 * Returns what the rewriters ask about the shape of the node (e.g. whether it is a simple
	 * query).
	 */
	public NodeInfo getInfo() {
		return new NodeInfo(this);
	}

	/**
	 * Returns the table of the node (as getTable).
	 */
	public TableName getTableName() {
		return getTable();
	}

	/**
	 * Returns the table the node reads from (as getTable).
	 */
	public TableName getFrom() {
		return getTable();
	}

	/**
	 * Returns the table the node reads from (as getTable).
	 */
	public TableName getFromTable() {
		return getTable();
	}

	/**
	 * Returns the row limit of the node, or -1 if it has none (a query may have one).
	 */
	public int getLimit() {
		return -1;
	}

	/**
	 * Tells whether the node returns distinct rows only (a query may).
	 */
	public boolean isDistinct() {
		return false;
	}

	/**
	 * Tells whether the result of the node must be reshaped by rewriting its query (a query
	 * with computed or renamed columns must).
	 */
	public boolean requiresQueryRewrite() {
		return false;
	}

	// ----- the list the node stands in

	/**
	 * Returns the next node of the list, or null.
	 */
	public Node getNext() {
		return next;
	}

	/**
	 * Sets the next node of the list.
	 */
	public void setNext(Node next) {
		this.next = next;
	}

	/**
	 * Returns the previous node of the list, or null.
	 */
	public Node getPrevious() {
		return previous;
	}

	/**
	 * Sets the previous node of the list.
	 */
	public void setPrevious(Node previous) {
		this.previous = previous;
	}

	/**
	 * Returns the list the node stands in, or null.
	 */
	public NodeList getParentList() {
		return parent;
	}

	/**
	 * Sets the list the node stands in.
	 */
	public void setParent(NodeList parent) {
		this.parent = parent;
	}

	/**
	 * Returns the depth of the node: 0 for a node in no list, one more than its list's level.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	// ----- the children of the node

	/**
	 * Returns the number of child nodes.
	 */
	public int size() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Returns the first child node, or null.
	 */
	public Node getFirst() {
		return children == null ? null : children.getFirst();
	}

	/**
	 * Returns the last child node, or null.
	 */
	public Node getLast() {
		return children == null ? null : children.getLast();
	}

	/**
	 * Adds a child node at the end.
	 *
	 * @param node the node to add
	 */
	public void append(Node node) {
		children().append(node);
	}

	/**
	 * Adds a child node at the given level: at level 1 it replaces the children, deeper it is
	 * added at the end.
	 *
	 * @param node the node to add
	 * @param level the level of the node
	 */
	public void insert(Node node, int level) {
		children().insert(node, level);
	}

	private NodeList children() {
		if (children == null) {
			children = new NodeList();
		}
		return children;
	}

	// ----- visiting, copying, writing

	/**
	 * Lets a visitor see the node.
	 */
	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
	}

	/**
	 * Takes the parts of another node (not its list links nor its children).
	 *
	 * @param source the node to copy
	 */
	protected void copyFrom(Node source) {
		super.copyFrom((Expression) source);
		this.name = source.name;
		this.alias = source.alias;
		this.qualifier = source.qualifier;
		this.value = source.value;
		this.complete = source.complete;
		this.resolved = source.resolved;
	}

	/**
	 * Returns a copy of the node, out of any list and with no children.
	 */
	@Override
	public Object clone() {
		Node copy = (Node) super.clone();
		copy.next = null;
		copy.previous = null;
		copy.parent = null;
		copy.children = null;
		return copy;
	}

	/**
	 * Returns the SQL text of the node: its qualified name (or its value), with its alias.
	 */
	@Override
	public String toSql() {
		String sql;
		if (name == null && value != null) {
			sql = sqlOf(value);
		}
		else {
			String q = qualifierLabel(qualifier);
			sql = (q == null ? "" : quoteName(q) + ".") + quoteName(name);
		}
		return withAlias(sql);
	}

	/**
	 * Appends " AS alias" to the SQL text when the node has an alias other than its name.
	 */
	protected String withAlias(String sql) {
		if (hasAlias() && !alias.equals(name)) {
			return sql + " AS " + quoteName(alias);
		}
		return sql;
	}

	/**
	 * Returns the name a table is referred to by: its alias, or else its name; null for null.
	 */
	static String qualifierLabel(TableName table) {
		if (table == null) {
			return null;
		}
		String label = table.getAlias();
		return label != null && label.length() > 0 ? label : table.getName();
	}

	/**
	 * Attaches the descriptor of the result column this node stands for (its type and owner).
	 */
	public void attachDescriptor(OwnedDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Returns the data-model properties of the column this node stands for (its type name at the
	 * source, from the attached descriptor), or null when no descriptor with a column is attached.
	 */
	public EdmProperties getEdmProperties() {
		ColumnSpec column = descriptor == null ? null : descriptor.getOwner();
		return column == null ? null : new EdmProperties(column.getTypeName());
	}
}
