/*
 * Implements the DATABASE scalar function: given a database name, it returns the name stored for
 * the database the context finds, or null.
 */
package ValdeRo;

class DatabaseFunction extends ScalarFunction {
   public DatabaseFunction(FunctionContext param) {
      super(param, "DATABASE", 12, 1, 1);
   }

   @Override
   public Object execute(RowSource2 source, Object[] args) throws Exception {
      // A missing argument, a null name and an unknown database all give null.
      if (args != null && args.length > 0) {
         String name = (String)args[0];
         if (name != null) {
            DatabaseInfo database = this.context.findDatabase(name);
            if (database != null) {
               return database.getName();
            }
         }

         return null;
      } else {
         return null;
      }
   }
}
