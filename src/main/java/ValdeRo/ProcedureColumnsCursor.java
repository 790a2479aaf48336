/*
 * Builds a result set describing procedure parameters, one row per parameter, across every schema
 * that getSchemas() lists. For each schema it takes either the single procedureName, when one is
 * set, or the names of all that schema's routines. It then asks the schema for each name's
 * parameter descriptors and converts each one with makeColumnRow. A failing lookup is logged, when
 * a logger exists, and treated as an empty list, so one failing schema or name does not stop the
 * rest.
 */
package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class ProcedureColumnsCursor extends MetadataListBase
{


	public ProcedureColumnsCursor(NamedHandlerRegistry registry, SchemaColumnInfo[] map)
	{
		super(registry, map);
	}

	@Override
	public Connection2 buildColumns() throws Exception
	{
		List<ResultRow> list = new ArrayList<ResultRow>();

		for(NameValuePair schema: getSchemas().entries)
		{
			ArrayList<String> names = new ArrayList<String>();
			if(procedureName != null)
			{
				names.add(procedureName);
			} else
			{
				RoutineRecord[] routines = new RoutineRecord[0];

				try
				{
					routines = schema.value.getProcedures((String) null, (String) null);
				} catch (Exception suppressed)
				{
					if(logger != null)
					{
						logger.log(0, context, StringUtils.toMessage(suppressed));
					}
				}

				for(RoutineRecord routine : routines)
				{
					names.add(routine.getName());
				}
			}

			for(String name : names)
			{
				ColumnDescriptor[] descriptions = new ColumnDescriptor[0];

				try
				{
					descriptions = schema.value.getProcedureColumns(null, null, name);
				} catch (Exception suppressed)
				{
					if(logger != null)
					{
						logger.log(0, context, StringUtils.toMessage(suppressed));
					}
				}

				for(ColumnDescriptor d : descriptions)
				{
					ResultRow row = makeColumnRow(schema, d);
					list.add(row);
				}
			}
		}

		return new RowSet(registry, list, columns);
	}

	/**
	 * Fills the row fields from the descriptor's getters as they stand. PARAMETER_MODE is set only
	 * when getSize() equals one of the three DatabaseMetaData procedure column constants;
	 * otherwise it is left unset.
	 */
	private ResultRow makeColumnRow(NameValuePair schema, ColumnDescriptor d) throws SqlException
	{
		ResultRow row = RowFactory.create();

		row.set("SPECIFIC_CATALOG", "def");
		row.set("SPECIFIC_SCHEMA", schema.name);
		row.set("SPECIFIC_NAME", d.getTableName());
		row.set("ORDINAL_POSITION",   d.getTypeCode() + "");

		if (DatabaseMetaData.procedureColumnIn == d.getSize()) {
			// input parameter
			row.set("PARAMETER_MODE", "IN");
		} else if (DatabaseMetaData.procedureColumnOut == d.getSize()) {
			// output parameter
			row.set("PARAMETER_MODE", "OUT");
		} else if (DatabaseMetaData.procedureColumnInOut == d.getSize()) {
			// input and output parameter
			row.set("PARAMETER_MODE", "INOUT");
		}

		row.set("PARAMETER_NAME", d.getRemarks());
		row.set("DATA_TYPE",  d.getDefaultValue());

		// Character types take their lengths from getRadix(), with the octet length three times it
		// (40 gives 120), plus utf8 names. All other types take precision and scale instead.
		if (d.getDecimalDigits() == Types.VARCHAR)
		{
			row.set("CHARACTER_MAXIMUM_LENGTH",  d.getRadix() + "");
			row.set("CHARACTER_OCTET_LENGTH",  d.getRadix() * 3 + "");
			row.set("CHARACTER_SET_NAME", "utf8");
			row.set("COLLATION_NAME", "utf8");
		}
		else {
			row.set("NUMERIC_PRECISION",  d.getNullable() + "");
			row.set("NUMERIC_SCALE",  d.getOrdinalPosition() + "");
		}
		row.set("DTD_IDENTIFIER",  DataTypeFormatter.format(d.getDecimalDigits(),  d.getRadix(),  d.getNullable(),  d.getOrdinalPosition(),  true));

		row.set("ROUTINE_TYPE",  "PROCEDURE");

		return row;
	}

}
