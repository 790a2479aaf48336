package ValdeRo;

/**
 * The base of the statements that change rows in bulk (DELETE, and the batches of rows that
 * they send at a time); a statement of AbstractTask's kind, run through its steps.
 */
public abstract class BulkStatement extends AbstractTask
{
}
