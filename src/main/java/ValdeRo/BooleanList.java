/*
 * Typed accessor over ItemList that returns the item at an index cast to Boolean.
 */
package ValdeRo;

class BooleanList extends ItemList
{
  public boolean getBoolean(int i)
  {
    return (Boolean) items.get(i);
  }
}
