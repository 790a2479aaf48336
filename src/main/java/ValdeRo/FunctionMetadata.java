package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

/**
 * The functions a database reached through JDBC tells of (DatabaseMetaData.getFunctions and
 * getFunctionColumns).
 */
public class FunctionMetadata {

	private final DatabaseMetaData meta;

	/** Creates it over a driver's metadata. */
	public FunctionMetadata(DatabaseMetaData meta) {
		this.meta = meta;
	}

	/** Returns the rows of the functions that match. */
	public ResultSet getFunctions(String catalog, String schema, String pattern) throws Exception {
		return meta.getFunctions(catalog, schema, pattern == null ? "%" : pattern);
	}

	/** Returns the rows of the parameters of the functions that match. */
	public ResultSet getFunctionColumns(String catalog, String schema, String function) throws Exception {
		return meta.getFunctionColumns(catalog, schema, function == null ? "%" : function, "%");
	}
}
