package ValdeRo;

/**
 * Interface factory for creating <code>TableIdentifier</code> objects.
 */
public interface RecordFactory {

    /**
     * Return an instance of a <code>TableIdentifier</code> representation.
     *
     * @param server name of server.
     * @param catalog name of catalog.
     * @param schema name of schema.
     * @param name name of table.
     * @return an instance of a <code>TableIdentifier</code> representation.
     */
    RecordSource create(String server, String catalog, String schema, String name)
            throws Exception;
}
