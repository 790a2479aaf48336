package ValdeRo;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * The base of the wrappers that the class factory hands out (a JdbcProxy): the application holds
 * the wrapper, and SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public abstract class JdbcWrapper<T extends Wrapper> implements Wrapper, JdbcProxy
{
  /** The driver's object. */
  protected final T impl;

  protected JdbcWrapper(T impl)
  {
    this.impl = impl;
  }

  @Override
  public Object getImpl()
  {
    return impl;
  }

  @Override
  public boolean isProxyFor(Class<?> type)
  {
    return type.isInstance(impl);
  }

  @Override
  public <U> U unwrap(Class<U> type) throws SQLException
  {
    return type.isInstance(this) ? type.cast(this) : impl.unwrap(type);
  }

  @Override
  public boolean isWrapperFor(Class<?> type) throws SQLException
  {
    return type.isInstance(this) || impl.isWrapperFor(type);
  }
}
