package ValdeRo;

/**
 * What a column binding belongs to (ColumnBinding): the owner gives the value a bound column
 * takes where the row gives none.
 */
class ColumnOwner
{
    /** The value a bound column takes where the row gives none, or null. */
    public Object defaultValue;

    public ColumnOwner(Object defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
