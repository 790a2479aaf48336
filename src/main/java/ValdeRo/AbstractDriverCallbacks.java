/*
 * Defines the callbacks a driver-side handler must supply: separate text handlers for warnings,
 * information and errors, a result handler taking two flags, and a per-row filter.
 */
package ValdeRo;

abstract class AbstractDriverCallbacks
  extends CallbackBase
{
  public AbstractDriverCallbacks(Object parent)
  {
    super(parent);
  }
  
  public abstract void onWarning(String paramString);
  
  public abstract void onInfo(String paramString);
  
  public abstract void onError(String paramString);
  
  public abstract void onResult(ResultEvent paramResult, boolean paramBoolean1, boolean paramBoolean2);
  
  public abstract boolean acceptsRow(int paramInt);
}
