package ValdeRo;

/**
 * A store of tables that an evaluation reads rows from (see
 * {@link AbstractAttributeContext#getPrimaryStore()} and
 * {@link AbstractAttributeContext#getSecondaryStore()}): the data source itself, or a local cache
 * of its tables.
 */
public interface DataStore {
}
