package ValdeRo;

/**
 * The options of an executable query node that ExecModel makes for a query (none when it is
 * given null).
 */
public class NodeOptions
{
}
