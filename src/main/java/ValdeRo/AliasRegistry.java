/*
 * Keeps command options in insertion order and finds them by long or short name.
 */
package ValdeRo;

import java.util.Vector;

public class AliasRegistry {
  private Vector<CommandOption> entries = new Vector<>();

  
  /**
   * True when findEntry finds a matching option in the list.
   */
  public boolean containsName(String paramString) {
    return this.entries.contains(findEntry(paramString));
  }

  
  /**
   * Compares the name as given, without normalization, and gathers the values of every matching
   * option in order. It returns null when there are none, so getFirstValue returns null too.
   */
  private String[] findValues(String paramString) {
    Vector<String> vector = new Vector();
    
    for (CommandOption commandOption : this.entries) {
      
      if (paramString.equals(commandOption.getLongName()) || paramString
        .equals(commandOption.getShortName())) {
        vector.addAll(commandOption.getValues());
      }
    } 
    return vector.isEmpty() ? null : vector.<String>toArray(new String[vector.size()]);
  }

  
  public String getFirstValue(String paramString) {
    String[] arrayOfString = findValues(paramString);
    return (arrayOfString == null) ? null : arrayOfString[0];
  }

  
  /**
   * The name is normalized before comparing, and the first matching option wins. A null name gives
   * null.
   */
  private CommandOption findEntry(String paramString) {
    if (paramString == null) {
      return null;
    }
    
    String str = StringNormalizer.normalize(paramString);

    
    for (CommandOption commandOption : this.entries) {
      
      if (str.equals(commandOption.getLongName()) || str.equals(commandOption.getShortName())) {
        return commandOption;
      }
    } 
    return null;
  }

  
  void addEntry(CommandOption paramCommandOption) {
    this.entries.add(paramCommandOption);
  }
}
