/*
 * Holds connection settings as public mutable fields that callers read and write directly; the
 * class has no behaviour beyond setting defaults.
 */
package ValdeRo;

public final class ConnectionOptions2 {
    public boolean secure;
    public boolean readOnly;
    public boolean logEnabled;
    public boolean cacheEnabled;
    public String[] allowedHosts;
    public boolean tcpKeepAlive;
    public boolean refreshEnabled;
    public boolean reconnect;
    public String[] searchPath;
    public String username;
    public String password;
    public String database;
    public String host;
    public String serverVersion;
    public String[] propertyKeys;
    public boolean lazy;
    public String[] columnNames;
    public boolean binaryMode;
    public boolean unicode;
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    public static int MODE_FOUR = 4;
    /**
     * Meant to hold one of the MODE_* values above; the constructor starts it at MODE_NONE, which
     * is 0.
     */
    public int mode;
    public boolean closed;
    public boolean streaming;
    public boolean valid;
    public String[] extraNames;

    /**
     * Defaults: cacheEnabled, valid and secure start true and every other flag false; allowedHosts
     * starts as an empty array while searchPath, propertyKeys, columnNames and extraNames start
     * null, so readers must handle both empty and null arrays.
     */
    public ConnectionOptions2() {
        this.cacheEnabled = true;
        this.allowedHosts = new String[0];
        this.extraNames = null;
        this.readOnly = false;
        this.logEnabled = false;
        this.tcpKeepAlive = false;
        this.refreshEnabled = false;
        this.reconnect = false;
        this.searchPath = null;
        this.username = null;
        this.password = null;
        this.database = null;
        this.host = null;
        this.serverVersion = null;
        this.propertyKeys = null;
        this.lazy = false;
        this.columnNames = null;
        this.binaryMode = false;
        this.unicode = false;
        this.mode  = MODE_NONE;
        this.closed = false;
        this.streaming = false;
        this.valid = true;
        this.secure = true;
    }
}
