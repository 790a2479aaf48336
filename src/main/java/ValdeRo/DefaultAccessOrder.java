/*
 * Access order built with DEFAULT_ORDER and the value -5.
 */
package ValdeRo;

class DefaultAccessOrder extends AccessOrder
{
  public DefaultAccessOrder()
  {
    super(DEFAULT_ORDER, -5);
  }
}
