package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/** PairMatcher: a pair condition becomes a select of the table's rows whose fields match the value rows. */
class PairMatcherTest {

	private static Expression[] row(int a, String b) {
		return new Expression[] {new TypedLiteral(DataType.NUMBER, "" + a), new TypedLiteral(DataType.STRING, b)};
	}

	@Test
	void pairConditionBuildsTheRowValueSelect() throws Exception {
		SelectField[] fields = {new SelectField("id"), new SelectField("code")};
		List<SelectField[]> one = Collections.singletonList(fields);
		PairNode where = new PairNode(one, Collections.singletonList(row(1, "a")));
		PairNode simplified = new PairNode(Arrays.asList(fields, fields), Arrays.asList(row(1, "a"), row(2, "b")));
		Dialect dialect = new Dialect() {};
		PairMatcher m = new PairMatcher(new QueryContext("IN"), TableName.of("items"), null, () -> dialect, false, false);
		SelectStatement s = m.process(where, simplified);
		assertEquals("SELECT id, code FROM items WHERE (id, code) IN ((1, 'a'), (2, 'b'))", s.toSql());
		assertNull(new PairMatcher(new QueryContext("MATCH"), TableName.of("items"), null, () -> dialect, false, false).process(where, simplified));
	}
}
