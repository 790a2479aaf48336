package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * Column names resolved through a column mapping: the mapping first, then the table's own columns.
 */
class ColumnMappingTest {

	private static TableNode orders(boolean withColumns) {
		TableNode table = new TableNode();
		table.setTable(new TableName("orders"));
		if (withColumns) {
			table.addColumn(new ColumnInfo(new ColumnSpec("orders", "Id", "Id", "int4", Types.INTEGER, 10)));
			table.addColumn(new ColumnInfo(new ColumnSpec("orders", "Total", "Total", "numeric", Types.NUMERIC, 12)));
		}
		return table;
	}

	@Test
	void mappingFirstThenTableColumnsThenNameAsGiven() throws Exception {
		ColumnMappingResolver resolver = new ColumnMappingResolver(null, 0, orders(true));
		resolver.setMapping("[total=Amount, 'note']");
		assertEquals("Amount", resolver.resolve("TOTAL", 0));
		assertEquals("note", resolver.resolve("note", 0));
		assertEquals("Id", resolver.resolve("id", 0));
		assertEquals("other", resolver.resolve("other", 0));
		assertArrayEquals(new int[] { 1, 1 }, resolver.countNames().get("Amount"));
	}

	@Test
	void tableWithoutColumnMetadataUsesOnlyTheMapping() throws Exception {
		ColumnMappingResolver resolver = new ColumnMappingResolver(null, 0, orders(false));
		resolver.setMapping("total=Amount");
		assertEquals("Amount", resolver.resolve("total", 0));
		assertEquals("id", resolver.resolve("id", 0));
	}
}
