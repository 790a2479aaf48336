/*
 * JDBC dialect named CDS that runs the base initialization and then replaces the driver options
 * with fresh ones marked for limited metadata. isCdsDriver rejects an empty driver and otherwise
 * matches either of two names with sameText.
 */
package ValdeRo;

public class CdsDialect extends JdbcDialect {
  public CdsDialect(DatabaseConnection p) {
    super(p);
  }

  @Override
  public String getName() {
    return "CDS";
  }

  @Override
  protected void initialize(boolean init) throws Exception {
    super.initialize(init);
    setDriverOptions();
  }

  public static boolean isCdsDriver(String driver) {
    return StringUtils.isEmpty(driver)?false:(StringUtils.sameText(driver, "CDS") || StringUtils.sameText(driver,"cdata.jdbc.cds.CDSDriver"));
  }

  private void setDriverOptions() {
    DriverOptions opts = createDriverOptions();
    driverOptions = opts;
    driverOptions.limitedMetadata = true;
  }
}
