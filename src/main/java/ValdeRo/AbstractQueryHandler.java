/*
 * Runs one query for a Query2 handler and streams what it returns back through that handler.
 * initialize reads the connection, query text and parameters from the handler's attributes and
 * opens an executor. describeQuery then prepares every table the query names. Next the query is
 * prepared and executed, and the result goes to the subclass's processResultSet, which can use
 * processRows or processUpdateCount to emit output. The fields are per-instance state that each
 * execute overwrites, so initialize must run before the other steps.
 */
package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

public abstract class AbstractQueryHandler implements ResultSetSource {
	/**
	 * Set by initialize on every execute and read by the later steps; a second execute on the same
	 * instance replaces them.
	 */
	protected Query2 resultHandler;
	protected ConnectionProperties connection;
	protected QueryText   query;
	protected ColumnList parameters;
	protected Connection3 queryExecutor;
	protected MetadataReader describer;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void execute(Query2 h) throws SqlException {
		// Order matters: onPrepare and describeQuery read the fields that initialize fills.
		initialize(h);
		onPrepare();

		// Tables are handled before the query itself is prepared, so a failure here stops execute
		// before any result is produced.
		describeQuery();

		DatabaseConnection2 cx     = null;
		Connection2 rs     = null;

		try {
			cx = queryExecutor.prepare(new ConnectionContext(query, 1));
			rs = queryExecutor.execute(cx, parameters, 0);

			processResultSet(rs);
		}catch(Exception ex){
			// Every exception, including a SqlException thrown by processResultSet, is rewrapped
			// as a CORE error.
			throw ErrorBuilder.wrap(ex,ProtocolCategory.CORE);
		}finally{
			// The result is closed before the prepared statement, and close failures are swallowed
			// so they cannot hide the error being thrown.
			if(rs != null)
				try{ rs.close(); } catch(Exception xe){}

			if(cx != null)
				try{ cx.close(); } catch(Exception xe){}
		}
	}

	protected abstract void processResultSet(Connection2 rs) throws Exception;

	/**
	 * Handles the result of the query (processResultSet under its one-letter name).
	 */
	protected void a(Connection2 rs) throws Exception {
		processResultSet(rs);
	}

	protected void onPrepare() throws SqlException {
	}

	/**
	 * Each attribute is cast directly, so a value of the wrong type fails with ClassCastException,
	 * which is not wrapped.
	 */
	protected void initialize(Query2 h) throws SqlException {
		resultHandler = h;
		connection    = (ConnectionProperties)h.getAttribute("connection");
		query         = (QueryText)h.getAttribute("query");
		parameters    = (ColumnList)h.getAttribute("parameters");
		describer     = new MetadataReader(connection, null);

		try{
			// Only the connect failure is wrapped as a CORE SqlException.
			queryExecutor = connection.connect(false);
		}catch(Exception e){
			throw ErrorBuilder.wrap(e,ProtocolCategory.CORE);
		}
	}

	protected void describeQuery() throws SqlException {
		QueryNode root = query.getRoot();

		// A multi-table root is handled one table at a time, in the order getTables returns; any
		// other root contributes its single table.
		if (root instanceof MultiTableNode){
			for(TableName table : ((MultiTableNode)root).getTables())
				executeDescribe(table);
		}
		else
			executeDescribe(root.getTable());
	}

	/**
	 * Reports the result of a query: its rows when it returns rows, else its update count.
	 */
	protected void describeQuery(Connection2 rs) throws Exception {
		if (rs == null)
			return;
		ColumnSpec[] columns = rs.getColumns();
		// Null or empty column metadata is treated as an update count; for example, a SELECT with
		// two columns goes to processRows, and an UPDATE with no columns goes to
		// processUpdateCount.
		if (columns != null && columns.length > 0)
			processRows(rs);
		else
			processUpdateCount(rs);
	}

	protected void processRows(Connection2 rs) throws Exception {
		if(rs == null)
			return;

		ColumnSpec[] columns = rs.getColumns();
		if(columns == null)
			return;

		// Maps each lower-cased column name to its position, e.g. ID and Name give {id=0, name=1};
		// for names that differ only by case, the later index wins.
		HashMap<String, Integer> metadata = new HashMap();
		for(int i=0; i<columns.length; i++ )
			metadata.put(columns[i].getName().toLowerCase(), i);

		ResultRow row = resultHandler.getRow();
		row.setStreaming(true);
		while(rs.next()){
			Vector<String> values = new Vector(columns.length);
			// setSize fills the vector with nulls so that set(i) can place each value by index.
			values.setSize(columns.length);

			row.setColumnIndex(metadata);
			for(int i = 0; i < columns.length; i++)
				values.set(i, (String)rs.getValue(i, 12));
			row.setValues(values);
			resultHandler.emitRow();
		}
	}

	protected void processUpdateCount(Connection2 rs) throws Exception {
		if(rs == null)
			return;

		int count = rs.getUpdateCount();
		// The count is stored as text (3 becomes "3") and a single row is emitted for it.
		resultHandler.setVariable("@affectedrows", count + "");
		resultHandler.emitRow();
	}

	/**
	 * A table already in TableRegistry for this executor is skipped; otherwise a statement built
	 * from its catalog metadata is run with no parameters, and its result is only closed.
	 */
	private void executeDescribe(TableName table) throws SqlException {
		if(TableRegistry.contains(queryExecutor,table))
			return;

		DatabaseConnection2 cx     = null;
		Connection2 rs     = null;
		try {
			ColumnSpec[] columns = describer.getColumns(connection.getCatalog(), connection.getSchema(), table.getName(), (String) null);

			String meta = serializeFields(table, columns);
			QueryText uq  = QueryText.parse(meta);

			cx = queryExecutor.prepare(new ConnectionContext(uq, 1));
			rs = queryExecutor.execute(cx, null, 0);
		}catch(Exception ex){
			throw ErrorBuilder.wrap(ex, ProtocolCategory.CORE);
		}finally{
			if(rs != null)
				try{ rs.close(); } catch(Exception xe){}

			if(cx != null)
				try{ cx.close(); } catch(Exception xe){}
		}
	}

	/**
	 * Builds a Query for the table with one ColumnType per metadata entry and returns its SQL
	 * text; an empty array yields a query with no columns.
	 */
	private static String serializeFields(TableName tableSpec, ColumnSpec[] md) throws Exception {
		Query q = Query.create();
		q.setDialect(new SqlDialect(null));

		q.setTable(tableSpec);

		ColumnDefinitions fields = new ColumnDefinitions();
		for(int i = 0; i < md.length; i++) {
			ColumnSpec c      = md[i];
			ColumnType field  = new ColumnType();
			field.name         = c.getName();
			field.label        = c.getDigits()  + "";
			field.defaultValue = c.getDisplaySize() + "";
			field.sqlType      = SqlTypeMapper.map(c.getType());
			field.primaryKey   = c.isCurrency();
			field.nullable     = c.isCaseSensitive();
			fields.add(field);
		}
		q.setColumns(fields);

		return q.toSql();
	}
}
