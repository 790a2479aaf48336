/*
 * Holds the lower-cased server product name, computed once when the class loads.
 */
package ValdeRo;

public class ServerIdentity {
   public static String lowerName = "PostgreSQL".toLowerCase();
}
