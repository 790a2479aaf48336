/*
 * Extends the shared SQL text visitor with PostgreSQL rules for reading and writing statements. On
 * the parsing side it handles COPY statements, the ADD, ALTER, DROP and RENAME actions of ALTER
 * TABLE, column definitions, and the postfix :: cast, which becomes a CAST function call. On the
 * printing side it turns those ALTER TABLE actions, column definitions and primary key lists back
 * into text using the PostgreSQL quoting style. Every override handles its own PostgreSQL cases
 * and hands anything else to the superclass, except visitStatement, which returns null for any
 * statement other than COPY. The parsing methods all move through one shared TokenStream.
 */
package ValdeRo;

public class PostgresDdlParser extends SqlTextVisitor
{
	@Override
	public ColumnDefault visitStatement(TokenStream tokens) throws Exception
	{
		Token token = tokens.peek();
		// Only a statement whose first token is the identifier COPY is parsed here. Any other
		// statement skips to the final return null.
		if (token.type == TokenType.Identifier && token.matches("COPY"))
		{
			tokens.next();
			TableName table = ParserUtil.parseTableName(tokens, this);
			String tableNameStr = table.getName();
			// A missing table name is rejected before any column node is built on top of it.
			if (StringUtil.isEmpty(tableNameStr))
			{
				throw tokens.error(Errors.message("Expected table name but statement ended prematurely."));
			}
			table = TableName.create(table.getCatalog(), table.getSchema(), tableNameStr).build();

			// parse columns
			ColumnDefinitions columns = new ColumnDefinitions<>();
			token = tokens.peek();
			// An explicit list such as (a, b) adds one ReferenceNode per name. Without a list, a
			// single NullLiteral on the table is added instead, so the columns list is never
			// empty.
			if (token.matches("("))
			{
				tokens.next();	
				// Each pass reads one name, first skipping a leading comma, and stops when the
				// next token is the closing parenthesis. For (a, b) the first pass reads a, the
				// second reads the comma and then b, and the loop ends before ). Quoted names keep
				// their quote characters.
				do
				{
					token = tokens.next();
					if (token.matches(","))
					{
						token = tokens.next();
					}
					String column = token.quoted ? token.openQuote + token.text + token.closeQuote : token.text;
					columns.add(new ReferenceNode(table, column));
				}
				while(!tokens.peek().matches(")"));
				
				tokens.next(); //skip the ")"
			}
			else
			{
				columns.add(new NullLiteral(table));
			}

			// FROM must come straight after the table name or the column list.
			tokens.expect("FROM");

			// The file name is taken from the raw SQL text, not from tokens, using the stream
			// position as a character index into that text.
			String sql = tokens.getSql();
			// read the quoted file name directly from the statement text
			int offset = tokens.getPosition();
			StringBuilder filename = new StringBuilder();
			while( offset < sql.length() && Character.isWhitespace(sql.charAt(offset)))
			{
				offset++;
			}
			// When the next non-blank character is not a single quote, the next token's text is
			// used as the name, for example STDIN. Otherwise the characters between the quotes are
			// copied as they are, and the stream is moved to just past the closing quote.
			if (offset >= sql.length() || sql.charAt(offset) != '\'')
			{
				if (!tokens.isEnd())
				{
					filename.append(tokens.next().text);
				}
			}
			else
			{
			offset++;
			while( sql.charAt(offset) != '\'')
			{
				filename.append(sql.charAt(offset));
				offset++;
			}
			offset++;
			tokens.setPosition(offset);
			}
			
			// An optional WITH is consumed, so the options text starts after it.
			if (tokens.peek().matches("WITH"))
			{
				tokens.next();
			}
			
			// All the text after the file name, and after WITH if present, is kept unparsed as the
			// options. For ... WITH (FORMAT csv) the options are " (FORMAT csv)". The remaining
			// tokens are then drained so the whole statement counts as consumed.
			String options = sql.substring(tokens.getPosition());
			while(!tokens.isEnd())
			{
				tokens.next();
			}
			return new CopyCommand(table, columns, filename.toString(), options, this);
		}

		return null;
	}

	/**
	 * This quoting style is shared by every printing method below.
	 */
	private static final Quoting quoteStyle = Quoting.POSTGRESQL;
	/**
	 * Quoted identifiers keep their text exactly. Unquoted ones go through StringUtil.foldCase.
	 * columnName applies the same rule.
	 */
	@Override
	public String columnToString(Token token) throws Exception
	{
		if (token.quoted)
		{
			return token.text;
		}
		return StringUtil.foldCase(token.text);
	}

	@Override
	public String columnName(Token token) throws Exception
	{
		if (token.quoted)
		{
			return token.text;
		}
		return StringUtil.foldCase(token.text);
	}

	/**
	 * Prints an ALTER TABLE action as the clause that follows the table name, including its
	 * leading space. A value that is not an AlterTableAction2, or an action kind not listed here,
	 * goes to the superclass.
	 */
	@Override
	public String joinTypeToString(AbstractMarker2 joinType) throws Exception
	{
		if (joinType instanceof AlterTableAction2)
		{
			AlterTableAction2 alterTable = (AlterTableAction2) joinType;
			ColumnDefinitions<ColumnType> columns = alterTable.getColumns();
			AlterTableAction alter_type = alterTable.getAction();
			if (alter_type == AlterTableAction.ADD_COLUMN)
			{
				// Each column action needs exactly one column definition. An empty list or a list
				// with several definitions throws.
				if (columns.size() != 1)
				{
					throw Errors.create("Add column action must have one column definition.");
				}

				StringBuffer str = new StringBuffer();
				str.append(" ADD COLUMN");
				// The added column is printed by targetToString, so its name, type, NOT NULL and
				// DEFAULT follow the same rules used everywhere else.
				str.append(" ").append(targetToString(columns.get(0)));
				return str.toString();
			}
			else if (alter_type == AlterTableAction.ALTER_COLUMN)
			{
				if (columns.size() != 1)
				{
					throw Errors.create("Drop column action must have one column definition.");
				}
				StringBuffer str = new StringBuffer();
				str.append(" ALTER COLUMN");
				ColumnType column = columns.get(0);
				str.append(" ").append(quoteStyle.quote(Identifiers.escape(column.name, quoteStyle)));
				str.append(" SET DATA TYPE ").append(DdlHelper.formatDataType(column.sqlType, column.label, column.defaultValue));
				return str.toString();
			}
			else if (alter_type == AlterTableAction.DROP_COLUMN)
			{
				if (columns.size() != 1)
				{
					throw Errors.create("Drop column action must have one column definition.");
				}
				StringBuffer str = new StringBuffer();
				str.append(" DROP COLUMN");
				// IF EXISTS is printed only when the parsed action recorded it.
				if (alterTable.isIfExists())
				{
					str.append(" IF EXISTS");
				}
				ColumnType column = columns.get(0);
				str.append(" ").append(quoteStyle.quote(Identifiers.escape(column.name, quoteStyle)));
				return str.toString();
			}
			else if (alter_type == AlterTableAction.RENAME_TABLE)
			{
				// The rename kinds require the action object to be the matching subclass, or this
				// cast throws ClassCastException. Only the bare new table name is printed, without
				// catalog or schema.
				RenameTableCommand alterTableCmd = (RenameTableCommand) alterTable;

				StringBuffer str = new StringBuffer();
				str.append(" RENAME TO");
				str.append(" ").append(quoteStyle.quote(Identifiers.escape(alterTableCmd.getNewName().getName(), quoteStyle)));

				return str.toString();
			}
			else if (alter_type == AlterTableAction.RENAME_COLUMN)
			{
				RenameColumnAction alterTableCmd = (RenameColumnAction) alterTable;

				StringBuffer str = new StringBuffer();
				str.append(" RENAME COLUMN");
				str.append(" ").append(quoteStyle.quote(Identifiers.escape(alterTableCmd.getOldColumn().getColumnName(), quoteStyle)));
				str.append(" TO ").append(quoteStyle.quote(Identifiers.escape(alterTableCmd.getNewColumn().getColumnName(), quoteStyle)));

				return str.toString();
			}
		}
		return super.joinTypeToString(joinType);
	}

	/**
	 * Reads one ALTER TABLE action into the objects that joinTypeToString prints. Any other
	 * leading token goes to the superclass. ALTER forms other than SET DATA TYPE and TYPE return
	 * null; for example, ALTER c SET DEFAULT fails the DATA check.
	 */
	@Override
	public AbstractMarker2 visitJoinType(TokenStream tokens) throws Exception
	{
		Token token = tokens.peek();
		if (token.matches("ADD"))
		{
			ColumnDefinitions<ColumnType> columns = new ColumnDefinitions<ColumnType>();
			tokens.next();
			token = tokens.peek();
			// ADD CONSTRAINT keeps the constraint's name. A bare PRIMARY, UNIQUE or CHECK is added
			// without a name. Anything else is parsed as an added column, and the COLUMN keyword
			// is optional.
			if (token.matches("CONSTRAINT"))
			{
				tokens.next(); // "CONSTRAINT"
				TableName constraintName = ParserUtil.parseName(tokens, this);
				ConstraintDefinition ddl = ParserUtil.parseConstraint(tokens, new ConstraintContext(this));
				return new AddConstraintAction(constraintName, ddl);					
			}
			else if (token.matches("PRIMARY") || token.matches("UNIQUE") || token.matches("CHECK"))
			{
				ConstraintDefinition ddl = ParserUtil.parseConstraint(tokens, new ConstraintContext(this));
				return new AddConstraintAction(ddl);					
			}
			else // This is SQL for add column
			{
				if (token.matches("COLUMN"))
				{
					tokens.next(); // skip 'COLUMN'
				}							
				
				columns.add(visitTarget(tokens));
				return new AlterColumnStatement(columns, false, false);
			}
		}
		else if (token.matches("ALTER"))
		{
			tokens.next(); // skip 'ALTER'
			// The token after ALTER, or after COLUMN if present, is taken as the column name.
			// Either SET DATA TYPE t or TYPE t may follow.
			token = tokens.next();
			if (token.matches("COLUMN")) token = tokens.next();  // skip 'COLUMN'
			ColumnDefinitions<ColumnType> columns = new ColumnDefinitions<ColumnType>();
			ColumnType column = new ColumnType();
			column.name = DdlHelper.identifierName(token, this);
			token = tokens.peek();
			if (token.matches("SET"))
			{
				tokens.next(); // skip "SET"
				if (!tokens.peek().matches("DATA")) return null;
				tokens.next(); // skip "DATA"
				token = tokens.peek();
			}
			if (token.matches("TYPE"))
			{
				tokens.next(); // skip "TYPE"
				DataTypeSpec type = DdlHelper.parseDataType(tokens, null);
				column.sqlType = type.getName();
				// Only the first type argument is stored, as the label. For arguments (10, 2),
				// only 10 is kept.
				if (type.getArguments().length >= 1)
				{
					column.label = type.getArguments()[0];
				}
				columns.add(column);
				return new AlterColumnStatement2(columns);
			}
			return null;
		}
		else if (token.matches("DROP"))
		{
			tokens.next(); // skip 'DROP'
			token = tokens.next();
			if (token.matches("COLUMN")) token = tokens.next(); // skip 'COLUMN'
			boolean ifExists = false;
			// After IF the word EXISTS is required, and the token after it is the column name.
			if (token.matches("IF"))
			{
				tokens.expect("EXISTS"); // skip "EXISTS"
				token = tokens.next();
				ifExists = true;
			}
			ColumnDefinitions<ColumnType> columns = new ColumnDefinitions<ColumnType>();
			ColumnType column = new ColumnType();
			column.name = DdlHelper.identifierName(token, this);
			columns.add(column);
			return new DropColumnAction(columns, ifExists);
		}
		else if (token.matches("RENAME"))
		{
			tokens.next(); // skip 'RENAME'
			// RENAME TO renames the table, building a TableName from the bare name only. Otherwise
			// the form RENAME [COLUMN] old TO new renames a column.
			if (tokens.peek().matches("TO"))
			{
				tokens.next(); // skip 'TO'
				String newTableName = DdlHelper.identifierName(tokens.next(), this);
				return new RenameTableCommand(TableName.fromName(newTableName).build());
			}
			else
			{
				if (tokens.peek().matches("COLUMN")) tokens.next(); // skip COLUMN
				ReferenceNode oldColumnName = ParserUtil.parseColumnReference(tokens, this);
				tokens.expect("TO"); // skip "TO"
				String newColumnName = DdlHelper.identifierName(tokens.next(), this);
				return new RenameColumnAction(oldColumnName, new ReferenceNode(newColumnName));
			}
		}
		return super.visitJoinType(tokens);
	}

	/**
	 * Prints the quoted name, then either the formatted data type or, when description is
	 * non-empty, the auto-increment form. That form is serial for integer and bigint's counterpart
	 * bigserial; any other type throws. NOT NULL is added for non-nullable columns, and a
	 * non-empty comment field is printed as the DEFAULT expression. For example, a bigint column
	 * with a description that is not nullable gives name, then bigserial NOT NULL.
	 */
	@Override
	public String targetToString(ColumnType def) throws Exception
	{
		StringBuilder str = new StringBuilder();
		str.append(quoteStyle.quote(Identifiers.escape(def.name, quoteStyle)));
		if (StringUtil.isEmpty(def.description))
		{
			str.append(" ").append(DdlHelper.formatDataType(def.sqlType, def.label, def.defaultValue));
		}
		else
		{
			if (StringUtil.equalsIgnoreCase(def.sqlType, "integer"))
			{
				str.append(" serial");
			}
			else if (StringUtil.equalsIgnoreCase(def.sqlType, "bigint"))
			{
				str.append(" bigserial");
			}
			else
				{
				throw Errors.create("The datatype \"" + def.sqlType + "\" does not support auto increment.");
			}
		}
		
		if (!def.nullable)
		{
			str.append(" NOT NULL");
		}
		if (!StringUtil.isEmpty(def.comment))
		{
			str.append(" DEFAULT ").append(def.comment);
		}
		
		return str.toString();
	}

	/**
	 * Builds PRIMARY KEY(a, b) from every column flagged primaryKey, in list order. When no column
	 * is flagged, the superclass decides the output.
	 */
	@Override
	public String listToString(ColumnDefinitions<ColumnType> columns) throws Exception
	{
		StringBuilder primary = new StringBuilder();
		for (ColumnType c : columns)
		{
			if (c.primaryKey)
			{
				if (primary.length() > 0)
				{
					primary.append(", ");
				}
				primary.append(quoteStyle.quote(Identifiers.escape(c.name, quoteStyle)));
			}
		}
		if (primary.length() > 0)
		{
			primary.insert(0, "PRIMARY KEY(");
			primary.append(")");
			return primary.toString();
		}
		return super.listToString(columns);
	}

	/**
	 * The ADD branch of visitJoinType also uses this method to parse its column.
	 */
	@Override
	public ColumnType visitTarget(TokenStream tokens) throws Exception
	{
		return DdlHelper.parseColumnDefinition(tokens, null, this);
	}

	/**
	 * Only NEGATE function calls are printed here, through a Query built on this visitor with
	 * PostgreSQL quoting. Every other expression is printed by the superclass.
	 */
	@Override
	public String expressionToString(Expression expr) throws Exception
	{
		if (expr instanceof FunctionCall)
		{
			FunctionCall fn = (FunctionCall) expr;
			if (StringUtil.equalsIgnoreCase(fn.getName(), "NEGATE"))
			{
				Query query = Query.create(this);
				query.setQuoting(quoteStyle);
				return DdlHelper.formatFunction(fn, query);
			}
		}
		return super.expressionToString(expr);
	}

	/**
	 * Runs after an expression to look for a trailing cast. The :: arrives either joined to the
	 * type in one identifier token, such as ::int, or alone with the type as the next token. When
	 * there is no cast, the position is restored and null is returned.
	 */
	@Override
	public Expression finishExpression(TokenStream tokens, Expression expr) throws Exception
	{
		// <expression> :: <type>
		int start = tokens.getPosition();
		Token token = tokens.peek();
		if (token.type == TokenType.Identifier && StringUtil.startsWith(token.text, "::", false))
		{
			token = tokens.next();
			return buildCast(tokens, expr, token.text);
		}
		tokens.setPosition(start);
		return null;
	}
	
	/**
	 * Consumes an opening parenthesis, one value token and one more token, and returns the value
	 * in parentheses, so (10) gives "(10)". With no parenthesis it returns an empty string.
	 */
	private static String parseTypeModifier(TokenStream tokens) throws Exception
	{
		if (tokens.peek().matches("("))
		{
			tokens.next();
			Token token = tokens.next();
			tokens.next();
			return "(" + token.text + ")";
		}
		return "";
	}

	/**
	 * Turns expr::type into a CAST function call whose second argument is a string literal holding
	 * the type text. Some type names take extra words from the tokens that follow. DOUBLE requires
	 * PRECISION. CHARACTER may take VARYING and a modifier. CHAR-like types take a modifier. TIME
	 * and TIMESTAMP take a modifier and an optional WITH or WITHOUT TIME ZONE. For example,
	 * ::timestamp (3) with time zone gives the type text timestamp(3) with TIME ZONE.
	 */
	private Expression buildCast(TokenStream tokens, Expression expr, String type) throws Exception
	{
		Token token = null;
		if (type.length() > 2)
		{
			type = type.substring(2);
			if (StringUtil.equalsIgnoreCase("DOUBLE", type))
			{
				tokens.expect("PRECISION");
				type = type + " PRECISION";
			}
			else if (StringUtil.equalsIgnoreCase("CHARACTER", type))
			{
				// CHARACTER or CHARACTER VARYING
				token = tokens.peek();
				if (token.type == TokenType.Identifier && StringUtil.equalsIgnoreCase(token.text, "VARYING"))
				{
					tokens.next();
					type = type + " "  + token.text;
				}
				// followed by an optional type modifier
				type = type + parseTypeModifier(tokens);
			}
			else if (StringUtil.equalsIgnoreCase("CHAR", type) || StringUtil.equalsIgnoreCase("VARCHAR", type) || StringUtil.equalsIgnoreCase("BPCHAR", type))
			{
				type = type + parseTypeModifier(tokens);
			}
			else if (StringUtil.equalsIgnoreCase("TIMESTAMP", type) || StringUtil.equalsIgnoreCase("TIME", type))
			{
				type = type + parseTypeModifier(tokens);
				token = tokens.peek();
				if (token.type == TokenType.Identifier && (StringUtil.equalsIgnoreCase(token.text, "WITHOUT") || StringUtil.equalsIgnoreCase(token.text, "WITH")))
				{
					tokens.next();
					tokens.expect("TIME");
					tokens.expect("ZONE");
					type = type + " "  + token.text + " TIME ZONE";
				}
			}
		}
		else
		{
			// find the type
			token = tokens.next();
			type = token.text;
		}
		
		token = tokens.peek();
		if (token.type == TokenType.Identifier && token.quoted && token.openQuote == "[" && token.closeQuote == "]")
		{
			type = type + "[" + (StringUtil.isEmpty(token.text) ? "" : token.text) + "]";
			tokens.next();
		}
		
		if (StringUtil.startsWith("OID", type, true))
		{
			return expr;
		}
		ColumnDefinitions<Expression> params = new ColumnDefinitions<Expression>();
		params.add(expr);
		params.add(new TypedLiteral(DataType.STRING, type));
		return new FunctionCall("CAST", params);
	}
}
