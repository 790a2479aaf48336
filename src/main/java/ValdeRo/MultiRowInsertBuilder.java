/*
 * Builds a multi-row INSERT INTO ... VALUES statement by appending one parenthesized value group
 * per row and binding each row's parameters. Rows are taken from the front of the list and removed
 * once they fit. When the text grows past the size limit for the current statement, it is cut back
 * to the last whole row and returned. The remaining rows stay in the list for a later call.
 */
package ValdeRo;

import java.util.List;

class MultiRowInsertBuilder extends AbstractTableStatement
{
    protected MultiRowInsertBuilder(int taskId, List<List<Object>> entries, PgConnection2 batchTypes, Element connection, CancellationToken script) throws Exception
    {
        super(taskId, entries, batchTypes, connection, script);
    }

    /**
     * Treats getEntries() as a prefix of additional and appends only the tail it lacks; with 2
     * entries and 5 parameters, indexes 2, 3 and 4 are added.
     */
    private void syncEntries(List<ColumnEntry> additional)
    {
       for(int i = getEntries().size(); i < additional.size(); i++)
       {
           getEntries().add(additional.get(i));
       }
    }

    @Override
    protected String buildPrefix()
    {
        return "INSERT INTO ";
    }

    @Override
    protected String buildSuffix()
    {
        return " VALUES ";
    }

    @Override
    protected StringBuilder buildInsertSql(int builderType, List<List<Object>> entries, String table, ColumnDefinitions<Node> columns, PgConnection2 document, CancellationToken actions) throws Exception
    {
        StringBuilder sql = super.buildInsertSql(builderType, entries, table, columns, document, actions);
        markStarted();

        // Length of the SQL after the last row that fit; the text is cut back to this length on
        // overflow.
        int size = 0;
        boolean next = false;
        int builderTypeRef = document.getMaxResultBufferSize();
        int statementNr = 0;
        PacketSizeLimiter sizeCalc = new PacketSizeLimiter(builderTypeRef, document.getClientEncoding());
        ValueClauseWriter.ParameterBinder binder = new ValueClauseWriter.ParameterBinder();

        while( entries.size() > 0 && !actions.isCancelled())
        {
            // The limit is asked for again on each row, with a growing statement counter.
            int maxSize = sizeCalc.nextLimit( sql, statementNr++);

            List<Object> objects = entries.get(0);
            if( next )
            {
                sql.append(", (");
            }
            else
            {
                sql.append("(");
            }

            // Copies parameters bound by earlier rows only; the current row's parameters are
            // copied on the next pass or after the loop, so a row cut off below never adds its
            // own.
            syncEntries(binder.getParameters());

            // Create the value clause and set the parameters.
            ValueClauseWriter.appendValues( binder, document, sql, objects);

            sql.append(")");
            next = true;

            // The oversized row is not removed, so it becomes the first row of the next statement.
            if( sql.length() > maxSize )
            {
                // Send what we got and return here later.
                sql.setLength(size);
                return sql;
            }

            entries.remove(0);
            size = sql.length();
        }

        syncEntries(binder.getParameters());
        return sql;
    }
}
