package ValdeRo;

import java.util.List;

/**
 * A command task that executes the statement; if the operation fails
 * the exception is reported through the error list.
 */
final class SafeCommandTask extends CommandTask {

    /**
     * Constructor SafeCommandTask creates a new SafeCommandTask instance.
     *
     * @param stmt command to execute
     * @param c List that collects the exceptions that can occur while
     *              executing this command.
     */
    public SafeCommandTask(SourceStatement stmt,
        List<Exception> c) {
        super(OptionKey.StrExprOrderBy, stmt, c);
    }

    /**
     * Executes the given statement. If it fails, the exception is added to
     * the error list.
     *
     * @param cnn The statement to execute.
     * @param charsetId Not used.
     */
    @Override
    public void execute(Node cnn, ResultTarget charsetId) {
        try {
            CommandRunner stmt;
            stmt = new CommandRunner();
            stmt.run(new QueryText(cnn));
        } catch (Exception e) {
            errors.add(e);
        }
    }

    /**
     * Method isApplicable returns whether this task applies to the given
     * statement.
     *
     * @param stmt statement to check
     * @return true if this SafeCommandTask must be applied.
     */
    @Override
    protected boolean isApplicable(ColumnDefault stmt) {
        return hasCommand(stmt);
    }
}
