package ValdeRo;

/**
 * Signals that a query modification could not be done, carrying a Reason and an arbitrary data
 * object. toString reports only the reason, not the data.
 */
public class QueryModificationException extends Exception {

    public enum Reason {

        JOIN_INVERSION,
        JOIN_SUBQUERY_FILTER_EXECUTION,
        MERGE_JOIN_IMPOSSIBLE,
        JOIN_TYPE_CONVERSION,
        CUSTOM_MODIFICATION
    }
    private Reason reason;
    private Object data;

    public QueryModificationException(Reason reason, Object data) {
        this.reason = reason;
        this.data = data;
    }

    public Reason getReason() {
        return reason;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Internal query modification error: " + reason;
    }
}
