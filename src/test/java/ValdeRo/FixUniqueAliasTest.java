package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The FixUniqueAlias step that ExecModel applies after removing a query's aliases (SqlQuery.apply). */
class FixUniqueAliasTest {

	@Test
	void unnamedColumnsGetUniqueAliasesAndNamedOnesKeepTheirs() throws Exception {
		SelectStatement select = new SelectStatement(null);
		ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
		columns.add(new NullNode(null, new NullExpression()));
		columns.add(new NullNode("kept", new NullExpression()));
		columns.add(new NullNode(null, new NullExpression()));
		select.setColumns(columns);
		SqlQuery query = new SqlQuery(select);
		ConfigWrapper source = new ConfigWrapper(new ConnectionProperties());

		query.apply(new OptionSet().build(), source);
		assertNull(query.getNode().getColumns().get(0).getAlias());

		query.apply(new OptionSet().with(OptionKey.FixUniqueAlias, true).build(), source);
		ColumnDefinitions<Node> named = query.getNode().getColumns();
		assertEquals("Column0", named.get(0).getAlias());
		assertEquals("kept", named.get(1).getAlias());
		assertEquals("Column1", named.get(2).getAlias());
	}
}
