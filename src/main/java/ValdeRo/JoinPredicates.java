package ValdeRo;

/**
 * The state that a table access joined into a query shares with the other accesses of the same
 * execution (PushdownAccess's name; ExecModel's state store is a {@link TransactionState}).
 */
public class JoinPredicates
{
}
