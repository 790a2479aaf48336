package ValdeRo;

/**
 * Specifies an ALTER TABLE DROP CONSTRAINT command request.
 */
public class DropConstraintCommand extends AlterTableAction2 {
    private final TableName table;

    public DropConstraintCommand(TableName table) {
        super(AlterTableAction.DROP_CONSTRAINT);
        this.table = table;
    }

    public TableName getTable() {
        return table;
    }
}
