package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * What the status tables of the replications (CACHE statements) name a run by: its source (the
 * server and database the rows come from), its destination (the cache database), the text of
 * its query and the id made of them.
 */
class ReplicationUtils
{
    /** Returns the source of the replications of a connection: PostgreSQL's server, port and database. */
    public static String getSourceName(ConnectionProperties settings)
    {
        return "PostgreSQL:" + nvl(settings.getProperty("Server")) + ":"
                + nvl(settings.getProperty("Port")) + "/" + nvl(settings.getDatabase());
    }

    /** Returns the destination of the replications of a connection: the cache database (CacheConnection). */
    public static String getDestinationName(ConnectionProperties settings)
    {
        return nvl(settings.getCacheConnection());
    }

    /** Same as {@link #getSourceName(ConnectionProperties)}. */
    public static String getSource(ConnectionProperties settings)
    {
        return getSourceName(settings);
    }

    /** Same as {@link #getDestinationName(ConnectionProperties)}. */
    public static String getDestination(ConnectionProperties settings)
    {
        return getDestinationName(settings);
    }

    /** Returns the id of a replicated query: the hash of its text. */
    public static String getReplicateId(ReplicateQuery query) throws Exception
    {
        return hash(serialize(query));
    }

    /** Returns the id of a run: the hash of the query's id, the source and the destination. */
    public static String buildId(String replicateId, String source, String destination) throws Exception
    {
        return hash(replicateId + "|" + source + "|" + destination);
    }

    /** Returns the statement of a replicated query: its CACHE statement. */
    public static ColumnDefault toStatement(ReplicateQuery query)
    {
        return query.getStatement();
    }

    /** Returns the text of a CACHE statement: CACHE, its table and the query whose rows it caches. */
    public static String toSql(ColumnDefault statement) throws Exception
    {
        CacheQuery cache = (CacheQuery) statement;
        StringBuilder sql = new StringBuilder("CACHE ");
        if (cache.getTable() != null)
        {
            sql.append(cache.getTable().getQualifiedName());
        }
        if (cache.getStatement() != null)
        {
            Query query = Query.create();
            query.append(cache.getStatement());
            sql.append(' ').append(query.toSql());
        }
        return sql.toString();
    }

    /** Returns the text of a replicated query (see {@link #toSql(ColumnDefault)}). */
    public static String serialize(ReplicateQuery query) throws Exception
    {
        return toSql(toStatement(query));
    }

    private static String nvl(String value)
    {
        return value == null ? "" : value;
    }

    /** Returns the SHA-256 hash of a text, in hexadecimal. */
    public static String hash(String text) throws Exception
    {
        return StringUtils.toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
