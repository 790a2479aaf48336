/*
 * Describes a table column, with its name, SQL type, nullability, key and default settings.
 * getJavaType passes sqlType to mapSqlType, which upper-cases it and looks it up in a static table
 * that getTypeMap fills on first use. The result is a target type name. clone builds a new
 * instance and copies field values across one at a time.
 */
package ValdeRo;

import java.util.Hashtable;

public class ColumnType
  implements Copyable, AlterItem
{
  public String name = "";

  public String label = "";

  public String defaultValue = null;

  public String sqlType = "";

  /** The collation of the column's text (NOCASE ...), or null for the database's default. */
  public String collation;

  public String comment = "";

  public boolean nullable = true;

  public boolean primaryKey = false;

  public boolean autoIncrement = false;

  public String description = "";

  public String lengthSpec = null;

  public String scaleSpec = null;

  /**
   * Shared by all instances and left empty until getTypeMap first runs.
   */
  private static final Hashtable<String, String> typeMap = new Hashtable();

  public String getJavaType()
    throws Exception
  {
    return mapSqlType(this.sqlType);
  }

  private static Hashtable<String, String> getTypeMap()
  {
    synchronized (typeMap)
    {
      // The emptiness check sits inside the lock, so only the first caller fills the table; later
      // callers find it filled and return it as it is.
      if (typeMap.size() == 0)
      {

        typeMap.put("BIT", "bool");
        typeMap.put("TINYINT", "int");
        typeMap.put("SMALLINT", "int");
        typeMap.put("INT", "int");
        typeMap.put("INTEGER", "int");
        typeMap.put("DOUBLE", "double");
        typeMap.put("BIGINT", "long");
        typeMap.put("FLOAT", "double");
        typeMap.put("DECIMAL", "decimal");
        typeMap.put("NUMERIC", "double");

        typeMap.put("DATE", "datetime");
        typeMap.put("TIME", "datetime");
        typeMap.put("TIMESTAMP", "datetime");
        typeMap.put("DATETIME", "datetime");

        typeMap.put("VARCHAR", "string");
        typeMap.put("TEXT", "string");
        typeMap.put("NVARCHAR", "string");
        typeMap.put("LONGTEXT", "string");
        typeMap.put("CHAR", "string");
        typeMap.put("UUID", "string");

        typeMap.put("BINARY", "binary");
        typeMap.put("VARBINARY", "varbinary");
      }
    }
    return typeMap;
  }

  private static String mapSqlType(String type)
    throws Exception
  {
    // Matching ignores the case of the input: "varchar" becomes "VARCHAR" and maps to "string". A
    // null type fails here with a NullPointerException from toUpperCase.
    String str = type.toUpperCase();
    if (getTypeMap().containsKey(str)) {
      return (String)getTypeMap().get(str);
    }

    // Any name not in the table, such as "BLOB", ends here, and the error carries the upper-cased
    // name.
    throw ValidationErrors.create("The value [{0}] is not valid as a data type.", str);
  }

  @Override
  public Object clone()
  {
    ColumnType copy = new ColumnType();
    copy.name = this.name;
    copy.label = this.label;
    copy.defaultValue = this.defaultValue;
    copy.sqlType = this.sqlType;
    copy.comment = this.comment;
    copy.nullable = this.nullable;
    copy.primaryKey = this.primaryKey;
    copy.autoIncrement = this.autoIncrement;
    copy.description = this.description;
    copy.lengthSpec = this.lengthSpec;
    copy.scaleSpec = this.scaleSpec;
    return copy;
  }
}
