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

    /** The reporter of the use, under the name that the cursors give it (the same as reporter). */
    protected LicenseInfo telemetryReporter;

    /** The settings of the connection, when the reader was created with a ConfigSource. */
    protected ConfigSource telemetryProperties;

    /**
     * Creates the reader for the settings of a connection seen as a ConfigSource.
     *
     * @param source the settings of the connection
     * @param connection the reader that the calls go to
     * @param reporter the reporter of the use, or null
     */
    public TelemetryResultSet(ConfigSource source, Connection2 connection, LicenseInfo reporter) {
        super(connection);
        this.properties = source instanceof ConfigWrapper ? ((ConfigWrapper) source).getInner() : null;
        this.reporter = reporter;
        this.telemetryReporter = reporter;
        this.telemetryProperties = source;
        this.telemetryDisabled = source.getBoolean("DisableTelemetry", false);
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
