package ValdeRo;

import java.util.Hashtable;

public class ResultSetWrapper extends ResultSetBase {
   private RowBuffer source;

   public ResultSetWrapper(DriverProperties properties, ColumnDefault defaults, RowBuffer source) {
      super(properties, defaults);
      this.source = source;
   }

   @Override
   public void applyOptions(Hashtable<String, CachedTable> tables) throws Exception {
      super.applyOptions(tables);
   }

   @Override
   public int getRowCount() {
      return this.source != null ? this.source.size() : 0;
   }

   @Override
   protected Object fetchRow(int row) throws Exception {
      return this.source != null ? this.source.getRow(this.rowContext, row) : null;
   }

   @Override
   void replaceSource(Object newSource) throws Exception {
      if (this.source != null && !this.sharedSource) {
         this.source.release();
      }

      this.source = (RowBuffer)newSource;
      this.setPosition(-1);
   }
}
