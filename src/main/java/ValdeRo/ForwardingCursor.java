/*
 * Forwards row advancing and value reads to the inherited delegate when it implements RowCursor or
 * ValueReader, and otherwise answers false, an empty array or null. Successful advances on a
 * delegate that reports rows, and every forwarded value read, send report(telemetryProperties, 3,
 * 1) to the inherited telemetryReporter when it is non-null and telemetry is not disabled.
 */
package ValdeRo;

public class ForwardingCursor extends TelemetryResultSet implements RowCursor, ValueReader {

    public ForwardingCursor(ConfigSource properties, Connection2 parentStatement, LicenseInfo queryArgs) {
        super(properties, parentStatement, queryArgs);
    }

    /**
     * Returns false without reporting when the delegate cannot advance or has no further row; the
     * report follows the advance and only when hasRows is true afterwards.
     */
    @Override
    public boolean next2() throws Exception {
        if(this.delegate instanceof RowCursor) {
            if(!((RowCursor)this.delegate).next2()) return false;
            if(((RowCursor)this.delegate).hasRows() && telemetryReporter != null && !telemetryDisabled) {
                telemetryReporter.report(telemetryProperties, 3, 1);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasRows() {
        if(this.delegate instanceof RowCursor)  {
            return ((RowCursor)this.delegate).hasRows();
        } else {
            return false;
        }
    }

    /**
     * Gives a fresh empty array rather than null when the delegate cannot read values.
     */
    @Override
    public ColumnDescriptor[] getParameters() {
        if(this.delegate instanceof ValueReader) {
            return ((ValueReader)this.delegate).getParameters();
        } else {
            return new ColumnDescriptor[0];
        }
    }

    /**
     * The report is sent before the read, so a read that throws is still counted; a delegate that
     * is not a ValueReader gives null, indistinguishable from a stored null.
     */
    @Override
    public Object getObject(String s, int encoding) throws Exception {
        if(this.delegate instanceof ValueReader) {
            if(telemetryReporter != null && !telemetryDisabled) {
                telemetryReporter.report(telemetryProperties, 3, 1);
            }
            return ((ValueReader)this.delegate).getObject(s, encoding);
        } else {
            return null;
        }
    }

    @Override
    public Object getObject(int idx) throws Exception {
        if(this.delegate instanceof ValueReader) {
            if(telemetryReporter != null && !telemetryDisabled) {
                telemetryReporter.report(telemetryProperties, 3, 1);
            }
            return ((ValueReader)this.delegate).getObject(idx);
        } else {
            return null;
        }
    }
}
