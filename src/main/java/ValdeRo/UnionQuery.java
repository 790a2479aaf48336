package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT under the name that the alias validator
 * gives it (see {@link SetOperation}, which is one).
 */
public interface UnionQuery extends CompoundQuery {
}
