/*
 * Keeps prepared statements in a table keyed by a numeric id. createStatement builds the record
 * from a parsed statement, giving every parameter and result column a descriptor with the given
 * charset, and stores it under the next id; get and remove look records up by that id.
 */
package ValdeRo;

import java.util.Hashtable;

final class PreparedStatementRegistry {
   private int counter = 0;
   private Hashtable<Long, PreparedStatementInfo> statements = new Hashtable();

   public PreparedStatementRegistry() {
   }

   public PreparedStatementInfo createStatement(int charset, String sql, ParsedStatement parsed) throws Exception {
      PreparedStatementInfo info = new PreparedStatementInfo(this.nextId(), sql);
      info.statement = parsed;
      info.parameters = new ColumnDefinition[parsed.getParameters().length];

      // Parameter descriptors carry only the parameter's name; result columns also get table and
      // column names, each repeated in both of its name slots.
      for (int index = 0; index < info.parameters.length; index++) {
         info.parameters[index] = new ColumnDefinition("", "", "", parsed.getParameters()[index].getName(), "", charset, 0, 253, 128, 0);
      }

      info.parameterValues = new Object[info.parameters.length];
      info.columns = new ColumnDefinition[parsed.getColumns().length];

      for (int index = 0; index < info.columns.length; index++) {
         info.columns[index] = new ColumnDefinition(
            "",
            parsed.getColumns()[index].getTableName(),
            parsed.getColumns()[index].getTableName(),
            parsed.getColumns()[index].getColumnName(),
            parsed.getColumns()[index].getColumnName(),
            charset,
            0,
            253,
            0,
            0
         );
      }

      // Once the ids have wrapped, put replaces any record still held under the same id.
      this.statements.put(info.id, info);
      return info;
   }

   public void remove(long id) {
      if (this.statements.containsKey(id)) {
         this.statements.remove(id);
      }
   }

   public PreparedStatementInfo get(long id) {
      return this.statements.get(id);
   }

   // Ids wrap around after 999999.
   private long nextId() {
      // The counter starts at 0, so ids run 1, 2, …, 999999, then 0, 1 and onward again.
      if (this.counter >= 999999) {
         this.counter = 0;
      } else {
         this.counter++;
      }

      return (long)this.counter;
   }
}
