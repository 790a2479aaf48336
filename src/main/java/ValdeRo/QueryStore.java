package ValdeRo;

/**
 * The store of the queries of a session (see {@link AbstractAttributeContext#getQueryStore()}).
 */
public interface QueryStore {
}
