package ValdeRo;

/**
 * A batch of INSERT executions whose rows are merged into one statement (INSERT ... VALUES
 * (row), (row) ...): rows with stream parameters are not merged, so the connection starts a
 * batch run row by row for them.
 */
interface CursorFactory
{
}
