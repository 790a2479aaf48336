package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The executors' readers: a result read in batches from a source. */
class ExecutorsTest {

	@Test
	void batchResultCursorReadsEveryBatchSkippingEmptyOnesAndReleasesTheSource() throws Exception {
		List<List<Object[]>> batches = new ArrayList<List<Object[]>>(Arrays.asList(
				Arrays.asList(new Object[] { 2 }, new Object[] { 3 }), new ArrayList<Object[]>(),
				Arrays.<Object[]>asList(new Object[] { 4 })));
		boolean[] released = new boolean[1];
		BatchSource source = new BatchSource() {
			public boolean hasMore() { return !batches.isEmpty(); }
			public Object fetch() { return batches.remove(0); }
			public void release() { released[0] = true; }
		};
		BatchCursor first = new BatchCursor(null, new ColumnSpec[] { new ColumnSpec("n", Types.INTEGER, 0) });
		first.load(Arrays.asList(new Object[] { 1 }));
		BatchResultCursor rows = new BatchResultCursor(null, source, first);

		StringBuilder seen = new StringBuilder();
		while (rows.next())
			seen.append(rows.getValueAt(0, Types.INTEGER)).append('@').append(rows.getRowNumber()).append(' ');
		assertEquals("1@0 2@1 3@2 4@3 ", seen.toString());
		// the rows of a batch already passed cannot be reached again
		Exception e = assertThrows(Exception.class, () -> rows.moveTo(0));
		assertTrue(e.getMessage().contains("Index out of range"), e.getMessage());
		rows.close();
		assertTrue(released[0]);
	}
}
