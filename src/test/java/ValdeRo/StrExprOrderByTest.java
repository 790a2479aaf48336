package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The StrExprOrderBy step (SafeCommandTask): an ORDER BY expression the select list names sorts by that name. */
class StrExprOrderByTest {

	@Test
	void orderByExpressionSortsByItsSelectName() {
		QueryNode select = QueryText.parse("SELECT upper(name) AS u, id FROM t ORDER BY upper(name) DESC, lower(name), id").getNode();
		List<Exception> errors = new ArrayList<Exception>();
		new SafeCommandTask(null, errors).run(select, new ResultTarget(select));
		assertEquals("SELECT upper(name) AS u, id FROM t ORDER BY u DESC, lower(name) ASC, id ASC", select.toSql());
		assertTrue(errors.isEmpty());
	}
}
