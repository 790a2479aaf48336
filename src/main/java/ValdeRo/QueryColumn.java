package ValdeRo;

/** A column of the select list of a replicated query, by name. */
class QueryColumn
{
    private final String name;

    public QueryColumn(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
