/*
 * Builds an ALTER_COLUMN table action from column definitions, with the three trailing flags
 * false.
 */
package ValdeRo;

public final class AlterColumnStatement2 extends AlterTableAction2 {

    public AlterColumnStatement2(final ColumnDefinitions<ColumnType> columns) {
        super(AlterTableAction.ALTER_COLUMN, columns, false, false,
                false);
    }

}
