package ValdeRo;

/**
 * What receives the data of a column of a block of rows, as its kinds say (NullFlagSink: the
 * null flags of the rows).
 */
public interface ColumnDataSink
{
}
