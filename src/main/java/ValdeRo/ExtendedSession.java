package ValdeRo;

import java.util.Hashtable;

/**
 * Extended session for Postgresql
 */
public interface ExtendedSession extends Connection3
{
   ConnectionOptions2 getOptions();

   void setFlags(int flags);

   Hashtable getProperties();

   /** Opens the session (its data source's connection) where it is not open. */
   default void open() throws Exception {
      connect();
   }

}
