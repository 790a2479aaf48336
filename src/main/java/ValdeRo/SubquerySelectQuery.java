package ValdeRo;

/** A SELECT that holds subqueries; PostgreSQL runs them itself, so it goes to the server whole. */
public class SubquerySelectQuery extends SelectQueryTask
{
}
