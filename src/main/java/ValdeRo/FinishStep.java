package ValdeRo;

/**
 * The last step of a bulk run: a Sync ('S'), which the server answers with ReadyForQuery once it
 * has run all the statements; the run then ends.
 */
class FinishStep extends SyncMessage
{
}
