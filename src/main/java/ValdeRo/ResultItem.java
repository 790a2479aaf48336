package ValdeRo;

/** An entry of a result list (ResultList): a name and the value it stands for. */
class ResultItem
{
    public final String name;
    public final Object value;

    public ResultItem(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }
}
