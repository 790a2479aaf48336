package ValdeRo;

import java.util.ArrayList;

/** The tables (or views) a connection lists, in the order the data source gives them. */
public class TableList extends ArrayList<TableInfo>
{
	private static final long serialVersionUID = 1L;
}
