package ValdeRo;

import java.util.Hashtable;

/**
 * Writes the PostgreSQL statements that create and drop a schema (the defaults of
 * {@link Connection3#createSchema} and {@link Connection3#dropSchema}).
 */
final class SchemaDdl
{
    private SchemaDdl()
    {
    }

    /**
     * Writes CREATE SCHEMA [IF NOT EXISTS] "schema" [AUTHORIZATION "owner"].
     *
     * @param schema the schema, optionally qualified with its catalog ("catalog.schema")
     * @param owner the role that owns the schema, or null for the current one
     * @param options the options of the statement ("IF NOT EXISTS"), or null
     */
    static String create(String schema, String owner, Hashtable<String, String> options)
    {
        StringBuilder sql = new StringBuilder("CREATE SCHEMA ");
        if (isSet(options, "IFNOTEXISTS"))
            sql.append("IF NOT EXISTS ");
        sql.append(quote(nameOf(schema)));
        if (owner != null && owner.length() > 0)
            sql.append(" AUTHORIZATION ").append(quote(owner));
        return sql.toString();
    }

    /**
     * Writes DROP SCHEMA [IF EXISTS] "schema" [CASCADE | RESTRICT].
     *
     * @param schema the schema, optionally qualified with its catalog ("catalog.schema")
     * @param owner the owner the command names (PostgreSQL's DROP SCHEMA takes none)
     * @param options the options of the statement ("IF EXISTS", "CASCADE", "RESTRICT"), or null
     */
    static String drop(String schema, String owner, Hashtable<String, String> options)
    {
        StringBuilder sql = new StringBuilder("DROP SCHEMA ");
        if (isSet(options, "IFEXISTS"))
            sql.append("IF EXISTS ");
        sql.append(quote(nameOf(schema)));
        if (isSet(options, "CASCADE"))
            sql.append(" CASCADE");
        else if (isSet(options, "RESTRICT"))
            sql.append(" RESTRICT");
        return sql.toString();
    }

    /**
     * Returns the schema name without its catalog: the catalog of a PostgreSQL schema is the
     * database the connection is in, which CREATE/DROP SCHEMA cannot name.
     */
    static String nameOf(String schema)
    {
        if (schema == null || schema.length() == 0)
            throw new SqlException("3F000", "The schema command names no schema.");
        int dot = schema.indexOf('.');
        return dot < 0 ? schema : schema.substring(dot + 1);
    }

    /** Quotes an identifier for PostgreSQL: in double quotes, with the quotes in it doubled. */
    static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Tells whether an option is given (and not set to false); the option names are compared
     * without case, spaces and underscores ("IF NOT EXISTS" = "if_not_exists" = "IFNOTEXISTS").
     */
    private static boolean isSet(Hashtable<String, String> options, String name)
    {
        if (options == null)
            return false;
        for (java.util.Map.Entry<String, String> e : options.entrySet())
        {
            String key = e.getKey().replace(" ", "").replace("_", "");
            if (key.equalsIgnoreCase(name))
                return !"false".equalsIgnoreCase(e.getValue());
        }
        return false;
    }
}
