package ValdeRo;

/**
 * A foreign key of a table as {@link DataChannel} names it ({@link ForeignKeyInfo} is one).
 */
public interface CrossReferenceInfo
{
}
