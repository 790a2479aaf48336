package ValdeRo;

/**
 * An index column of a table as {@link DataSession} names it ({@link IndexInfo} is one).
 */
public interface KeyReference
{
}
