package ValdeRo;

/**
 * One action of an ALTER TABLE statement: its kind and the column definitions it works on.
 */
public class AlterTableAction2 extends AbstractMarker2 {

	private final AlterTableAction action;
	private final ColumnDefinitions<?> columns;
	private final boolean ifExists;
	private final boolean ifNotExists;
	private final boolean cascade;

	public AlterTableAction2(AlterTableAction action, ColumnDefinitions<?> columns, boolean ifExists, boolean ifNotExists, boolean cascade) {
		this.action = action;
		this.columns = columns;
		this.ifExists = ifExists;
		this.ifNotExists = ifNotExists;
		this.cascade = cascade;
	}

	public AlterTableAction2(AlterTableAction action) {
		this(action, null, false, false, false);
	}

	public AlterTableAction getAction() { return action; }

	public AlterTableAction getKind() { return action; }

	@SuppressWarnings("unchecked")
	public <T> ColumnDefinitions<T> getColumns() { return (ColumnDefinitions<T>) columns; }

	public <T> ColumnDefinitions<T> getColumnDefinitions() { return getColumns(); }

	public boolean isIfExists() { return ifExists; }

	public boolean isIfNotExists() { return ifNotExists; }

	public boolean isCascade() { return cascade; }
}
