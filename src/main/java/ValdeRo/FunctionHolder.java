package ValdeRo;

/**
 * Marks a class that stands for a SQL function which the driver does not evaluate itself but
 * passes on to the data source as it is written (as RAND in pass-through queries).
 */
public abstract class FunctionHolder {
}
