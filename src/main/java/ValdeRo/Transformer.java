/*
 * Turns two objects and a comparison operator into one result, and may throw.
 */
package ValdeRo;

public interface Transformer {

    public abstract Object transform(Object obj, Object obj2, ComparisonOperator comparisonoperator) throws Exception;
}
