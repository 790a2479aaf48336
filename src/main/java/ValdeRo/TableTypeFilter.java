package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table types that stand for tables and for views (ConfigHolder's settings), as lists of
 * type names.
 */
class TableTypeFilter
{
    private final String[] tableTypes;
    private final String[] viewTypes;

    TableTypeFilter(ConfigHolder settings)
    {
        this.tableTypes = split(settings.getTableTypes());
        this.viewTypes = split(settings.getViewTypes());
    }

    /** Reads a SQL list of text literals ('TABLE','SYSTEM TABLE') as names. */
    private static String[] split(String list)
    {
        List<String> names = new ArrayList<String>();
        for (String item : list.split(","))
        {
            String name = item.trim();
            if (name.length() > 1 && name.startsWith("'") && name.endsWith("'"))
            {
                name = name.substring(1, name.length() - 1).replace("''", "'");
            }
            names.add(name);
        }
        return names.toArray(new String[0]);
    }

    public String[] getTableTypes()
    {
        return tableTypes.clone();
    }

    public String[] getViewTypes()
    {
        return viewTypes.clone();
    }
}
