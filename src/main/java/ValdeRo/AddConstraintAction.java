/*
 * Carries the constraint to add and the table it targets for an alter-table action tagged
 * ADD_CONSTRAINT; both are fixed at construction.
 */
package ValdeRo;

/**
 * An action that adds a constraint to a table.
 */
public final class AddConstraintAction extends AlterTableAction2 {

  private final TableName table;
  private final ConstraintDefinition constraint;

  public AddConstraintAction(TableName table, ConstraintDefinition constraint) {
    super(AlterTableAction.ADD_CONSTRAINT);
    this.table = table;
    this.constraint = constraint;
  }

  /**
   * Builds an action whose getTable returns null.
   */
  public AddConstraintAction(ConstraintDefinition constraint) {
    this(null, constraint);
  }

  public ConstraintDefinition getConstraint() {
    return this.constraint;
  }

  public TableName getTable() {
    return this.table;
  }
}
