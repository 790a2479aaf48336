/*
 * Runs a batch of statements one at a time behind a single task. An index selects the current
 * statement, next advances it and mirrors that statement's query and result details onto this
 * task, and execute runs the current statement and wraps its result in a SequenceResultCursor
 * holding this sequence. close shuts down every statement and clears the sequence.
 */
package ValdeRo;

public class StatementSequence extends AbstractTask {
    private AbstractTask[] statements;
    private SequenceResultCursor resultCursor;
    private int index = -1;

    public StatementSequence(ConnectionProperties props, AbstractTask[] stmts) throws Exception {
        this.properties = props;
        this.statements = stmts;
        this.resultCursor = null;
        // Starting at 0 makes current() the first statement straight after construction, and the
        // first call to next moves to the second.
        this.index = 0;
    }

    public boolean next() {
        ++this.index;
        if (this.index > -1 && this.index < this.statements.length) {
            AbstractTask statement = this.current();
            this.query = statement.getQuery();
            this.queryInfo = statement.getQueryInfo();
            this.resultInfo = statement.getResultInfo();
            return true;
        } else {
            this.query = null;
            // -2 marks the end; a later next raises it to -1, which still fails the range test, so
            // next keeps returning false.
            this.index = -2;
            return false;
        }
    }

    public AbstractTask current() {
        if (this.statements == null) {
            return null;
        } else {
            // Null covers a closed sequence and any index outside the array, including the -1 and
            // -2 markers.
            return this.index >= this.statements.length ? null : (this.index < 0 ? null : this.statements[this.index]);
        }
    }

    @Override
    public Connection2 execute(ColumnList pv) throws Exception {
        this.parameters = pv;
        AbstractTask statement = this.current();
        if (statement == null) {
            throw ErrorBuilder.create(ProtocolCategory.STMT, "No statement to execute.");
        } else {
            Connection2 result = statement.execute(this.parameters);
            this.resultCursor = new SequenceResultCursor(this, result);
            return this.resultCursor;
        }
    }

    @Override
    public int getFlags() {
        int flags = 0;
        // Combines all statements' flags by OR, giving 0 once the sequence is closed.
        if (this.statements != null) {
            AbstractTask[] tasks = this.statements;
            int length = tasks.length;

            for(int idx = 0; idx < length; ++idx) {
                AbstractTask statement = tasks[idx];
                flags |= statement.getFlags();
            }
        }

        return flags;
    }

    @Override
    public void close() throws Exception {
        // Every statement gets a close attempt even after one fails, and the state is reset before
        // any failure is rethrown; a second close finds no array and does nothing.
        Exception exception = null;
        if (this.statements != null) {
            AbstractTask[] tasks = this.statements;
            int length = tasks.length;

            for(int idx = 0; idx < length; ++idx) {
                AbstractTask statement = tasks[idx];

                try {
                    statement.close();
                } catch (Exception ex) {
                    // keep the first failure and rethrow it after all statements are closed
                    if (exception == null) {
                        exception = ex;
                    }
                }
            }

            this.index = -1;
            this.statements = null;
            this.query = null;
        }

        if (exception != null) {
            throw exception;
        }
    }

    @Override
    public Connection2 getResult() throws Exception {
        return null;
    }
}
