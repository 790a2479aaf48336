/*
 * Groups a session's text buffers for parameters, results, columns, rows, warnings, errors,
 * notices, cursors and locks, together with a row count. clear empties every buffer and zeroes the
 * count; clone gives the copy its own buffers.
 */
package ValdeRo;

public class SessionState2 implements Cloneable
{
    

	private TextValue parameters = new TextValue();
	private TextValue results = new TextValue();

	private TextValue columns = new TextValue();
	private TextValue rows = new TextValue();
    private int rowCount;
	
	private TextValue warnings = new TextValue();
	private TextValue errors = new TextValue();
	
	private TextValue notices = new TextValue();
	private TextValue cursors = new TextValue();
	
	private TextValue locks = new TextValue();
 
	public void clear() {
		parameters.clear();
		results.clear();

		columns.clear();
		rows.clear();
        rowCount = 0;

		warnings.clear();
		errors.clear();

		notices.clear();
		cursors.clear();
		
		locks.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies rowCount and the buffer references; the lines after it replace each
        // reference with a clone, so clearing one session does not empty the other's buffers.
        SessionState2 copy = (SessionState2) super.clone();
        copy.parameters = parameters.clone();
        copy.results = results.clone();
        copy.columns = columns.clone();
        copy.rows = rows.clone();
        copy.warnings = warnings.clone();
        copy.errors = errors.clone();
        copy.notices = notices.clone();
        copy.cursors = cursors.clone();
        copy.locks = locks.clone();
        return copy;
    }

}
