package ValdeRo;

/**
 * A replicated query under the name ReplicationStatusTable2 gives it, which sets its nodes rather
 * than its columns (see {@link ReplicateQuery}).
 */
class ParsedQuery extends ReplicateQuery
{
    public ParsedQuery(CacheQuery cache)
    {
        super(cache);
    }

    /** Sets the selected columns; an empty list leaves the select list out of the query's key. */
    public void setNodes(NodeList<QueryNode> nodes)
    {
        setAllColumns(nodes == null || !nodes.iterator().hasNext());
    }
}
