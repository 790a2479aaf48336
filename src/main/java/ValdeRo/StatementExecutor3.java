package ValdeRo;

import java.util.List;

/**
 * Executes a statement through a chain of select, update and rewrite runners.
 */
public final class StatementExecutor3 extends CommandTask
{
    /**
     * Creates a new {@code StatementExecutor3}.
     */
    public StatementExecutor3 (OptionKey optionKey, Session connection,
                               List<Exception> warnings)
    {
        super (optionKey, connection, warnings);
    }

    // Inherit JavaDoc from 'CommandTask'.
    @Override
    public void execute (Node dataLevel, ResultTarget target)
    {
        SelectRunner selectRunner = new SelectRunner (null, this.session);
        UpdateRunner updateRunner = new UpdateRunner (selectRunner, this.session);
        new SelectRewriter (updateRunner, this.session)
                .rewrite ((QueryStatement) dataLevel, this.options, target);
    }

    // Inherit JavaDoc from 'CommandTask'.
    @Override
    protected boolean canHandle (Node dataLevel)
    {
        return isSupported (dataLevel);
    }
}
