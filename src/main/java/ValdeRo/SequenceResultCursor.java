package ValdeRo;

/**
 * The result of one statement of a StatementSequence: reads the rows of that statement's result
 * for the connection of the sequence, and knows the sequence and the statement that produced it,
 * so that the caller can move on to the next statement of the sequence once the rows are read.
 */
public class SequenceResultCursor extends AbstractCursor
{
	/** The sequence whose current statement produced the rows. */
	private final StatementSequence sequence;

	/** The statement of the sequence that produced the rows. */
	private final AbstractTask statement;

	/**
	 * Creates the reader over the result of the sequence's current statement.
	 *
	 * @param sequence the sequence of statements
	 * @param result the result of its current statement
	 */
	public SequenceResultCursor(StatementSequence sequence, Connection2 result)
	{
		super(sequence == null ? null : sequence.properties, result);
		this.sequence = sequence;
		this.statement = sequence == null ? null : sequence.current();
	}

	/**
	 * @return the sequence of statements that the rows belong to
	 */
	public StatementSequence getSequence()
	{
		return sequence;
	}

	/**
	 * @return the statement of the sequence that produced the rows
	 */
	public AbstractTask getStatement()
	{
		return statement;
	}
}
