/*
 * Buffers the rows of a running query in a FIFO queue and converts each stored cell to a requested
 * SQL type. One side fills the queue and its flags (addRow, startExecute, markRowCountKnown); the
 * other side reads rows (nextRow, peekRow, prepareRowFetch). Both sides synchronize on the queue
 * itself, and waiters are notified after each added row and after each executed statement. Column
 * descriptions arrive through setRowInfo for the current result or setNextRowInfo for the
 * following one, which resumeFetch later makes current. Subclasses supply request building, fetch
 * steps, row counts and cancel state through abstract hooks, which startFetch and cancelQuery call
 * in a fixed order.
 */
package ValdeRo;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;

import ValdeRo.QueryResultBase.ColumnInfo.ColumnKind;

public abstract class QueryResultBase implements
																	RowCursor,
																	Connection2
{

	/**
	 * Counts the instances created so far; each new instance takes the current count as its id.
	 */
	private static int instanceCount = 0;
	/**
	 * Parses date text that carries an era designator; used for values ending in "BC". It is
	 * shared by all instances.
	 */
	private static SimpleDateFormat bcDateFormat = new SimpleDateFormat("yyyy-MM-dd GG");
	/**
	 * Parses plain year-month-day text; used for dates beginning with "-" or "0000" when the
	 * extended year range is on.
	 */
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private int instanceId = instanceCount++;
	/**
	 * Set by startExecute and cleared by startFetch, resumeFetch, or by markRowCountKnown for
	 * non-cursor results. While it is set, hasPendingRows asks the connection for more data
	 * instead of closing the active query.
	 */
	private boolean queryRunning;
	/**
	 * Set when cancelQuery has reported the query finished to the connection; startExecute checks
	 * it and resets it when a statement ends with advancingCursor.
	 */
	private boolean cancelSent;
	private PgConnection2 connection;
	/**
	 * Handler of the last fetch request sent by startFetch; cancelQuery drains it and then drops
	 * it.
	 */
	private Closeable activeQuery;
	/**
	 * Row last taken or peeked from the queue; it is null once the queue has no row to give.
	 */
	private Object[] currentRow;
	private int updateCount;
	private ColumnInfo columnInfo;
	/**
	 * Description and formats of the next result, held until resumeFetch makes them current.
	 */
	private ColumnInfo pendingColumnInfo;
	private short[] pendingFormats;
	private short[] binaryFormats;
	/**
	 * Set by markRowCountKnown; hasPendingRows clears it once, closing the active query when no
	 * rows are queued and no statement runs.
	 */
	private boolean rowCountKnown;
	/**
	 * Snapshot of isCancelRequested taken after each fetch; checkCancelled turns it into an error
	 * once and then clears it.
	 */
	private boolean cancelPending;
	private boolean holdable;

	protected QueryResultBase(PgConnection2 connection)
	{
		this.connection = connection;
	}

	/**
	 * Cuts a money string down to the span from its first to its last numeric character (digit,
	 * sign, comma or point). For "$1,234.50 USD", the first scan stops at index 1 and the second
	 * stops at index 8, giving "1,234.50".
	 */
	private static String oldResult(String value)
	{
		int start = 0;
		boolean notFound = true;
		while (notFound && start < value.length())
		{
			char ch = value.charAt(start);
			switch (ch)
			{
				case '+':
				case ',':
				case '-':
				case '.':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					notFound = false;
					break;

				default:
					start++;
					break;
			}
		}
		int numStart = start;
		int end = value.length() - 1;
		notFound = true;
		while (notFound && end > 0)
		{
			char ch = value.charAt(end);
			switch (ch)
			{
				case '+':
				case ',':
				case '-':
				case '.':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					notFound = false;
					break;

				default:
					end--;
					break;
			}
		}
		return value.substring(numStart, end + 1);
	}

	/**
	 * Decodes hex text, with an optional "\x" prefix, into bytes, two characters per byte. For
	 * "\x4a0f", the text "4a0f" gives 4<<4 + 10 = 0x4A and then 0x0F.
	 */
	private static byte[] normalizeHex(String value)
	{
		String normalized = value;
		if (value.startsWith("\\x"))
		{
			normalized = value.substring(2);
		}
		int length = normalized.length();
		byte[] rawValue = new byte[length / 2];
		for (int i = 0; i < length; i += 2)
		{
			int upperNibble = Character.digit(normalized.charAt(i), 16);
			int lowerNibble = Character.digit(normalized.charAt(i + 1), 16);
			rawValue[i / 2] = (byte) ((upperNibble << 4) + lowerNibble);
		}
		return rawValue;
	}

	private String valueToString(Object value)
	{
		return String.valueOf(value);
	}

	/**
	 * Strips a " BC" suffix (found past index 0), converts the rest with the connection's
	 * converter, and maps a BC year y to 1 - y, so 44 BC becomes -43.
	 */
	private TimestampValue parseTimestamp(String value, int decimals, ColumnSpec column) throws SqlException
	{
		boolean isBefore = value.indexOf(" BC") > 0;
		if (isBefore)
		{
			value = value.substring(0, value.indexOf(" BC"));
		}
		TypeConverter converter = connection.getTimeFormats();
		TimestampValue dateValue;
		try
		{
			dateValue = (TimestampValue) converter.convert(value, Types.TIMESTAMP, decimals);
		}
		catch (SqlException e)
		{
			// On a conversion failure, it retries once, but only for columns whose "native type"
			// property is "timestamp" while the default time zone uses daylight time. The retry
			// runs with DST adjustment and legacy mode on, and the finally block sets both back to
			// the connection's isConvertDateTimeToGmt value. Any other failure is rethrown.
			String nativeType = column.getProperty("native type");
			boolean nativeIsTimestamp = nativeType != null && nativeType.equals("timestamp");
			if (nativeIsTimestamp && TimeZone.getDefault().useDaylightTime())
			{
				boolean reuseCalendar = connection.isConvertDateTimeToGmt();
				converter.setDstAdjust(true);
				converter.setLegacyMode(true);
				try
				{
					return (TimestampValue) converter.convert(
						value,
						Types.TIMESTAMP,
						decimals);
				}
				finally
				{
					converter.setDstAdjust(reuseCalendar);
					converter.setLegacyMode(reuseCalendar);
				}
			}
			throw e;
		}
		if (isBefore)
		{
			dateValue.setYear(1 - dateValue.getYear());
		}
		return dateValue;
	}

	/**
	 * Text starting with "-" or "0000" is parsed by the ISO format, text ending in "BC" by the era
	 * format, and anything else by the connection's converter as DATE with 0 decimals.
	 */
	private TimestampValue parseIsoDate(String value) throws Exception
	{
		boolean isBefore = value.startsWith("-") || value.startsWith("0000");
		if (isBefore)
		{
			return new TimestampValue(isoDateFormat.parse(value));
		}
		else if (value.endsWith("BC"))
		{
			return new TimestampValue(bcDateFormat.parse(value));
		}
		else
		{
			// use the connection's date time converter
			TypeConverter converter = connection.getTimeFormats();
			return (TimestampValue) converter.convert(value, Types.DATE, 0);
		}
	}

	/**
	 * Same as parseIsoDate, without the case for extended negative years.
	 */
	private TimestampValue parseDate(String value) throws Exception
	{
		if (value.endsWith("BC"))
		{
			return new TimestampValue(bcDateFormat.parse(value));
		}
		else
		{
			// use the connection's date time converter
			TypeConverter converter = connection.getTimeFormats();
			return (TimestampValue) converter.convert(value, Types.DATE, 0);
		}
	}

	/**
	 * With rows queued, it returns the connection check with true. With a statement running, it
	 * returns the check with false and closes nothing. Otherwise, once the row count is known, it
	 * clears that flag and closes the active query before looking at the queue again. The second
	 * locked block rechecks the queue before it falls back to the check with false.
	 */
	private boolean hasPendingRows() throws Exception
	{
		synchronized (rowQueue)
		{
			if (rowQueue.size() > 0)
			{
				// there are cached rows
				return connection.checkConnectionState(true);
			}
			else if (queryRunning)
			{
				return connection.checkConnectionState(false);
			}
			else if (rowCountKnown)
			{
				rowCountKnown = false;
				if (activeQuery != null)
				{
					activeQuery.close();
				}
			}
			if (rowQueue.size() > 0)
			{
				// there are new cached rows
				return connection.checkConnectionState(true);
			}
		}
		synchronized (rowQueue)
		{
			if (rowQueue.size() > 0)
			{
				// there are new cached rows
				return connection.checkConnectionState(true);
			}
		}
		return connection.checkConnectionState(false);
	}

	/**
	 * Throws the user-cancel data-source error when a cancel is pending; cancelPending is false
	 * afterwards in both cases.
	 */
	private void checkCancelled() throws Exception
	{
		if (cancelPending)
		{
			cancelPending = false;
			throw ErrorFactory.create(new ErrorMessage(
				ErrorCategory.DATA_SOURCE,
				0,
				"canceling statement due to user request"));
		}
		cancelPending = false;
	}

	/**
	 * Clears any pending cancel before startFetch sends requests. It returns isSuspended, which
	 * startFetch negates into the first/reuse flag of its requests.
	 */
	private boolean resetCancelAndCheck()
	{
		cancelPending = false;
		return isSuspended();
	}

	private void refreshCancelFlag()
	{
		cancelPending = isCancelRequested();
	}

	/**
	 * A ReturningQuery from createRequest is run and closed at once. It returns false when that
	 * query has generated keys, which makes startFetch skip its fetch request. Any other request
	 * is only created, and the result is true.
	 */
	private boolean runPendingRequest(boolean synchronous, boolean first) throws Exception
	{
		AbstractResult query;
		query = createRequest(synchronous, first);
		if (query instanceof ReturningQuery)
		{
			MessageHandlerFactory.create(query).close();

			ReturningQuery sync = (ReturningQuery) query;
			if (sync.hasGeneratedKeys())
			{
				return false;
			}
		}
		return true;
	}

	public boolean supportsScrollBack()
	{
		return false;
	}

	/**
	 * Runs at the end of cancelQuery, after all rows are drained.
	 */
	void finishCursor() throws Exception
	{
		cleanupQuery();
	}

	/**
	 * Runs these steps in order: cancel and drain the previous query, prepareFetch, clear the
	 * pending cancel, mark no statement running, run the pending request, and, if allowed, send
	 * the fetch request and keep its handler as activeQuery. The finally block always reloads the
	 * cancel flag and calls completeFetch with whether every step succeeded.
	 */
	void startFetch(boolean synchronous) throws Exception
	{
		cancelQuery(false);
		boolean completed = false;
		try
		{
			prepareFetch();
			boolean bookmarksInProgress = resetCancelAndCheck();
			queryRunning = false;
			if (runPendingRequest(synchronous, !bookmarksInProgress))
			{
				AbstractResult query;
				query = buildFetchRequest(MessageType.Default, synchronous, !bookmarksInProgress);
				activeQuery = MessageHandlerFactory.create(query);
				activeQuery.close();
			}
			completed = true;
		}
		finally
		{
			refreshCancelFlag();
			completeFetch(completed);
		}
	}

	@Override
	public abstract boolean hasMoreRows();

	protected PgConnection2 getConnection()
	{
		return connection;
	}

	protected abstract void prepareFetch() throws Exception;

	protected abstract AbstractResult buildFetchRequest(
		MessageType context,
		boolean synchronous,
		boolean reuseQuery) throws Exception;

	protected abstract void completeFetch(boolean toBookmark) throws Exception;

	protected abstract AbstractResult createRequest(boolean synchronous, boolean reuseQuery) throws Exception;

	protected abstract void cleanupQuery() throws Exception;

	protected abstract void executeFetch(boolean toBookmark) throws Exception;

	protected abstract int executeStatement(
		boolean flagOnly,
		String[] params,
		String[] values,
		boolean advancingCursor);

	protected abstract int computeRowCount();

	protected abstract void applyFetchSizes(long[] cachedSize) throws Exception;

	protected abstract int[] computeColumnSizes();

	protected abstract boolean isSuspended();

	protected abstract boolean isCancelRequested();

	protected abstract String getCommandTag();

	protected abstract String getCursorName();

	protected abstract int getFetchSize();

	/**
	 * Leaves the head row in the queue while exposing it as currentRow; a pending cancel surfaces
	 * as an exception after the peek.
	 */
	protected boolean peekRow() throws Exception
	{
		boolean hasRow = fetchNextRow(true);
		checkCancelled();
		return hasRow;
	}

	public ColumnKind[] getColumnKinds() throws Exception
	{
		return columnInfo == null ? null : columnInfo.getKinds();
	}

	public int[] getColumnScales() throws Exception
	{
		return columnInfo == null ? null : columnInfo.getScales();
	}

	/**
	 * closeResult calls this after draining, as the final executeFetch.
	 */
	public void fetchFirst() throws Exception
	{
		executeFetch(false);
	}

	/**
	 * Resumes deferred fetching.
	 * Used for multiple resultsets.
	 *
	 * @return true if there is new rowset, false otherwise.
	 */
	@Override
	public boolean resumeFetch() throws Exception
	{
		// With no pending result, it returns false without touching any state or checking for a
		// cancel.
		if (pendingColumnInfo == null)
		{
			return false;
		}
		checkCancelled();
		synchronized (rowQueue)
		{
			queryRunning = false;
			// Under the queue lock, the pending description becomes current. Passing nulls to
			// setNextRowInfo always takes its keep branch, which clears the pending fields.
			setRowInfo(pendingColumnInfo, pendingFormats);
			setNextRowInfo(null, null);
		}
		return true;
	}

	/**
	 * Indicates if query is done executing
	 */
	@Override
	public boolean isDone() throws Exception
	{
		return false;
	}

	/**
	 * With peek true, the row stays in the queue. When nothing is pending, currentRow becomes null
	 * so that later conversions return null.
	 */
	private boolean fetchNextRow(boolean peek) throws Exception
	{
		if (!hasPendingRows())
		{
			currentRow = null;
			return false;
		}
		else
		{
			synchronized (rowQueue)
			{
				currentRow = peek ? rowQueue.peek() : rowQueue.poll();
				return currentRow != null;
			}
		}
	}

	/**
	 * Returns the stored cell without conversion; indexes outside 0..count-1 give null.
	 */
	public Object getRawValue(int column) throws Exception
	{
		if (column < 0 || column >= getColumnCount())
		{
			return null;
		}
		return currentRow[column];
	}

	@Override
	public Object getObjectAt(int column) throws Exception
	{
		if (column < 0 || column >= getColumnCount())
		{
			return null;
		}
		// Converts the cell to the type declared by its column.
		return convertValue(column, getColumnDescriptors()[column].getType());
	}

	/**
	 * Same-type requests are answered first, without parsing. Then a per-kind step either returns
	 * directly or rewrites the text, and the remaining cases go to the converter with the column's
	 * display size as decimals.
	 */
	@Override
	public Object convertValue(int column, int asType) throws Exception
	{
		if (currentRow == null || column < 0 || column >= getColumnCount())
		{
			return null;
		}
		Object value = currentRow[column];
		// -99 requests the unconverted value
		if (value == null || asType == -99)
		{
			return value;
		}
		ColumnSpec colSpec = getColumnDescriptors()[column];
		ColumnKind kind = getColumnKinds()[column];
		int colType = colSpec.getType();
		// avoid conversion if possible
		if (asType == colType)
		{
			// A nonzero format code means the column came in binary form, so it is returned as
			// stored. Columns past the end of the format array count as text.
			short[] channelFormats = getBinaryFormats();
			if (column < channelFormats.length && channelFormats[column] != 0)
			{
				// column is binary formatted -> returned binary value
				return value;
			}
			else if (asType == Types.VARCHAR)
			{
				if (kind == ColumnKind.Interval)
				{
					// normalize interval value
					return connection.normalizeName(valueToString(value));
				}
				// return already formatted value
				return value;
			}
			else if (asType == Types.CHAR)
			{
				// remove value right padding
				String charValue = (String) value;
				int realLength = charValue.length();
				// Character.isSpaceChar also matches Unicode space separators, so "ab  " gives
				// "ab" and an all-space value gives "".
				while (realLength > 0 && Character.isSpaceChar(charValue.charAt(realLength - 1)))
				{
					realLength--;
				}
				return charValue.substring(0, realLength);
			}
		}
		int decimals = colSpec.getDisplaySize();
		String formattedValue = valueToString(value);
		if (formattedValue == null)
		{
			return null;
		}
		if (kind == ColumnKind.Numeric)
		{
			// ColumnInfo marks a column with a "native scale" property as -1; the converter then
			// gets -1 decimals instead of the display size.
			if (getColumnScales()[column] == -1)
			{
				decimals = -1;
			}
		}
		else if (kind == ColumnKind.ByteArray
			|| kind == ColumnKind.VarByte)
		{
			// apply bytea/varbyte formatting
			byte[] bytes = normalizeHex(formattedValue);
			// BINARY and VARBINARY requests get the decoded bytes. Other types get the converter's
			// formatBytes text, which then goes through the final conversion.
			if (asType == Types.BINARY || asType == Types.VARBINARY)
			{
				// return raw bytes
				return bytes;
			}
			formattedValue = connection.getTimeFormats().formatBytes(bytes);
		}
		else if (kind == ColumnKind.Interval)
		{
			// Intervals are returned normalized for any requested type other than the
			// binary-format case above, and skip the final conversion.
			return connection.normalizeName(formattedValue);
		}
		else if (kind == ColumnKind.Money)
		{
			// Money text is cut down to its numeric span before the final conversion.
			formattedValue = oldResult(formattedValue);
		}
		else if (asType == Types.VARCHAR)
		{
			// For VARCHAR, timestamps are parsed and reformatted, and booleans are converted and
			// then normalized. Other kinds fall through to the final conversion.
			if (kind == ColumnKind.Timestamp)
			{
				TimestampValue dateValue = parseTimestamp(formattedValue, decimals, colSpec);
				return connection.getTimeFormats().formatTimestamp(dateValue);
			}
			else if (kind == ColumnKind.Boolean)
			{
				TypeConverter converter = connection.getTimeFormats();
				// reformat to return a normalized value
				Object boolValue = converter.convert(formattedValue, Types.BOOLEAN, decimals);
				return converter.normalize(boolValue);
			}
		}
		else if (kind == ColumnKind.Timestamp)
		{
			TimestampValue dateValue = parseTimestamp(formattedValue, decimals, colSpec);
			// Only a TIMESTAMP request gets the parsed value back; any other type converts its
			// string form.
			if (asType == Types.TIMESTAMP)
			{
				return dateValue;
			}
			formattedValue = valueToString(dateValue);
		}
		else if (kind == ColumnKind.PgDate)
		{
			// The global extended-year setting decides whether dates starting with "-" or "0000"
			// get ISO parsing.
			TimestampValue dateValue = DateSettings.extendedYearRange ? parseIsoDate(formattedValue) : parseDate(formattedValue);
			if (asType == Types.DATE)
			{
				return dateValue;
			}
			formattedValue = valueToString(dateValue);
		}
		// convert value
		return connection.getTimeFormats().convert(formattedValue, asType, decimals);
	}

	@Override
	public boolean prepareRowFetch(int rowsExpected) throws Exception
	{
		// -1 starts a new fetch, passing whether the active request's options are flagged (false
		// when there is none) as the synchronous flag.
		if (rowsExpected == -1)
		{
			boolean canceled = activeQuery == null ?
				false : activeQuery.getRequest().getOptions().isFlagged();
			startFetch(canceled);
		}
		return hasPendingRows();
	}

	@Override
	public boolean nextRow() throws Exception
	{
		// Unlike peekRow, this removes the head row from the queue.
		boolean hasRow = fetchNextRow(false);
		checkCancelled();
		return hasRow;
	}

	@Override
	public int getColumnCount()
	{
		return columnInfo == null ? 0 : columnInfo.getColumnCount();
	}

	/**
	 * Closes fetching.
	 * Implicitly discard all not yet fetched rowsets.
	 */
	@Override
	public void closeResult() throws Exception
	{
		// Cancels and drains the query, runs the final fetch, flushes the connection buffers, and
		// drops all rows. Only then does a pending cancel surface, so cleanup finishes first.
		cancelQuery(false);
		fetchFirst();
		connection.flushBuffers();
		currentRow = null;
		rowQueue.clear();
		checkCancelled();
	}

	@Override
	public ColumnSpec[] getColumnDescriptors() throws Exception
	{
		return columnInfo == null ? null : columnInfo.getColumns();
	}

	/**
	 * Gets update count.
	 *
	 * @return update count
	 */
	@Override
	public int getUpdateCount()
	{
		return updateCount;
	}

	@Override
	public void setNoticeListener(Callback callback)
	{
		// discard notices by default
	}

	protected boolean isCursorBased()
	{
		// A scrollable description counts as not cursor-based; markRowCountKnown leaves
		// queryRunning set only for cursor-based results.
		return columnInfo != null
			&& !(columnInfo instanceof ScrollableColumnInfo);
	}

	/**
	 * Called when new formats are set; does nothing by default.
	 */
	public void onFormatsSet(short[] formats, String notice)
	{
	}

	public void setRowInfo(ColumnInfo columns, short[] formats)
	{
		// Replaces both fields together so that kinds, scales and format codes describe the same
		// result.
		this.columnInfo = columns;
		this.binaryFormats = formats;
		onFormatsSet(formats, "");
	}

	/**
	 * When both the new columns and the current result are scrollable-ready, the columns are
	 * applied now, the pending fields are cleared, and the result is false. Otherwise the columns
	 * are stored as pending, where null clears them, and the result is true.
	 */
	public boolean setNextRowInfo(ColumnInfo columns, short[] formats)
	{
		// scrollable result: apply the new columns right away
		if (columns != null && columnInfo instanceof ScrollableColumnInfo)
		{
			setRowInfo(columns, formats);
			setNextRowInfo(null, null);
			return false;
		}
		else
		{
			// keep the columns for the next result
			onFormatsSet(formats, "(for next result) ");
			pendingColumnInfo = columns;
			pendingFormats = formats;
			return true;
		}
	}

	public short[] getBinaryFormats()
	{
		return binaryFormats;
	}

	/**
	 * FIFO of received rows. It is also the monitor for every update of the queue and its flags,
	 * and the object that notifyWaiters signals.
	 */
	private final Queue<Object[]> rowQueue = new LinkedList<Object[]>();

	public void addRow(Object[] row)
	{
		synchronized (rowQueue)
		{
			// columnInfo must be set before the first row arrives. Rows whose length differs from
			// the column count are logged and dropped.
			if (columnInfo.getColumnCount() != row.length)
			{
				connection.logMessage(
					4,
					LogCategory.DATA,
					"Accepted row size is different than expected size.");
				return;
			}
			rowQueue.add(row);
			MessageHandlerFactory.notifyWaiters(rowQueue);
		}
	}

	public void startExecute(boolean flagOnly, String statement, String[] values,
			boolean advancingCursor)
	{
		// Checked outside the lock, so a second statement is ignored while one runs.
		if (queryRunning)
		{
			// a statement is already running
			return;
		}
		synchronized (rowQueue)
		{
			queryRunning = true;
			try
			{
				String[] sql = StringUtils.normalizeSpaces(statement, ' ');
				updateCount = executeStatement(flagOnly, sql, values, advancingCursor);
			}
			finally
			{
				// Waiters are woken even when executeStatement throws.
				MessageHandlerFactory.notifyWaiters(rowQueue);
			}
		}
		if (advancingCursor)
		{
			// A statement ending with advancingCursor is logged unless cancelQuery sent a cancel;
			// the flag is reset for the next run.
			if (!cancelSent)
			{
				MessageHandlerFactory.log(6, connection, "Unexpected query interruption !!!");
			}
			cancelSent = false;
		}
	}

	public void setFetchSizes(long[] cachedSize) throws Exception
	{
		applyFetchSizes(cachedSize);
	}

	public int[] getColumnSizes()
	{
		return computeColumnSizes();
	}

	public void markRowCountKnown()
	{
		// Runs only once until hasPendingRows clears the flag. It stores computeRowCount as the
		// update count and, for non-cursor results, stops readers from waiting on a running
		// statement.
		if (rowCountKnown)
		{
			return;
		}
		synchronized (rowQueue)
		{
			updateCount = computeRowCount();
			rowCountKnown = true;
			if (!isCursorBased())
			{
				queryRunning = false;
			}
		}
	}

	public void cancelQuery(boolean includeCancelMessage)
	{
		// It does nothing when the stream is closed or no query is active. Without a cancel, one
		// row must be readable, or it returns. While a statement still runs, only the queued rows
		// are dropped. Otherwise, on a cancel request, it marks the query finished, clears the
		// queue, reads rows until the count is known, and cancels the request. It then drains
		// every remaining row and finishes the cursor. Exceptions are logged, not thrown, and the
		// finally block logs the count as ignored, discarded, or discarded with canceling.
		cancelSent = false;
		if (!connection.getStream().isOpen())
		{
			return;
		}
		if (activeQuery == null)
		{
			return;
		}
		int rowCount = 0;
		boolean rowsPending = false;
		boolean discarding = false;
		boolean canceled = false;
		try
		{
			boolean cancelQuery = includeCancelMessage && (this instanceof AbstractStatement2);
			if (!cancelQuery)
			{
				if (!fetchNextRow(false))
				{
					return;
				}
			}
			rowsPending = true;
			synchronized (rowQueue)
			{
				if (queryRunning)
				{
					// query still running: drop the cached rows
					rowCount = rowQueue.size();
					rowQueue.clear();
					return;
				}
			}
			discarding = true;
			if (cancelQuery || connection.isCancelPending())
			{
				MessageHandlerFactory.logFormatted(
					2,
					connection,
					"Canceling query: %s",
					((AbstractStatement2) this).getQueryText());
				synchronized (rowQueue)
				{
					if (!queryRunning)
					{
						connection.onQueryFinished(activeQuery.getRequest());
						cancelSent = true;
						canceled = true;
					}
					rowCount = rowQueue.size();
					rowQueue.clear();
				}
				while (connection.getStream().isOpen() && fetchNextRow(false) && !rowCountKnown)
				{
					rowCount++;
				}
				activeQuery.getRequest().cancel();
			}
			// skip all rows
			while (connection.getStream().isOpen() && fetchNextRow(false))
			{
				rowCount++;
			}
			finishCursor();
			activeQuery = null;
		}
		catch (Exception e)
		{
			MessageHandlerFactory.logFormatted(2, connection, "Cleaning error: %s", e.getMessage());
		}
		finally
		{
			if (rowsPending && rowCount > 0)
			{
				String state = "ignored";
				if (discarding)
				{
					state = "discarded";
					if (canceled)
					{
						state += " with canceling";
					}
				}
				MessageHandlerFactory.logFormatted(
					2,
					connection,
					"%d fetched rows %s.",
					rowCount,
					state);
			}
		}

	}

	public void markHoldable()
	{
		this.holdable = true;
	}

	/**
	 * Returns true if this result is declared as holdable.
	 *
	 * @return true for holdable result
	 */
	public boolean isHoldable()
	{
		return holdable;
	}

	/*
	 * What a query run sets on its result, in the names of RunQueryAction.
	 */

	/**
	 * Ends a command of the run (CommandComplete), or the run with the server's error.
	 *
	 * @param flagOnly true when the command ran to its end
	 * @param commandTag the command tag ("INSERT 0 3"), or null after an error
	 * @param errors the error text and its SQL state, or null
	 * @param interrupted true when the server interrupted the command
	 */
	public void finish(boolean flagOnly, String commandTag, String[] errors, boolean interrupted)
	{
		// The command tag is passed as the statement and the error texts as the values.
		startExecute(flagOnly, commandTag, errors, interrupted);
	}

	/**
	 * Returns the columns of the current result (its row description), or null before one came.
	 */
	public ColumnSpec[] getRowDescription() throws Exception
	{
		return getColumnDescriptors();
	}

	/**
	 * Returns the format code of each column of the current result (0 text, 1 binary).
	 */
	public short[] getFormatCodes()
	{
		return getBinaryFormats();
	}

	/**
	 * Sets the columns of the result that follows a finished one (same as setNextRowInfo).
	 *
	 * @return true when they wait for the next result, false when they were applied at once
	 */
	public boolean addRowDescription(ColumnInfo columns, short[] formats)
	{
		return setNextRowInfo(columns, formats);
	}

	/**
	 * Sets the columns of the current result (same as setRowInfo).
	 */
	public void setRowDescription(ColumnInfo columns, short[] formats)
	{
		setRowInfo(columns, formats);
	}

	/**
	 * Takes the type OIDs of the parameters of the statement (same as setFetchSizes).
	 */
	public void setParameterTypes(long[] typeOids) throws Exception
	{
		// Passes the type OIDs through setFetchSizes to applyFetchSizes.
		setFetchSizes(typeOids);
	}

	/**
	 * Marks the end of a batch of rows: the run stops until they are read (same as
	 * markRowCountKnown).
	 */
	public void flush()
	{
		markRowCountKnown();
	}

	/**
	 * Returns the time allowed for the query, in seconds (that of the connection; 0 when
	 * unlimited).
	 */
	public int getQueryTimeout()
	{
		int timeout = connection.getTimeout();
		// The connection reports no limit as Integer.MAX_VALUE, which becomes 0.
		return timeout == Integer.MAX_VALUE ? 0 : timeout;
	}

	public static ColumnInfo createColumnInfo(ColumnSpec[] columns, boolean scrollableResult)
	{
		// The subclass chosen here controls the instanceof checks in setNextRowInfo and
		// isCursorBased.
		return scrollableResult ? new ScrollableColumnInfo(columns) : new ColumnInfo(columns);
	}

	public static class ColumnInfo
	{

		private ColumnSpec[] columns;
		private ColumnKind[] kinds;
		private int[] scales;

		/**
		 * Classifies each column once, by the first PgMetadataTypes check that matches, in the
		 * order shown. With null columns, kinds and scales stay null and the count is 0.
		 */
		ColumnInfo(ColumnSpec[] columns)
		{
			this.columns = columns;
			if (columns == null)
			{
				return;
			}
			kinds = new ColumnKind[columns.length];
			scales = new int[columns.length];
			for (int i = 0; i < columns.length; i++)
			{
				ColumnSpec colSpec = columns[i];
				if (PgMetadataTypes.isNumericType(colSpec))
				{
					kinds[i] = ColumnKind.Numeric;
				}
				else if (PgMetadataTypes.isMoneyType(colSpec))
				{
					kinds[i] = ColumnKind.Money;
				}
				else if (PgMetadataTypes.isByteaType(colSpec))
				{
					kinds[i] = ColumnKind.ByteArray;
				}
				else if (PgMetadataTypes.isIntervalType(colSpec))
				{
					kinds[i] = ColumnKind.Interval;
				}
				else if (PgMetadataTypes.isTimestampTzType(colSpec))
				{
					kinds[i] = ColumnKind.Timestamp;
				}
				else if (PgMetadataTypes.isDateType(colSpec))
				{
					kinds[i] = ColumnKind.PgDate;
				}
				else if (PgMetadataTypes.isVarbyteType(colSpec))
				{
					kinds[i] = ColumnKind.VarByte;
				}
				else if (PgMetadataTypes.isBoolType(colSpec))
				{
					kinds[i] = ColumnKind.Boolean;
				}
				else
				{
					kinds[i] = ColumnKind.Unspecified;
				}
				// A column with a "native scale" property gets -1, so convertValue passes -1
				// decimals for it; a column without one gets 0.
				if (colSpec.getProperty("native scale") == null)
				{
					scales[i] = 0;
				}
				else
				{
					// unknown scale
					scales[i] = -1;
				}
			}
		}

		public ColumnSpec[] getColumns()
		{
			return columns;
		}

		public ColumnKind[] getKinds()
		{
			return kinds;
		}

		public int[] getScales()
		{
			return scales;
		}

		public int getColumnCount()
		{
			return columns == null ? 0 : columns.length;
		}

		public static enum ColumnKind
		{

			Numeric,
			Money,
			ByteArray,
			Interval,
			Timestamp,
			PgDate,
			VarByte,
			Boolean,
			Unspecified
		}

	}

	/**
	 * Adds no behaviour; it only marks a result as scrollable for the instanceof checks.
	 */
	public static class ScrollableColumnInfo extends ColumnInfo
	{

		ScrollableColumnInfo(ColumnSpec[] columns)
		{
			super(columns);
		}

	}

}
