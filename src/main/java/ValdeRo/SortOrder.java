package ValdeRo;

/**
 * Sort order: {Asc | Desc}
 */
public enum SortOrder {
    /** Ascending order */
    Asc,
    /** Descending order */
    Desc
}
