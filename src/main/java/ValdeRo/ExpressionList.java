/*
 * Typed accessor over ItemList that returns the item at an index cast to ExpressionItem.
 */
package ValdeRo;

class ExpressionList extends ItemList
{
  public ExpressionItem getExpression(int i)
  {
    return (ExpressionItem) items.get(i);
  }
}
