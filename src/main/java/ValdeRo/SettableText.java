/*
 * Mutable text holder that never holds null: setValue stores empty text for null, and reset and
 * setValue always return 0.
 */
package ValdeRo;

public class SettableText {
   private String value = "";

   public int length() {
      return this.value.length();
   }

   public int reset() {
      this.value = "";
      return 0;
   }

   public String getValue() {
      return this.value;
   }

   public int setValue(String text) {
      this.value = text == null ? "" : text;
      return 0;
   }
}
