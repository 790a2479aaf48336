package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A CREATE TABLE that the engine builds itself (as the table of a metadata cache): the table
 * and the definitions of its columns (name, type, length and scale, NULL or not, primary key).
 */
public class CreateTableStatement extends QueryText.Statement {

	private List<ColumnType> columnTypes = new ArrayList<ColumnType>();

	/**
	 * Creates the statement.
	 *
	 * @param escaper the dialect the statement is written in, or null for standard SQL
	 */
	public CreateTableStatement(SqlEscaper escaper) {
		super(QueryType.CREATE_TABLE, null, null, escaper);
	}

	/**
	 * Sets the definitions of the columns of the table; the list is kept, so that columns
	 * added to it later are part of the table.
	 */
	public void setColumns(List<ColumnType> columns) {
		this.columnTypes = columns == null ? new ArrayList<ColumnType>() : columns;
	}

	/** Returns the definitions of the columns of the table. */
	public List<ColumnType> getColumnTypes() {
		return columnTypes;
	}

	/**
	 * Writes the statement: CREATE TABLE name (column type[(length[,scale])] [NOT NULL], ...
	 * [, PRIMARY KEY (columns)]).
	 */
	@Override
	public String toSql() {
		Quoting quoting = Quoting.DEFAULT;
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(SelectNode.tableSql(getTable())).append(" (");
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < columnTypes.size(); i++) {
			ColumnType column = columnTypes.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quoting.quoteIdentifier(column.name)).append(' ').append(column.sqlType);
			if (!StringUtils.isEmpty(column.lengthSpec)) {
				sql.append('(').append(column.lengthSpec);
				if (!StringUtils.isEmpty(column.scaleSpec)) {
					sql.append(',').append(column.scaleSpec);
				}
				sql.append(')');
			}
			if (!column.nullable) {
				sql.append(" NOT NULL");
			}
			if (column.primaryKey) {
				keys.append(keys.length() == 0 ? "" : ", ").append(quoting.quoteIdentifier(column.name));
			}
		}
		if (keys.length() > 0) {
			sql.append(", PRIMARY KEY (").append(keys).append(')');
		}
		return sql.append(')').toString();
	}

	@Override
	public Object clone() {
		CreateTableStatement copy = (CreateTableStatement) super.clone();
		copy.columnTypes = new ArrayList<ColumnType>(columnTypes);
		return copy;
	}
}
