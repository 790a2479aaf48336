package ValdeRo;

/**
 * Specifies the type of comparison operator that has been received, where applicable.
 */
public enum  ComparisonOperator {

    /**
     * No operator specified.
     */
    NONE,

    /**
     * Equal to operator.
     */
    EQUAL,

    /**
     * Greater than or equal to operator.
     */
    BIGGER_EQUAL,

    /**
     * Greater than operator.
     */
    BIGGER,

    /**
     * Less than or equal to operator.
     */
    SMALLER_EQUAL,

    /**
     * Less than operator.
     */
    SMALLER,

    /**
     * Not equal to operator.
     */
    NOT_EQUAL,

    /**
     * Is not operator.
     */
    IS_NOT,

    /**
     * Is operator.
     */
    IS,

    /**
     * False predicate.
     */
    FALSE,

    /**
     * True predicate.
     */
    TRUE,

    /**
     * LIKE operator.
     */
    LIKE,

    /**
     * IN set operator.
     */
    IN,

    /**
     * NOT IN set operator.
     */
    NOT_IN,

    /**
     * Contains operator.
     */
    CONTAINS,

    /**
     * Distinct from.
     */
    DISTINCT_FROM,

    /**
     * Not distinct from.
     */
    NOT_DISTINCT_FROM,

    /**
     * Custom operation.
     */
    CUSTOM
}
