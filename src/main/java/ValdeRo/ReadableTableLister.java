/*
 * Lists the columns of the query node's table whose isCurrency flag is set, each as a
 * ReferenceNode.
 */
package ValdeRo;

public class ReadableTableLister
    implements TableLister
{

    public ReadableTableLister()
    {
    }

    @Override
    public NodeList<Node>listReadableTables(ConfigSource csrc, ColumnSource clst, QueryNode qtn)
        throws Exception
    {
        NodeList<Node> tables = new NodeList<Node>();
        TableName tbln = qtn.getTableName();
        ColumnInfo cisb[] = clst.listColumns(tbln.getCatalog(), tbln.getSchema(), tbln.getTable());
        for(int i = 0; i < cisb.length; i++)
        {
            ColumnInfo ci = cisb[i];
            String name = ci.getName();
            // Unflagged columns are skipped; the column name fills both ReferenceNode arguments
            // and column order is kept, so no columns give an empty list.
            if(ci.isCurrency())
            {
                ReferenceNode rnom = new ReferenceNode(name, name);
                tables.add(rnom);
            }
        }

        return tables;
    }
}
