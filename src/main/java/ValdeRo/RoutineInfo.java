package ValdeRo;

/**
 * A procedure or function as {@link DataChannel} names it ({@link RoutineRecord} is one).
 */
public interface RoutineInfo
{
}
