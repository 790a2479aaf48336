package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads names and table constraints of DDL and COPY statements from a {@link TokenStream}, for
 * the dialects.
 */
final class ParserUtil {

	private ParserUtil() {
	}

	/**
	 * Reads a table name (name, schema.name, ...) and its alias, if any.
	 *
	 * @param tokens the tokens, standing before the name
	 * @param dialect the dialect of the statement
	 * @return the table name
	 * @throws Exception if no name comes next
	 */
	static TableName parseTableName(TokenStream tokens, SqlEscaper dialect) throws Exception {
		return NodeParser.parseTableName(tokens, dialect);
	}

	/**
	 * Reads the name of an object (a constraint, a table ...), qualified or not, with no alias.
	 *
	 * @param tokens the tokens, standing before the name
	 * @param dialect the dialect of the statement
	 * @return the name
	 * @throws Exception if no name comes next
	 */
	static TableName parseName(TokenStream tokens, SqlEscaper dialect) throws Exception {
		return NodeParser.parseObjectName(tokens, dialect);
	}

	/**
	 * Reads a column reference: column, or table.column (schema.table.column ...). The names
	 * are as the dialect reads them (PostgreSQL folds unquoted names to lower case).
	 *
	 * @param tokens the tokens, standing before the name
	 * @param dialect the dialect of the statement
	 * @return the reference, qualified with its table if one was written
	 * @throws Exception if no name comes next
	 */
	static ReferenceNode parseColumnReference(TokenStream tokens, SqlEscaper dialect) throws Exception {
		List<String> parts = new ArrayList<String>();
		parts.add(DdlHelper.identifierName(tokens.next(), dialect));
		while (tokens.peek().type == TokenType.Dot) {
			tokens.next();
			parts.add(DdlHelper.identifierName(tokens.next(), dialect));
		}
		String column = parts.remove(parts.size() - 1);
		if (parts.isEmpty()) {
			return new ReferenceNode(column);
		}
		String table = parts.remove(parts.size() - 1);
		String schema = parts.isEmpty() ? null : parts.remove(parts.size() - 1);
		String catalog = parts.isEmpty() ? null : parts.remove(parts.size() - 1);
		TableName qualifier = TableName.create(catalog, schema, table).build();
		return new ReferenceNode(qualifier, column, (String) null, qualifier, true);
	}

	/**
	 * Reads a table constraint: PRIMARY KEY (columns), UNIQUE (columns), CHECK (condition),
	 * FOREIGN KEY (columns) REFERENCES table (columns) [actions], up to the comma, parenthesis or
	 * end that ends it.
	 *
	 * @param tokens the tokens, standing at the first word of the constraint
	 * @param context what the constraint is read with
	 * @return the constraint
	 * @throws Exception if no constraint comes next
	 */
	static ConstraintDefinition parseConstraint(TokenStream tokens, ConstraintContext context) throws Exception {
		String sql = tokens.getSql();
		Token first = tokens.next();
		String kind;
		if (first.matches("PRIMARY") || first.matches("FOREIGN")) {
			tokens.expect("KEY");
			kind = first.text.toUpperCase() + " KEY";
		}
		else if (first.matches("UNIQUE") || first.matches("CHECK") || first.matches("EXCLUDE")) {
			kind = first.text.toUpperCase();
		}
		else {
			throw tokens.error(Errors.message("Expected PRIMARY KEY, UNIQUE, CHECK or FOREIGN KEY but found [" + first.text + "]."));
		}
		int end = tokens.current() != null ? tokens.current().end : first.end;
		List<String> columns = new ArrayList<String>();
		if (!"CHECK".equals(kind) && tokens.peek().type == TokenType.Open) {
			tokens.next();
			while (!tokens.isEnd() && tokens.peek().type != TokenType.Close) {
				Token t = tokens.next();
				if (t.type != TokenType.Comma) {
					columns.add(DdlHelper.identifierName(t, context == null ? null : context.getDialect()));
				}
			}
			end = tokens.expect(")").end;
		}
		int depth = 0;
		while (!tokens.isEnd()) {
			Token t = tokens.peek();
			if (depth == 0 && (t.type == TokenType.Comma || t.type == TokenType.Close || t.type == TokenType.Semicolon)) {
				break;
			}
			if (t.type == TokenType.Open) {
				depth++;
			}
			else if (t.type == TokenType.Close) {
				depth--;
			}
			tokens.next();
			end = t.end;
		}
		return new ConstraintDefinition(kind, columns, sql.substring(first.start, end).trim());
	}
}
