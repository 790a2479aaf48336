package ValdeRo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a JDBC metadata result into MetadataRows and closes it.
 */
public class ResultSetReader {

	private final ResultSet rs;

	/** Creates the reader of a result. */
	public ResultSetReader(ResultSet rs) {
		this.rs = rs;
	}

	/** Reads every row and closes the result. */
	public List<MetadataRow> readAll() throws Exception {
		List<MetadataRow> rows = new ArrayList<MetadataRow>();
		try {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> values = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					values.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(new MetadataRow(values));
			}
		} finally {
			rs.close();
		}
		return rows;
	}
}
