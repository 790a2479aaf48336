package ValdeRo;

/**
 * A query over one table as a {@link TableNodeBuilder} assembles it, part by part: its
 * projection entries, its conditions, its ORDER BY items, its limit, and the metadata of the
 * columns of its result.
 */
public class TableNode extends QueryNode {

	/** The conditions on the table, joined with AND. */
	private ColumnDefinitions<Expression> conditions = new ColumnDefinitions<Expression>();

	/** The ORDER BY items. */
	private final ColumnDefinitions<NodePart> orders = new ColumnDefinitions<NodePart>();

	/** The metadata of the columns of the result. */
	private final ColumnDefinitions<ColumnInfo> columnInfos = new ColumnDefinitions<ColumnInfo>();

	/** The start and end marks of the node, or null. */
	private NodePart start;
	private NodePart end;

	/**
	 * Creates an empty node.
	 */
	public TableNode() {
		super(null);
		setColumns(new ColumnDefinitions<Node>());
	}

	/**
	 * Begins the node at a start mark.
	 */
	public void begin(NodePart part) {
		this.start = part;
	}

	/**
	 * Ends the node at an end mark.
	 */
	public void end(NodePart part) {
		this.end = part;
	}

	/** Returns the start mark of the node, or null. */
	public NodePart getStart() {
		return start;
	}

	/** Returns the end mark of the node, or null. */
	public NodePart getEnd() {
		return end;
	}

	/**
	 * Adds an entry to the projection.
	 */
	public void addEntry(NodePart part) {
		if (getColumns() == null) {
			setColumns(new ColumnDefinitions<Node>());
		}
		getColumns().add(part);
	}

	/**
	 * Adds a condition (the expression of the part, else the part itself).
	 */
	public void addExpression(NodePart part) {
		conditions.add(part.getValue() != null ? part.getValue() : part);
	}

	/**
	 * Adds an ORDER BY item.
	 */
	public void addOrder(NodePart part) {
		orders.add(part);
	}

	/**
	 * Sets the limit from a part whose name or expression is the number of rows.
	 *
	 * @throws NumberFormatException if the part holds no number
	 */
	public void addLimit(NodePart part) {
		String text = part.getValue() != null ? part.getValue().getText() : part.getName();
		setLimit(Integer.parseInt(text.trim()));
	}

	/**
	 * Adds the metadata of a column of the result.
	 */
	public void addColumn(ColumnInfo column) {
		columnInfos.add(column);
	}

	/** Returns the metadata of the columns of the result. */
	public ColumnDefinitions<ColumnInfo> getColumnInfos() {
		return columnInfos;
	}

	/** Returns the ORDER BY items. */
	public ColumnDefinitions<NodePart> getOrders() {
		return orders;
	}

	/**
	 * Sets the projection entries (of any node kind).
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setColumns(ColumnDefinitions columns) {
		super.setColumns((ColumnDefinitions<Node>) columns);
	}

	/**
	 * Returns the conditions on the table.
	 */
	public ColumnDefinitions<Expression> getConditions() {
		return conditions;
	}

	/**
	 * Sets the conditions on the table.
	 *
	 * @param conditions the conditions, or null for none
	 * @param append whether they are added to the conditions there are (else they replace them)
	 */
	public void setConditions(ColumnDefinitions<Expression> conditions, boolean append) {
		if (!append) {
			this.conditions = new ColumnDefinitions<Expression>();
		}
		if (conditions != null) {
			this.conditions.addAll(conditions);
		}
	}

	/**
	 * Sets the table the node reads.
	 */
	public void setTableName(TableName table) {
		setTable(table);
	}
}
