package ValdeRo;

/**
 * A query that yields rows (a SELECT or a set operation) under the name that the join rewriters
 * give it (see {@link QueryExpression}): the rewriters work on the SELECTs and walk both sides of
 * a set operation ({@link CompoundQuery}).
 */
public interface QueryBlock extends QueryExpression {
}
