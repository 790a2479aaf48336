/*
 * Notifies listeners of a start-to-end row range together with a boolean mask for it.
 */
package ValdeRo;

public abstract interface RowMaskListener extends ChangeListener
{
  public abstract void onRowsMasked(int start, int end, boolean[] mask);
}
