package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the OAuth procedures of the driver (GetOAuthAuthorizationUrl, GetOAuthAccessToken,
 * RefreshOAuthAccessToken, GetAdminConsentURL) in place of the database, for
 * {@link OAuthConnectionWrapper}: it describes their parameters and result columns, and runs
 * them through the OAuth handlers ({@link AuthSchemeHandler}, {@link GetAdminOAuthAuthorizationUrl})
 * with the settings of the connection and the values of the call, giving back one row.
 */
public class OAuthProxy
{
	/** The input parameters of each procedure, then (after "|") its result columns. */
	private static final String[][] PROCEDURES = {
		{ "GetOAuthAuthorizationUrl", "CallbackUrl,Scope,State,Prompt", "URL" },
		{ "GetOAuthAccessToken", "AuthMode,Verifier,CallbackUrl,Scope,State", "OAuthAccessToken,OAuthRefreshToken,ExpiresIn" },
		{ "RefreshOAuthAccessToken", "OAuthRefreshToken", "OAuthAccessToken,OAuthRefreshToken,ExpiresIn" },
		{ "GetAdminConsentURL", "CallbackUrl,State", "URL" },
	};

	/** The JDBC direction codes of the procedure columns (DatabaseMetaData.procedureColumnIn, ...). */
	private static final int COLUMN_IN = 1;
	private static final int COLUMN_RESULT = 3;

	private final NormalizationOptions options;
	private final Connection3 delegate;

	/**
	 * Creates the proxy.
	 *
	 * @param options the settings of the connection
	 * @param delegate the connection the OAuth layer stands in front of
	 */
	public OAuthProxy(NormalizationOptions options, Connection3 delegate)
	{
		this.options = options;
		this.delegate = delegate;
	}

	/** Returns the entry of PROCEDURES of a name (in any case), or null. */
	private static String[] find(String procedure)
	{
		for (String[] p : PROCEDURES)
		{
			if (StringUtils.n(procedure, p[0]))
				return p;
		}
		return null;
	}

	/**
	 * Describes the parameters and the result columns of an OAuth procedure, in the layout that
	 * the procedure columns of the database have (see FunctionLoader).
	 *
	 * @param catalog the catalog asked for
	 * @param schema the schema asked for
	 * @param procedure the name of the procedure
	 * @return the columns, none for a name that is not an OAuth procedure
	 */
	public ColumnDescriptor[] d(String catalog, String schema, String procedure) throws Exception
	{
		String[] p = find(procedure);
		if (p == null)
			return new ColumnDescriptor[0];
		List<ColumnDescriptor> columns = new ArrayList<ColumnDescriptor>();
		int position = 1;
		for (String name : p[1].split(","))
			columns.add(column(position++, catalog, schema, p[0], name, COLUMN_IN, true));
		position = 1;
		for (String name : p[2].split(","))
			columns.add(column(position++, catalog, schema, p[0], name, COLUMN_RESULT, false));
		return columns.toArray(new ColumnDescriptor[columns.size()]);
	}

	private static ColumnDescriptor column(int position, String catalog, String schema, String procedure,
			String name, int direction, boolean parameter)
	{
		String fullName = "[" + catalog + "].[" + schema + "].[" + procedure + "].[@" + name + "]";
		return new ColumnDescriptor(position, fullName, catalog, schema, procedure, name, direction, Types.VARCHAR,
				0, 2000, 0, true, parameter, "varchar", "", Collections.<String>emptyList());
	}

	/**
	 * Runs the OAuth procedure that a statement calls.
	 *
	 * @param statement the statement (a CALL or an EXEC of the procedure)
	 * @param values the values of its parameters (names with or without '@')
	 * @param mode the mode of the execution (not used: the procedure gives one row)
	 * @return one row with the result columns of the procedure
	 * @throws SqlException (42883) when the statement calls no OAuth procedure
	 */
	public Connection2 a(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception
	{
		SqlQuery query = statement.e().a();
		String procedure = query.d() == SqlKind.CALL ? query.A().b() : query.c();
		String[] p = find(procedure);
		if (p == null)
			throw new SqlException("42883", "The procedure " + procedure + " is not an OAuth procedure.");

		Query2 run = new Query2();
		run.setAttribute("connection", options);
		run.setAttribute("delegate", delegate);
		if (values != null)
		{
			for (ColumnEntry value : values)
			{
				String name = value.getName();
				if (name != null && name.startsWith("@"))
					name = name.substring(1);
				if (name != null && value.getValue() != null)
					run.setParameter(name, String.valueOf(value.getValue()));
			}
		}
		ResultRow output;
		if (StringUtils.n(p[0], "GetAdminConsentURL"))
		{
			new GetAdminOAuthAuthorizationUrl().handle(run);
			output = run.getOutput();
		}
		else
		{
			run.setParameter("operation", p[0]);
			output = OAuthConnection3.runFlow(run);
		}

		String[] names = p[2].split(",");
		ColumnInfo[] columns = new ColumnInfo[names.length];
		for (int i = 0; i < names.length; i++)
		{
			columns[i] = new ColumnInfo(i, null, null, p[0], names[i], Types.VARCHAR, 2000, 0,
					java.sql.ResultSetMetaData.columnNullable, 2000, false, true, false, true, false, false, false,
					null, null, (List<String>) null);
		}
		List<ResultRow> rows = new ArrayList<ResultRow>();
		rows.add(output);
		return new ViewExecutor(options, null).withData(columns, rows).build();
	}
}
