/*
 * Extends Connection3 with access to connection options, a flags setter and a properties table.
 */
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

}
