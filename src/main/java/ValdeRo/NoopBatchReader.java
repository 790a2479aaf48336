package ValdeRo;

/**
 * The last step of the messages an extended query sends in a row: it sends nothing, and the run
 * then waits for the server's answers.
 */
class NoopBatchReader extends NoOpBatchReader
{
}
