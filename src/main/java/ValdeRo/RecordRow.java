package ValdeRo;

import java.util.Map;

/** A result row made of a record: its values by position, its attributes, its table as "@table". */
public class RecordRow extends ResultRow
{
	public RecordRow(RowRecord record, boolean newRow)
	{
		RowValues v = record.values;
		setStreaming(v.streaming);
		setColumnIndex(v.index);
		setValues(v.values);
		setNewRow(newRow);
		if (!StringUtils.isNullOrEmpty(record.table))
			set("@table", record.table);
		if (v.attributes != null)
			for (Map.Entry<String, String> e : v.attributes.entrySet())
				set(e.getKey(), e.getValue());
	}
}
