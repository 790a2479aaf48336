package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Lookups of columns and row values by name (in any case) and by position.
 */
class ColumnLookupTest {

	@Test
	void tableFindsColumnsByNameAndTable() {
		CachedTable table = new CachedTable(new ColumnSpec[] {
				new ColumnSpec("orders", "Id", "Id", "int4", Types.INTEGER, 10),
				new ColumnSpec("orders", "Total", "Total", "numeric", Types.NUMERIC, 12) });
		assertEquals(1, table.findColumn("TOTAL", null));
		assertEquals(0, table.findColumn("id", "Orders"));
		assertEquals(-1, table.findColumn("id", "customers"));
		assertEquals(-1, table.findColumn("missing", null));
	}

	@Test
	void rowReadsNamedAndPositionalValues() {
		ResultRow row = RowFactory.create();
		row.set("Server", "localhost");
		assertEquals("localhost", row.getValue("SERVER"));

		HashMap<String, Integer> index = new HashMap<String, Integer>();
		index.put("Port", 1);
		Vector<String> values = new Vector<String>();
		values.add("x");
		values.add("5432");
		row.setColumnIndex(index);
		row.setValues(values);
		assertEquals("5432", row.getValue("port"));
		row.set("PORT", "5433");
		assertEquals("5433", values.get(1));
		assertNull(row.getValue("nothing"));
	}
}
