package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class LastResultHolder.
 */
public class LastResultHolder {

	/** The props. */
	private ConnectionProperties props;

	/** The pending table. */
	private TableName pendingTable;

	/** The pending connection. */
	private Connection2 pendingConnection;

	/** The query. */
	private QueryText query;

	/** The table. */
	private TableName table;

	/** The connection. */
	private Connection2 connection;

	/** The results. */
	private List<ResultRow> results;

	/** The result index. */
	private int resultIndex;

	/** The sql text. */
	private String sqlText;

	/** The loaded. */
	private boolean loaded;

	public LastResultHolder(ConnectionProperties props) {
		this.props = props;
		resultIndex = -1;
	}

	/**
	 * Gets the table name.
	 * 
	 * @return the table name
	 * 
	 */
	public String getTableName() {
		return (table == null) ? null : table.getTableName();
	}

	/**
	 * Gets the schema name.
	 * 
	 * @return the schema name
	 * 
	 */
	public String getSchemaName() {
		return (table == null) ? null : table.getSchemaName();
	}

	/**
	 * Gets the catalog name.
	 * 
	 * @return the catalog name
	 * 
	 */
	public String getCatalogName() {
		return (table == null) ? null : table.getCatalogName();
	}

	/**
	 * Gets the table.
	 * 
	 * @return the table
	 * 
	 */
	public TableName getTable() {
		return table;
	}

	/**
	 * Gets the query.
	 * 
	 * @return the query
	 * 
	 */
	public QueryText getQuery() {
		return query;
	}

	/**
	 * Gets the sql text.
	 * 
	 * @return the sql text
	 * 
	 */
	public String getSqlText() {
		return sqlText;
	}

	/**
	 * Gets the results.
	 * 
	 * @return the results
	 * 
	 */
	public List<ResultRow> getResults() {
		return results;
	}

	public List<ResultRow> getResultsOrLoad() throws Exception {
		if (results != null) {
			return results;
		}
		return loadResults();
	}

	/**
	 * Load results.
	 * 
	 * @return the list
	 * @exception Exception
	 *                the exception
	 * 
	 */
	public List<ResultRow> loadResults() throws Exception {
		List<ResultRow> ret = null;
		ProviderInfo pi = props.getProviderInfo();
		if (pi.contains("LastResultInfo")) {
			ResultRow[] val = pi.getResults("LastResultInfo");
			ret = new ArrayList<ResultRow>();
			for (ResultRow v : val) {
				ret.add(v);
			}
		}
		return ret;
	}

	/**
	 * Gets the result index.
	 * 
	 * @return the result index
	 * 
	 */
	public int getResultIndex() {
		return resultIndex;
	}

	/**
	 * Record results.
	 * 
	 * @param executeSql
	 *            the execute sql
	 * @return the list
	 * 
	 */
	public List<ResultRow> recordResults(String executeSql) {
		List<ResultRow> results = this.results;
		if (!StringUtils.isEmpty(executeSql) && results != null
				&& results.size() > 0
				&& StringUtils.contains(executeSql, getCatalogName())) {
			// show result tracking info
			int trackLastResult = props.getVerbosity();
			String dialogKey = props.getLogPath();
			if (trackLastResult >= 5
					&& !StringUtils.isEmpty(dialogKey)) {
				try {
					String rowValues = "";
					ResultRow row = results.get(results.size() - 1);
					String[] fields = row.getFieldNames();
					for (int j = 0; j < fields.length; j++) {
						if (rowValues.length() > 0) {
							rowValues += " ; ";
						}
						rowValues += fields[j] + " : "
								+ row.getValue(fields[j], 0);
					}
					props.log(5, LogCategory.RESULTS,
							"[LastResults] {0}\r\n",
							new Object[] { rowValues });
				} catch (SqlException e) {
					// absorb exception
				}
			}
			return results;
		}
		return null;
	}

	/**
	 * Gets the connection.
	 * 
	 * @return the connection
	 * 
	 */
	public Connection2 getConnection() {
		return connection;
	}

	/**
	 * Checks if is loaded.
	 * 
	 * @return true, if is loaded
	 * 
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public void setPending(TableName table, QueryText query,
			Connection2 connection) {
		this.pendingTable = table;
		this.query = query;
		this.pendingConnection = connection;
	}

	public void set(TableName table, String sqlText,
			List<ResultRow> results, int resultIndex) {
		this.table = table;
		this.sqlText = sqlText;
		this.results = results;
		this.resultIndex = resultIndex;
		setLoaded(false);
	}

	/**
	 * Sets the connection.
	 * 
	 * @param connection
	 *            the new connection
	 * 
	 */
	public void setConnection(Connection2 connection) {
		if (this.connection != null) {
			try {
				this.connection.close();
				this.connection = null;
			} catch (Exception ex) {
				// errors while closing are ignored
			}
		}
		this.connection = connection;
	}

	/**
	 * Sets the loaded.
	 * 
	 * @param loaded
	 *            the new loaded
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Clear.
	 */
	public void clear() {
		if (this.pendingConnection != null) {
			try {
				this.pendingConnection.close();
			} catch (Exception ex) {
				// errors while closing are ignored
			}
		}
		if (this.connection != null) {
			try {
				this.connection.close();
			} catch (Exception ex) {
				// errors while closing are ignored
			}
		}
		this.pendingTable = null;
		this.query = null;
		this.pendingConnection = null;
		this.results = null;
		this.connection = null;
		this.resultIndex = -1;
		this.sqlText = null;
	}
}
