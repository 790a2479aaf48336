package ValdeRo;

/**
 * An item of an ALTER TABLE action: a column definition ({@link ColumnType}).
 */
interface AlterItem {
}
