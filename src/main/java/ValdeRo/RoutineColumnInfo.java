package ValdeRo;

/**
 * A parameter of a procedure or function as {@link DataChannel} names it ({@link ColumnDescriptor} is one).
 */
public interface RoutineColumnInfo
{
}
