package ValdeRo;

public class TelemetryResultSet extends BaseResultSet {

    protected DriverProperties properties;
    protected LicenseInfo reporter;
    protected boolean telemetryDisabled;

    public TelemetryResultSet(DriverProperties properties, Connection2 connection, LicenseInfo reporter) {
        super(connection);
        this.properties = properties;
        this.reporter = reporter;
        this.telemetryDisabled = properties.getBoolean("DisableTelemetry", false);
    }

    @Override
    public boolean next() throws Exception {
        if (super.next()) {
            if (this.reporter != null && !this.telemetryDisabled) {
                this.reporter.report(this.properties, 0x3, 0x1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        super.close();
        this.properties = null;
        this.reporter = null;
    }
}
