/*
 * Reads result rows batch by batch from a RowBatchSource and presents them as one or more results,
 * each read through a delegate cursor built over that result's rows. Rows carrying "@isschema"
 * describe columns, and the rows that follow them up to the next schema row are the data. open()
 * must run first: it loads the first batch, resolves the table name and builds the first delegate.
 * nextBatch() then moves on to the following result, while rows and rowIndex hold the read
 * position shared by the private readers.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public class SchemaCursor extends AbstractCursor implements RowCursor {

	private RowBatchSource source;

	private List<ResultRow> rows;
	/**
	 * Index of the next unread row in rows; reset to 0 whenever a new batch is stored.
	 */
	private int rowIndex = -1;

	private ConnectionContext query;

	private CachedTable rowSet;
	private TableName spec;

	public SchemaCursor(DriverProperties props, RowBatchSource source, ConnectionContext query) {
		super(props, null);
		this.source = source;
		this.query = query;
	}

	public void open() throws Exception {
		loadRows();
		// Resolved before createCursor, which passes spec on and reads its qualifier when schema
		// rows are present.
		spec = resolveSpec(query);
		delegate = createCursor();
		if (delegate != null) {
			metaData = delegate.getMetaData();
		}
	}

	@Override
	public boolean nextBatch() throws Exception {
		if (delegate != null) {
			delegate.close();
			delegate = null;
			metaData = null;
		}
		// Keeps the current batch while it still has unread rows, since those hold the next
		// result's schema; otherwise it fetches the next batch, and rows becomes null only once
		// the source has none left.
		loadRows();
		if (rows == null) {
			return false;
		}
		delegate = createCursor();
		metaData = delegate.getMetaData();
		return true;
	}

	@Override
	public boolean isStreaming() {
		if (delegate != null && delegate instanceof StreamingCursor) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDone() throws Exception {
		return super.isDone();
	}

	@Override
	public boolean next() throws Exception {
		if (delegate == null) {
			return false;
		}
		if (delegate.next()) {
			return true;
		}
		// unread rows in the current batch belong to the next result
		if (rows != null && rowIndex < rows.size()) {
			return false;
		}
		while (source.hasMoreBatches()) {
			List batch = source.readBatch();
			if (batch.size() > 0) {
				setRows(batch);
				// a batch that starts with schema rows ends the current result
				if (((ResultRow)batch.get(0)).getProperty("@isschema") != null) {
					return false;
				}
				// A batch that does not open with schema rows continues the current result, so the
				// existing rowSet and spec are reused.
				delegate = new ViewExecutor(props, null).buildCursor(rowSet, readDataRows(), spec);
				if (delegate.next()) {
					return true;
				}
			}
		}
		if (delegate != null) {
			delegate.close();
			delegate = null;
		}
		return false;
	}

	@Override
	public boolean skip(int recordCount) throws Exception {
		return super.skip(recordCount);
	}

	@Override
	public void close() throws Exception {
		super.close();
	}

	private void loadRows() throws Exception {
		if (rows == null) {
			rows = source.readBatch();
			rowIndex = 0;
		} else if (rowIndex >= rows.size()) {
			if (!source.hasMoreBatches()) {
				rows = null;
			} else {
				rows = source.readBatch();
				rowIndex = 0;
			}
		}
	}

	private Connection2 createCursor() throws Exception {
		List schemaRows = readSchemaRows();
		List dataRows = readDataRows();
		ViewExecutor executor = new ViewExecutor(props, null);
		// With no schema rows the columns come from the source's row set; an empty row set yields
		// a plain list cursor whose row count is set to -1.
		if (schemaRows == null) {
			rowSet = source.getRowSet();
			if (rowSet.isEmpty()) {
				RowListCursor emptyCursor = new RowListCursor(props, null, dataRows);
				emptyCursor.setRowCount(-1);
				return emptyCursor;
			}
			return executor.buildCursor(rowSet, dataRows, spec);
		}
		ColumnSpec[] columnSpecs = ColumnSpecFactory.createColumns(props, spec.getQualifier(), schemaRows);
		rowSet = new CachedTable(columnSpecs);
		return executor.buildQueryCursor(query.getQueryText(), rowSet, dataRows, spec);
	}

	private void setRows(List<ResultRow> rows) throws Exception {
		this.rows = rows;
		rowIndex = 0;
		if (delegate != null) {
			try {
				delegate.close();
			} catch (Exception ex) {
				// A failed close only ends the method early; rows and rowIndex are already
				// replaced and the finally block still clears delegate.
				return;
			} finally {
				delegate = null;
			}
		}
	}

	// collects consecutive schema rows; a row marked "@start" begins a new schema block
	private List<ResultRow> readSchemaRows() throws Exception {
		List schemaRows = null;
		// Example: from index 0 over [schema+@start, schema, data], the first two rows are
		// collected and rowIndex stops at 2.
		while (rowIndex < rows.size()) {
			ResultRow row = rows.get(rowIndex);
			if (row.getProperty("@isschema") == null) {
				break;
			}
			if (schemaRows == null) {
				schemaRows = new ArrayList();
			}
			if (row.getProperty("@start") != null && schemaRows.size() > 0) {
				break;
			}
			schemaRows.add(row);
			rowIndex++;
		}
		return schemaRows;
	}

	private List<ResultRow> readDataRows() throws Exception {
		List dataRows = new ArrayList();
		while (rowIndex < rows.size()) {
			ResultRow row = rows.get(rowIndex);
			if (row.getProperty("@isschema") != null) {
				break;
			}
			dataRows.add(row);
			rowIndex++;
		}
		return dataRows;
	}

	private static TableName resolveSpec(ConnectionContext context) throws Exception {
		QueryText queryText = context.getQueryText();
		// Procedure calls win over function calls, and only when neither is present is "SpName"
		// read from the parameters; any exception there falls back to a table named "DUMMY".
		if (queryText.getProcedureCall() != null) {
			return queryText.<ColumnDefault>getProcedureCall().getTable();
		}
		if (queryText.getFunctionCall() != null) {
			return queryText.<ColumnDefault>getFunctionCall().getTable();
		}
		try {
			return (TableName) context.getParameters().get("SpName");
		} catch (Exception ex) {
			return TableName.named("DUMMY").build();
		}
	}
}
