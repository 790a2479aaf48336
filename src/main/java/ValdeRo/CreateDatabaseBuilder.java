/*
 * Renders a CreateDatabaseStatement owner back to SQL text and returns an empty string for any
 * other owner. Each option is written as name = 'value' and options are joined by commas. A DBURL
 * option, matched case-insensitively, has its SECURITY_PARAM_NAMES parameters masked before it is
 * written.
 */
package ValdeRo;

final class CreateDatabaseBuilder extends SensitiveParams {

	public String toSql() {
		if (!(owner instanceof CreateDatabaseStatement)) {
			return "";
		}

		CreateDatabaseStatement statement = (CreateDatabaseStatement) owner;
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE DATABASE ");

		if (statement.isIfNotExists()) {
			sql.append("IF NOT EXISTS ");
		}

		sql.append(statement.getDatabaseName());

		StringBuilder options = new StringBuilder();

		for (int i = 0; i < statement.getOptionCount(); i++) {
			if (options.length() > 0) {
				options.append(", ");
			}

			NameValuePair2 option = statement.getOption(i);
			options.append(option.name).append(" = '");

			if (StringUtils.equalsIgnoreCase("DBURL", option.name)) {
				options.append(StringUtils.maskParams((String) option.value, SECURITY_PARAM_NAMES));
			}
			else {
				options.append(option.value);
			}
			
			options.append("'");
		}

		sql.append(" ").append(options.toString());

		return sql.toString();
	}

}
