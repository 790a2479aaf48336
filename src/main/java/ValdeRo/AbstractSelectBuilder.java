/*
 * Holds the shared state of a select-statement builder and runs its two-step flow in process.
 * First, tryConsume asks the subclass through canApply whether the condition fits, and refuses
 * when the context already holds the dialect's WHERE clause. Then build produces the statement.
 * The builder switches to consumed on its first successful process call, which also clears the
 * cached result. Subclasses fill in the field arrays through the protected setters, and callers
 * read them back through the package-level getters.
 */
package ValdeRo;

import java.util.List;

/**
 * Base class for builders that turn a condition into a select statement.
 */
abstract class AbstractSelectBuilder {

  protected final QueryContext context;

  protected final Dialect dialect;

  protected final TableName tableRef;

  protected final QueryOptions options;

  protected final QueryParent parent;

  protected final boolean expandAll;

  protected final boolean hasDialectSupport;

  private boolean consumed;

  private Boolean cachedResult;

  private SelectField[] fields;
  private List<SelectField[]> fieldGroups;

  protected AbstractSelectBuilder(QueryContext context, TableName tableRef, QueryOptions options,
      QueryParent parent, boolean expandAll, boolean initiallyConsumed) {
    this.context = context;
    this.tableRef = tableRef;
    this.options = options;
    this.parent = parent;
    this.expandAll = expandAll;
    this.consumed = initiallyConsumed;

    // An unconsumed builder starts with a cached result of TRUE and a consumed one starts with
    // null. tryConsume later resets it to null and disableCache forces FALSE.
    this.cachedResult = initiallyConsumed ? null : Boolean.TRUE;
    this.dialect = parent.getDialect();
    this.hasDialectSupport = dialect.supports(tableRef);
  }

  protected abstract boolean canApply(Condition where, boolean allowConsumed);

  protected abstract SelectStatement build(Condition where, Condition simplifiedWhere, boolean expandAll,
      boolean markConsumed) throws Exception;

  /** Marks the builder consumed if it applies and the context has no WHERE clause yet. */
  private boolean tryConsume(Condition candidate) {
    // The current consumed flag is passed on, so the subclass decides whether a builder that was
    // already consumed may apply again.
    if (!canApply(candidate, consumed)) {
      return false;
    }
    // A context that already contains the dialect's WHERE clause blocks consumption, even when
    // canApply accepted the condition.
    if (context.contains(dialect.clause(ClauseType.Where))) {
      return false;
    }
    consumed = true;
    cachedResult = null;
    return true;
  }

  SelectStatement process(Condition where, Condition simplifiedWhere) throws Exception {
    if (!tryConsume(where)) {
      return null;
    }
    // consumed is always true by this point, so build always receives true as markConsumed.
    return build(where, simplifiedWhere, expandAll, consumed);
  }

  protected void disableCache() {
    cachedResult = Boolean.FALSE;
  }

  protected void setFields(SelectField[] fields) {
    this.fields = fields;
  }

  protected void setFieldGroups(List<SelectField[]> fieldGroups) {
    this.fieldGroups = fieldGroups;
  }

  boolean isConsumed() {
    return consumed;
  }

  Boolean getCachedResult() {
    return cachedResult;
  }

  SelectField[] getFields() {
    return fields;
  }

  List<SelectField[]> getFieldGroups() {
    return fieldGroups;
  }
}
