/*
 * Visitor that checks qualified column references against the tables and aliases in scope.
 * visitTable walks the FROM table and its join chain, validating each ON condition against the
 * tables collected so far and the newly joined table. Column references are followed through
 * function arguments, operator operands and BETWEEN predicates. NullNode values hold a subquery,
 * which is checked by a nested validator. Errors from nested visits are wrapped as SQL errors.
 */
package ValdeRo;

final class TableAliasValidator implements Visitor2 {
  private final ColumnDefinitions<TableName> tableSet;

  public TableAliasValidator(ColumnDefinitions<TableName> tableSet) {
    this.tableSet = tableSet;
  }

  @Override
public void visitTable(TableName table) throws SqlException {
    // This local set collects the left-side tables and grows as joins are walked; the field is
    // only passed to JoinConditionValidator.checkTable.
    ColumnDefinitions<TableName> tableSet = new ColumnDefinitions<>();
    TableCollector visitor = new TableCollector(tableSet, new TableScopeFilter());

    JoinConditionValidator.checkTable(table, this.tableSet);
    try {
      table.accept(visitor);
    } catch (Exception ex) {
      throw ErrorFactory.wrap(ex,
          new ErrorMessage(ProtocolCategory.SQL, StringUtils.getMessage(ex)));
    }

    // Each iteration checks the next join's ON condition with the left-side tables and the joined
    // table's own tables, then moves to the joined table and adds its tables to the left side; for
    // A JOIN B ON .. JOIN C ON .., C's condition sees A and B.
    while (table.hasJoin()) {
      JoinClause join = table.getJoin();
      ColumnDefinitions<TableName> joinedTableSet = new ColumnDefinitions<>();
      TableCollector joinVisitor = new TableCollector(joinedTableSet, new TableScopeFilter());

      try {
        join.getTable().accept(joinVisitor);
      } catch (Exception ex) {
        throw ErrorFactory.wrap(ex, new ErrorMessage(ProtocolCategory.SQL, StringUtils.getMessage(ex)));
      }

      if (join.getCondition() != null) {
        JoinConditionValidator visitor2 = new JoinConditionValidator(tableSet, joinedTableSet);

        try {
          join.getCondition().accept(visitor2);
        } catch (Exception ex) {
          throw ErrorFactory.wrap(ex, new ErrorMessage(ProtocolCategory.SQL, StringUtils.getMessage(ex)));
        }
      }

      table = join.getTable();
      JoinConditionValidator.checkTable(table, this.tableSet);
      tableSet.addAll(joinedTableSet);
    }
  }

  @Override
public void visitMerge(ColumnDefault mergeStatement) throws SqlException {
  }

  @Override
public void visitColumnRef(Node column) throws SqlException {
    if (column instanceof NullNode) {
      // Cloning keeps the subquery's tables out of this validator's set, while the nested
      // validator sees both the outer tables and the subquery's tables.
      ColumnDefinitions<TableName> tableSet = (ColumnDefinitions<TableName>) this.tableSet.clone();
      TableCollector visitor = new TableCollector(tableSet, new OuterScopeFilter());

      SelectQuery query = ((SubqueryValue) column.getValue()).getQuery();

      try {
        query.accept(visitor);
        query.accept(new TableAliasValidator(tableSet));
      } catch (Exception ex) {
        throw ErrorFactory.wrap(ex, new ErrorMessage(ProtocolCategory.SQL, StringUtils.getMessage(ex)));
      }
    } else if (column instanceof FunctionCall) {
      for (Expression expr : ((FunctionCall)column).getArguments()) {
        visitNode(expr);
      }
    } else if (column instanceof OperatorExpression) {
      OperatorArgs binary = (OperatorArgs) column.getValue();
      if (binary.getLeft() != null) {
        visitNode(binary.getLeft());
      }
      if (binary.getRight() != null) {
        visitNode(binary.getRight());
      }
    } else {
      checkQualifier(column, tableSet, null);
    }
  }

  @Override
public void visitJoin(AbstractStatement join) throws SqlException {
    // Only BetweenPredicate is inspected, and only the sides that are Nodes; other statement types
    // pass unchecked.
    if (join instanceof BetweenPredicate) {
      BetweenPredicate predicate = (BetweenPredicate)join;
      if (predicate.getLeft() instanceof Node) {
        visitColumnRef((Node)predicate.getLeft());
      }
      if (predicate.getRight() instanceof Node) {
        visitColumnRef((Node)predicate.getRight());
      }
    }
  }

  @Override
public void visitUnion(UnionQuery unionStatement) throws SqlException {
  }

  /**
   * The qualifier is looked up in tableSet first, then in optionalTableSet, and no match is an
   * error. If the matched table has an alias, the qualifier must equal that alias and carry no
   * catalog or schema: with FROM orders o, o.id passes but orders.id fails.
   */
  public static void checkQualifier(Node column,
      ColumnDefinitions<TableName> tableSet,
      ColumnDefinitions<TableName> optionalTableSet)
      throws SqlException {
    if (column.getQualifier() == null) {
      return;
    }

    String qualifier = column.getQualifier().getAlias();
    TableName qualifiedTable = null;

    if (tableSet != null) {
      qualifiedTable = findTable(qualifier, tableSet);
    }
    if (qualifiedTable == null && optionalTableSet != null) {
      qualifiedTable = findTable(qualifier, optionalTableSet);
    }

    TableName qualifierId = column.getQualifier();
    String qualifierAlias = qualifierId.getAlias();

    if (qualifiedTable == null) {
      throw ParseErrors.error("No table found with the alias '{0}'.", qualifierAlias);
    } else if (qualifiedTable.hasAlias()) {
      if (!StringUtils.equalsIdentifier(qualifiedTable.getAlias(), qualifierAlias)) {
        throw ParseErrors.error("The {0} qualifier is invalid because an alias is specified for " +
                "the {1} table.",
            column.getFullName(),
            qualifiedTable.getQualifiedName());
      } else if (!StringUtils.isNullOrEmpty(qualifierId.getCatalog()) ||
          !StringUtils.isNullOrEmpty(qualifierId.getSchema())) {
        throw ParseErrors.error("The {0} qualifier is invalid because it has extra identifiers " +
                "before the table alias identifier.",
            column.getFullName());
      }
    }
  }

  /**
   * Three passes: unaliased tables by table name, then aliased tables by alias, then any table by
   * name or alias. In the first two passes the last match wins. The fallback lets a bare table
   * name reach an aliased table, so checkQualifier can report it.
   */
  private static TableName findTable(
      String qualifier, ColumnDefinitions<TableName> tableSet) {

    TableName aliasId = null;
    for (TableName table : tableSet) {
      if (table.hasAlias()) {
        continue;
      }
      if (StringUtils.equalsIgnoreCase(qualifier, table.getTableName())) {
        aliasId = table;
      }
    }

    TableName nameId = null;
    for (TableName table : tableSet) {
      if (!table.hasAlias()) {
        continue;
      }
      if (StringUtils.equalsIgnoreCase(qualifier, table.getAlias())) {
        nameId = table;
      }
    }

    if (aliasId != null) {
      return aliasId;
    } else if (nameId != null) {
      return nameId;
    }

    for (TableName table : tableSet) {
      if (StringUtils.equalsIgnoreCase(qualifier, table.getTableName())) {
        return table;
      }
      if (StringUtils.equalsIgnoreCase(qualifier, table.getAlias())) {
        return table;
      }
    }

    return null;
  }

  /**
   * Nodes go to visitColumnRef and BetweenPredicates to visitJoin; any other expression is
   * ignored.
   */
  private void visitNode(Expression column) throws SqlException {
    if (column instanceof Node) {
      visitColumnRef((Node)column);
    } else if (column instanceof BetweenPredicate) {
      visitJoin((AbstractStatement)column);
    }
  }
}
