/*
 * Connection layer that takes settings and credential handling from AbstractConnection, built here
 * with a new CredentialProviderFactory. It forwards setting removal and batch operations to the
 * wrapped delegate. Each forwarding method casts getDelegate() to SettingAccess or
 * BatchOperations, so the delegate must implement both interfaces or those calls throw
 * ClassCastException.
 */
package ValdeRo;

public class Ec2RolesAwareDelegate extends AbstractConnection implements SettingAccess, BatchOperations, Connection3 {
  public Ec2RolesAwareDelegate(DatabaseConnection paramDatabaseConnection, Connection3 paramConnection3) {
    super(paramDatabaseConnection, paramConnection3, new CredentialProviderFactory());
  }

  /**
   * Creates the layer in front of a protocol connection (a {@link MultiHostConnection}), seen
   * as a {@link Connection3} through a {@link PgConnectionAdapter}.
   */
  public Ec2RolesAwareDelegate(DatabaseConnection paramDatabaseConnection, PgConnection paramPgConnection) {
    this(paramDatabaseConnection, new PgConnectionAdapter(paramDatabaseConnection, paramPgConnection));
  }


  /**
   * A refresh is needed when StringUtils.matches accepts the authscheme setting against
   * "AwsEC2Roles", or when the superclass asks for one.
   */
  protected boolean needsRefresh() throws Exception {
    return (StringUtils.matches(getSettings().get("authscheme"), "AwsEC2Roles") || super.needsRefresh());
  }


  public void removeSetting(String paramString) throws Exception {
    ((SettingAccess)getDelegate()).removeSetting(paramString);
  }

  public void execute(DatabaseConnection2 paramDatabaseConnection2, QueryText paramQueryText) throws Exception {
    ((BatchOperations)getDelegate()).execute(paramDatabaseConnection2, paramQueryText);
  }

  public void execute(DatabaseConnection2 paramDatabaseConnection2, QueryText paramQueryText, ColumnList paramColumnList) throws Exception {
    ((BatchOperations)getDelegate()).execute(paramDatabaseConnection2, paramQueryText, paramColumnList);
  }

  public void finish() throws Exception {
    ((BatchOperations)getDelegate()).finish();
  }

  public int[] getCounts() throws Exception {
    return ((BatchOperations)getDelegate()).getCounts();
  }

  /**
   * Failures while asking the delegate are swallowed here and in getCount, which both give 0.
   * getError instead returns the caught exception itself as its result.
   */
  public int getStatus(int paramInt) {
    try {
      return ((BatchOperations)getDelegate()).getStatus(paramInt);
    } catch (Exception exception) {
      return 0;
    }
  }

  public Exception getError(int paramInt) {
    try {
      return ((BatchOperations)getDelegate()).getError(paramInt);
    } catch (Exception exception) {
      return exception;
    }
  }

  public int getCount() {
    try {
      return ((BatchOperations)getDelegate()).getCount();
    } catch (Exception exception) {
      return 0;
    }
  }
}
