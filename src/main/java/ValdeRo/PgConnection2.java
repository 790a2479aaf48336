package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class PgConnection2 implements TraceSink, QueryFactory {

    public String quoteValue(Object value, StringBuilder sb) throws IOException {
        return quoteValueWithType(value, sb, null);
    }

    public String quoteValueWithType(Object value, StringBuilder sb, String targetType) throws IOException {
        boolean returnString = sb == null;
        if (value instanceof byte[]) {
            StringBuilder result = openBinaryLiteral(returnString ? new StringBuilder() : sb, streamingProcessor == null);

            byte[] buffer = (byte[]) value;
            appendHex(result, buffer, buffer.length);

            StringBuilder sbFinal = closeBinaryLiteral(result, streamingProcessor == null);

            if (!returnString)
                return null;
            return sbFinal.toString();
        }

        if (value instanceof InputStream) {
            InputStream source = (InputStream) value;

            StringBuilder target = openBinaryLiteral(returnString ? new StringBuilder() : sb, streamingProcessor == null);

            Packet rb = getBuffer(bufferSize);
            try {
                byte[] buffer = rb.getData();
                int nChars = 0;
                while (nChars >= 0) {
                    nChars = source.read(buffer, 0, bufferSize);
                    appendHex(target, buffer, nChars);
                }
            } finally {
                rb.release();
            }

            StringBuilder sbFinal = closeBinaryLiteral(target, streamingProcessor == null);

            if (!returnString)
                return null;

            return sbFinal.toString();
        }

        String result = targetType == null || (value instanceof TimestampValue && ((TimestampValue) value).getKind() == 2) ? dateFormats().format(value) : dateFormats().formatAs(value, targetType);
        return result == null ? "null" : result;
    }

    private static StringBuilder openBinaryLiteral(StringBuilder target, boolean initScope) {
        if (ServerFeatures.useHexFunction) {
            if (initScope)
                target.append("from_hex(");
            target.append('\'');
        } else
            target.append('\'').append("\\x");
        return target;
    }

    private static StringBuilder closeBinaryLiteral(StringBuilder target, boolean initScope) {
        if (ServerFeatures.useHexFunction) {
            target.append('\'');
            if (initScope)
                target.append(')');
        } else
            target.append('\'').append("::bytea");
        return target;
    }

    public void logMessage(int level, LogCategory scope, String message, Object... args) {
        try {
            if (logger != null && logger.isEnabled(level, scope)) {
                if (scope != null)
                    scope = scope.forConnection(userConnectionKey);
                logger.log(level, scope, message, args);
            }
        } catch (Exception ignored) {
        }
    }

    public TypeConverter dateFormats() {
        return dateFormats;
    }

    public TypeConverter timeFormats() {
        return timeFormats;
    }

    private String userConnectionKey;

    private final int connectionIndex;

    private final String clientEncoding = "UTF-8";

    private String user;

    private String database;

    private String cluster;

    private String password = "";

    private String serverVersion;

    private String serverTimeZone;

    private String clientTimeZone = null; //don't default to anything

    private boolean convertDateTimeToGmt;

    private int timeout = 10;

    private String host = "localhost";

    private int port = 5432;

    private int concurrentQueryTimeout = 5;

    private int serverMajorVersion;

    private int serverMinorVersion = 0;

    private BlockState transactionState = BlockState.OutOfBlock;

    private boolean autoCommit = true;

    private int authState;

    private int messageCount;

    private int queryCounter = 0;

    private String firewallType;

    private String firewallServer;

    private int firewallPort;

    private String firewallUser;

    private String firewallPassword;

    private boolean useSsl = true;

    private int sslClientCertType;

    private String sslClientCert;

    private String sslClientCertPassword;

    private String sslClientCertSubject;

    private String sslServerCert;

    private boolean useSsh;

    private String sshAuthMode;

    private int sshClientCertType;

    private String sshClientCert;

    private String sshClientCertPassword;

    private String sshClientCertSubject;

    private String sshServer;

    private int sshPort;

    private String sshUser;

    private String sshPassword;

    private String sshFingerprint;

    private int sslEnabledProtocols = 0;

    private String[] browsableSchemas;

    private TypeConverter dateFormats;

    private TypeConverter timeFormats;

    private final Semaphore commLock = new Semaphore(1);

    private final Hashtable<String, Boolean> pendingQueries = new Hashtable<String, Boolean>();

    private PendingQuery activeQuery = null;

    private boolean lockingDisabled;

    private static Hashtable<String, String> typeOids = null;

    private static Hashtable<String, Integer> typeOidsByName = null;

    private static Object typeLock = new Object();

    private int verbosity = 0;

    private Logger2 logger;

    private boolean loadingTypes = false;

    private String[] typeNames = null;

    private PgConnection2 subConnection;

    private ConfigSource propertiesContainer;

    private TypeMapper typeInfo;

    public PgConnection2(ConfigSource config, int connectionIndex, SocketFactoryProvider connectionFactory) throws Exception {
        this.connectionFactory = connectionFactory;
        this.propertiesContainer = config;
        this.connectionIndex = connectionIndex;
        typeInfo = config instanceof ConfigWrapper ? ((ConnectionProperties) ((ConfigWrapper) config).getInner()).getTypeMapper() : ((ConnectionProperties) config).getTypeMapper();

        this.userConnectionKey = config.getProperty("_userconnection");

        if (this.connectionIndex > 0)
            this.userConnectionKey = String.format("%s.%d", this.userConnectionKey, connectionIndex);

        readOnly = getBooleanProperty(config, "readonly");

        configureDateFormats(config);

        applyProperties(config);

        checkClientEncoding();

        logger = this.propertiesContainer.getLogger();
        verbosity = parseIntOrDefault(config.getProperty("verbosity"), 0);

        extendedQueries = ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.ExtendedQueries) == ExtensionRegistry.ENABLED;
        legacyFlag = false;
        packagesNamespace = ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.PackagesNameSpace) == ExtensionRegistry.ENABLED;
        readOnlyViews = ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.IsReadOnlyViews) == ExtensionRegistry.ENABLED;

        initColumnMetadataDecoder();
    }

    protected int getConnectionIndex() {
        return connectionIndex;
    }

    private void initColumnMetadataDecoder() {
        columnMetadataDecoder = (ResultDecoder) ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.ColumnMetadataDecoder);
        if (columnMetadataDecoder == null)
            columnMetadataDecoder = new DefaultResultDecoder();

        columnMetadataDecoder.bindParameters(this);
    }

    private void configureDateFormats(ConfigSource config) {
        dateFormats = config.getConverterFactory().create();
        dateFormats.setTimeZoneAware(false);
        dateFormats.setTimeFormat("HH:mm:ss.SSSSSSz");
        dateFormats.setFractionalSeconds(true);

        timeFormats = config.getTypeConverter();
        timeFormats.setFractionalSeconds(true);
        timeFormats.setTimeFormat("HH:mm:ss.SSSSSSz");

        boolean gmt = getBooleanProperty(config, "convertdatetimetogmt");
        timeFormats.setConvertToGmt(gmt);
        dateFormats.setConvertToGmt(gmt);
        timeFormats.setTimeZoneAware(gmt);

        dateFormats.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.ffffffzzz");

        String cfgVal = config.getProperty("DateTimeStringFormat");
        if (!TextUtil.isEmpty(cfgVal))
            timeFormats.setDateTimeFormat(cfgVal);

        cfgVal = config.getProperty("DateStringFormat");
        if (!TextUtil.isEmpty(cfgVal))
            timeFormats.setDateFormat(cfgVal);

        cfgVal = config.getProperty("TimeStringFormat");
        if (!TextUtil.isEmpty(cfgVal))
            timeFormats.setTimeFormat(cfgVal);
    }

    private void checkClientEncoding() throws Exception {
        try {
            "".getBytes(clientEncoding);
            logMessage(4, LogCategory.SESSION, "Test client encoding ok: {0}", clientEncoding);
        } catch (Exception exc) {
            if (exc instanceof UnsupportedEncodingException)
                throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.DATA_SOURCE, 0, "Unsupported client encoding: " + clientEncoding));
        }
    }

    private void applyProperties(ConfigSource config) throws Exception {
        initHostInfo();

        if (TextUtil.isEmpty(config.getProperty("IntConfigMaxLineLength")))
            config.setProperty("IntConfigMaxLineLength", "65536");

        if (TextUtil.isEmpty(config.getProperty("IntConfigInBufferSize")))
            config.setProperty("IntConfigInBufferSize", "0x400000");

        for (String key : config.getPropertyNames())
            applyProperty(key, config.getProperty(key));

        if (timeout < 0)
            throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.DATA_SOURCE, 327683, "Timeout value should be zero or positive integer number"));
        else if (timeout == 0)
            timeout = Integer.MAX_VALUE;
    }

    protected static int parseIntOrDefault(String value, int defaultValue) {
        int retVal = defaultValue;
        try {
            retVal = TextUtil.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (Exception exc) {
        }

        return retVal;
    }

    public static void appendHex(StringBuilder target, byte[] buffer, int bytesRead) {
        for (int i = 0; i < bytesRead; i++) {
            target.append(hexDigits[(buffer[i] & 0xF0) >> 4]);
            target.append(hexDigits[(buffer[i] & 0x0F)]);
        }
    }

    public static boolean getBooleanProperty(DatabaseConnection source, String propertyKey) {
        try {
            propertyKey = source.getProperty(propertyKey);
            return TextUtil.toBoolean(propertyKey, false);
        } catch (PropertyAccessException ignored) {
        }

        return false;
    }

    public static boolean isTextType(Object obj) {
        return obj instanceof String || obj instanceof TimestampValue || obj instanceof UUID || obj instanceof Byte;
    }

    protected void connect() throws Exception {
        openSocket();

        SaslAuthHandshake handshake = new SaslAuthHandshake(this, useSsl);
        MessageHandlerFactory.create(handshake).execute();

        for (String[] tmp : handshake.getHeaders())
            applyProperty(tmp[0], tmp[1]);

        authState = handshake.getAuthState();
        messageCount = handshake.getMessageCount();

        logConnected();

        if (connectionIndex == 0 || connectionIndex == 3)
            loadTypeOids();
    }

    private void reconnect() throws Exception {
        connect();
    }

    public int nextSequence() {
        return ++queryCounter;
    }

    public void onQueryFinished(PendingQuery query) throws Exception {
        if (query == activeQuery) {
            connectionFactory.createConnection(propertiesContainer, STATE_READY).sendCancelQuery(authState, messageCount, useSsl);
        }
    }

    public void closeStatement(String statementName, QueryResultBase statement) throws Exception {
        if (TextUtil.isEmpty(statementName))
            return;

        sendCloseQuery(statementName, statement);
    }

    private void sendCancelQuery(int arg1, int arg2, boolean justResend) throws Exception {
        openSocket();

        MessageHandlerFactory.log(2, this, "Request to cancel query.");

        MessageHandlerFactory.create(new CancelRequest(this, arg1, arg2, justResend)).execute();

        closeSession(false);
    }

    void sendCloseQuery(String statementName, QueryResultBase statement) throws Exception {
        MessageHandlerFactory.log(2, this, "Request to close query statement.");

        MessageHandlerFactory.create(new CloseStatementMessage(statementName, this, statement)).execute();
    }

    private List<String[]> buildSessionCustomization() throws Exception {
        if (connectionIndex > 0 || isSessionInitBypassed()) {
            logMessage(2, LogCategory.SESSION, "Session customization bypassed");
            return null;
        }

        List<String[]> cmds = new ArrayList<String[]>();

        if (TextUtil.isEmpty(this.clientTimeZone)) {
            java.util.TimeZone tz = java.util.TimeZone.getDefault();
            float du = tz.getRawOffset();
            if (tz.inDaylightTime(new java.util.Date(System.currentTimeMillis())))
                du += tz.getDSTSavings();

            du = -du / 1000 / 60; //milliseconds to minutes
            String du_sign = "+";
            if (du < 0) {
                du_sign = "-";
                du = -du;
            }
            this.clientTimeZone = String.format("%s%02d:%02d", du_sign, (int) (du / 60), (int) (du % 60));
        }
        boolean useClientTimeZone = !TextUtil.isEmpty(this.clientTimeZone);

        if (useClientTimeZone) {
            cmds.add(new String[]{"timezone", this.clientTimeZone});
            logMessage(1, LogCategory.SESSION, "Client time zone (including DST): {0}.", this.clientTimeZone);
        } else
            logMessage(1, LogCategory.SESSION, "Sending client time zone suppressed.");

        cmds.add(new String[]{"extra_float_digits", "2"});

        cmds.add(new String[]{"datestyle", "iso, mdy"});

        if (browsableSchemas != null) {
            // build request to set search path to browsable schemas
            StringBuilder b = new StringBuilder();
            boolean added = false;
            for (String s : browsableSchemas) {
                if (added)
                    b.append(",");
                b.append("\"").append(s).append("\"");
                added = true;
            }

            cmds.add(new String[]{"search_path", b.toString()});
        }

        return cmds;
    }

    private static int bufferSize = 512;

    private BufferPool bufferPool = new BufferPool(bufferSize, 8 * bufferSize, 64 * bufferSize);

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private void logConnected() {
        if (this.logger == null)
            return;

        logMessage(1, LogCategory.SESSION, "Successfully connected to server [server version '{0}', server timezone'{1}']", serverVersion, serverTimeZone);
    }

    private void parseVisibility(String visibility) throws Exception {
        String[] schemas = TextUtil.splitString(visibility, ",");
        if (schemas == null)
            return;

        Hashtable<String, String> visList = new Hashtable<String, String>();

        for (String schemaName : schemas) {
            if (TextUtil.isEmpty(schemaName)) continue;
            String schemaUC = schemaName.toUpperCase();
            if (!reservedKeywords.containsKey(schemaUC))
                throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.DATA_SOURCE, 327683, "Unsupported ‘Visibility’ restriction: " + schemaUC));

            if (!visList.containsKey(schemaUC))
                visList.put(schemaUC, schemaName);
        }

        visibleSchemas = new String[visList.size()];

        int i = 0;
        for (String key : visList.keySet())
            visibleSchemas[i++] = key;
    }

    private String[] parseSchemaList(String schemaList) throws Exception {
        if (TextUtil.isEmpty(schemaList))
            return null;

        String[] arr = TextUtil.splitList(schemaList, true, ",", false);

        return arr == null || arr.length == 0 ? null : arr;
    }

    protected void setProperty(String sName, String sValue) throws Exception {
        if (sName.equalsIgnoreCase("user"))
            this.user = sValue;
        else if (sName.equalsIgnoreCase("username")) {
            if (TextUtil.isEmpty(this.user))
                this.user = sValue;
        } else if (sName.equalsIgnoreCase("password"))
            password = sValue;
        else if (sName.equalsIgnoreCase("database"))
            database = sValue;
        else if (sName.equalsIgnoreCase("cluster"))
            cluster = sValue;
        else if (sName.equalsIgnoreCase("server") || sName.equalsIgnoreCase("host"))
            host = sValue == null || sValue.length() == 0 ? "localhost" : sValue;
        else if (sName.equalsIgnoreCase("port"))
            port = parseIntOrDefault(sValue, 5432);
        else if (sName.equalsIgnoreCase("UseSSL"))
            useSsl = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("SSLClientCertType"))
            sslClientCertType = TextUtil.toCertStoreType(sValue);
        else if (sName.equalsIgnoreCase("SSLClientCert"))
            sslClientCert = sValue;
        else if (sName.equalsIgnoreCase("SSLClientCertPassword"))
            sslClientCertPassword = sValue;
        else if (sName.equalsIgnoreCase("SSLClientCertSubject"))
            sslClientCertSubject = sValue;
        else if (sName.equalsIgnoreCase("SSLServerCert"))
            sslServerCert = sValue;
        else if (sName.equalsIgnoreCase("SSLEnabledProtocols"))
            sslEnabledProtocols = TextUtil.toInt(sValue, 0);
        else if (sName.equalsIgnoreCase("FirewallServer"))
            firewallServer = sValue;
        else if (sName.equalsIgnoreCase("FirewallUser"))
            firewallUser = sValue;
        else if (sName.equalsIgnoreCase("FirewallPassword"))
            firewallPassword = sValue;
        else if (sName.equalsIgnoreCase("FirewallPort"))
            firewallPort = parseIntOrDefault(sValue, 0);
        else if (sName.equalsIgnoreCase("FirewallType"))
            firewallType = sValue;
        else if (sName.equalsIgnoreCase("Timeout"))
            this.timeout = parseIntOrDefault(sValue, 10);
        else if (sName.equalsIgnoreCase("ConcurrentQueryTimeout"))
            concurrentQueryTimeout = parseIntOrDefault(sValue, 5);
        else if (sName.equalsIgnoreCase("UseSSH"))
            useSsh = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("SSHAuthMode"))
            sshAuthMode = sValue;
        else if (sName.equalsIgnoreCase("SSHClientCertType"))
            sshClientCertType = TextUtil.toCertStoreType(sValue);
        else if (sName.equalsIgnoreCase("SSHClientCert"))
            sshClientCert = sValue;
        else if (sName.equalsIgnoreCase("SSHClientCertPassword"))
            sshClientCertPassword = sValue;
        else if (sName.equalsIgnoreCase("SSHClientCertSubject"))
            sshClientCertSubject = sValue;
        else if (sName.equalsIgnoreCase("SSHServer"))
            sshServer = sValue;
        else if (sName.equalsIgnoreCase("SSHPort"))
            sshPort = parseIntOrDefault(sValue, 0);
        else if (sName.equalsIgnoreCase("SSHUser"))
            sshUser = sValue;
        else if (sName.equalsIgnoreCase("SSHPassword"))
            sshPassword = sValue;
        else if (sName.equalsIgnoreCase("SSHServerFingerPrint"))
            sshFingerprint = sValue;
        else if (sName.equalsIgnoreCase("server_version")) {
            serverVersion = sValue;
            String[] parts = TextUtil.splitString(sValue, ".");
            if (parts != null) {
                if (parts.length > 0)
                    serverMajorVersion = parseIntOrDefault(parts[0], 7);
                serverMinorVersion = 1;
                if (serverMajorVersion == 8 && parts.length > 1) {
                    String sMinor = parts[1];
                    if (!TextUtil.isEmpty(sMinor) && sMinor.startsWith("0"))
                        serverMinorVersion = 0;
                }
            }
        } else if (sName.equalsIgnoreCase("BrowsableSchemas"))
            browsableSchemas = parseSchemaList(sValue);
        else if (sName.equalsIgnoreCase("TimeZone"))   //client time zone to be used to when making connection to server
            this.clientTimeZone = sValue;
        else if (sName.equalsIgnoreCase("servertimezone"))  //server time zone, set on connect
            serverTimeZone = sValue;
        else if (sName.equalsIgnoreCase("convertdatetimetogmt"))
            convertDateTimeToGmt = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("Visibility"))
            parseVisibility(sValue);
        else if (sName.equalsIgnoreCase("IgnoredSchemas"))
            ignoredSchemas = parseSchemaList(sValue);
        else if (sName.equalsIgnoreCase("FetchResultSetMetadata"))
            fetchResultSetMetadata = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("StripOutNulls"))
            stripOutNulls = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("BypassSessionInitialization"))
            bypassSessionInit = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("CancelPendingStatement"))
            this.cancelPendingStatement = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("FlushSessionBuffersPool"))
            this.flushSessionBuffersPool = TextUtil.toBoolean(sValue, false);
        else if (sName.equalsIgnoreCase("MaxConnectionBuffers")) {
            maxConnectionBuffers = TextUtil.parseNumber(sValue);
            if (maxConnectionBuffers < 0)
                maxConnectionBuffers = 0;
        } else if (sName.equalsIgnoreCase("BrowsePartitions"))
            browsePartitions = TextUtil.toBoolean(sValue, true);
        else if (sName.equalsIgnoreCase("crdb_version"))
            crdbVersion = sValue;
        else if (sName.equalsIgnoreCase("IncludeTableTypes"))
            includeTableTypes = TextUtil.toBoolean(sValue, true);
        else if (sName.equalsIgnoreCase("SupportUnboundedColumns"))
            supportUnboundedColumns = TextUtil.toBoolean(sValue, true);
        else if (sName.equalsIgnoreCase("SupportNativeDataType")) {
            boolean supportNativeDataType = TextUtil.toBoolean(sValue, false);
            if (propertiesContainer instanceof ConfigSource) {
                ScopeHandler scopeHandler = (ScopeHandler) ((ConfigSource) propertiesContainer).getService(ScopeHandler.class);
                if (scopeHandler instanceof PgMetadataTypes)
                    ((PgMetadataTypes) scopeHandler).setSupportNativeDataType(supportNativeDataType);
            }
        } else if (sName.equalsIgnoreCase("FetchSize")) {
            fetchSize = TextUtil.toInt(sValue, 0);
            if (fetchSize < 0)
                fetchSize = 0;
        } else if (sName.equalsIgnoreCase("IgnoreTypes")) {
            String[] types = TextUtil.splitByChar(sValue, ',');
            for (int i = 0; i < types.length; i++) {
                if (TextUtil.equalsIgnoreCase(types[i], "UUID") || TextUtil.equalsIgnoreCase(types[i], "uniqueidentifier"))
                    ignoreUuidType = true;

                if (TextUtil.equalsIgnoreCase(types[i], "time") || TextUtil.equalsIgnoreCase(types[i], "timetz") || TextUtil.equalsIgnoreCase(types[i], "time with time zone") || TextUtil.equalsIgnoreCase(types[i], "time without time zone"))
                    ignoreTimeType = true;
            }
        } else if (sName.equalsIgnoreCase("InsertMode")) {
            String[] cmdInfo = (String[]) ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.StreamingModes);
            if (cmdInfo == null)
                return;

            for (String cmd : cmdInfo) {
                if (TextUtil.equalsIgnoreCase(sValue, cmd)) {
                    StreamingProcessor processor = (StreamingProcessor) ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.StreamingProcessor);
                    if (processor != null)
                        streamingProcessor = processor.forConfig(getProperties());
                    return;
                }
            }
        } else if (sName.equalsIgnoreCase("BlockParallelStageUpload"))
            blockParallelStageUpload = TextUtil.toBoolean(sValue, false);
    }

    private void applyProperty(String key, String value) throws Exception {
        setProperty(key, value);
    }

    public String getServerSetting(String oidValue, boolean retryDb) throws Exception {
        if (loadingTypes)
            return "";

        if (TextUtil.isEmpty(oidValue) || TextUtil.equalsIgnoreCase(oidValue, "0"))
            return "";

        String type = getTypeName(oidValue, false);
        if (!TextUtil.isEmpty(type))
            return type;

        if (!retryDb)
            return "";

        return getSubConnection(STATE_IDLE).getTypeName(oidValue, true);
    }

    public int getOidForSqlType(int sqlType) throws Exception {
        String oidName;

        switch (sqlType) {
            case 93:
                oidName = "timestamp";
                break;
            case 92:
                oidName = "time";
                break;
            case 91:
                oidName = "date";
                break;
            case 3:
            case 2:
                oidName = "numeric";
                break;
            case 8:
                oidName = "float8";
                break;
            case 6:
                oidName = "float4";
                break;
            case 5:
                oidName = "int2";
                break;
            case 4:
                oidName = "int4";
                break;
            case -5:
                oidName = "int8";
                break;
            case -6:
                oidName = "byte";
                break;
            case -2:
                oidName = "bytea";
                break;
            default:
                oidName = "text";
                break;
        }
        
        if (typeOidsByName.containsKey(oidName))
            return typeOidsByName.get(oidName);
        
        return 0;
    }

    public PrimaryKeyInfo[] getPrimaryKeys(String catalogName, String tableName) throws Exception {
        return new PrimaryKeysResultSet(catalogName, tableName, this).fetchKeys();
    }

    public ForeignKeyInfo[] getForeignKeys(String catalogName, String tableName, boolean forImport) throws Exception {
        return new ForeignKeysQuery(catalogName, tableName, forImport, this).getForeignKeys();
    }

    public TypeInfo resolveTypeInfo(String dbTypeName, String dbSchemaName, int dbTypeId, int prec, int scale, int lenInCharacters) throws Exception {
        TypeInfo tpi = typeInfo.getTypeInfo(dbTypeId, prec, scale, lenInCharacters);
        if (isUnboundedColumnsSupported())
            tpi = new TypeInfo(tpi.dataType, PgColumnsResult.columnSizeOf(dbTypeName, dbSchemaName, prec, tpi.columnSize, dbTypeId), tpi.decimalDigits, tpi.length);
        return tpi;
    }

    public ColumnInfo[] getTables(String catalogName, String tableNamePattern) throws Exception {
        PgColumnsResult columns = new PgColumnsResult(catalogName, tableNamePattern, null, this);
        return columns.getColumns();
    }

    public ColumnSpec[] getColumns(String catalogName, String oidValue) throws Exception {
        PgColumnsResult columns = new PgColumnsResult(catalogName, null, oidValue, getSubConnection(STATE_CLOSED));
        return columns.getColumns();
    }

    public RoutineRecord[] getFunctions(String catalogName, String routineNamePattern, Hashtable<RoutineRecord, ColumnDescriptor[]> parameters, boolean resolve, boolean types) throws Exception {
        return new FunctionLoader(catalogName, routineNamePattern, this, resolve, types).getFunctions(parameters);
    }

    public ColumnDescriptor[] getAttributes(String catalogNamePattern, String schemaNamePattern, boolean resolve, boolean types) throws Exception {
        Hashtable<RoutineRecord, ColumnDescriptor[]> signatures = new Hashtable<RoutineRecord, ColumnDescriptor[]>();
        getFunctions(catalogNamePattern, schemaNamePattern, signatures, resolve, types);

        List<ColumnDescriptor> list = new ArrayList<ColumnDescriptor>();

        for (ColumnDescriptor[] p : signatures.values()) {
            for (ColumnDescriptor pi : p)
                list.add(pi);
        }

        return list.toArray(new ColumnDescriptor[list.size()]);
    }

    public PrivilegeRecord[] getPrivileges(String dbName, String userName) throws Exception {
        return new PrivilegesQuery(dbName, userName, this).getPrivileges();
    }

    public static boolean isSystemSchema(String schemaName) {
        return !TextUtil.isEmpty(schemaName) && (schemaName.equalsIgnoreCase("information_schema") || schemaName.equalsIgnoreCase("pg_catalog"));
    }

    private void initSocketBuffers() throws Exception {
        if (queryHandler != null)
            return;

        queryHandler = new BufferedResultReader(this);
        stream.setMessageReceiver(queryHandler);
    }

    private void stopCommunication() {
        stream.setMessageReceiver((MessageReceiver) null);
        if (queryHandler != null)
            queryHandler.close();
        queryHandler = null;
    }

    private PgConnection2 getSubConnection(int state) throws Exception {
        if (subConnection != null)
            return subConnection;

        PgConnection2 connection = connectionFactory.createConnection(propertiesContainer, state);
        connection.reset();
        subConnection = connection;
        return subConnection;
    }

    public void closeSubConnection() throws Exception {
        if (subConnection == null)
            return;

        subConnection.closeConnection(true);
        subConnection = null;
    }

    public boolean checkConnection(boolean result) throws Exception {
        if (lastErrorState != null && !TextUtil.equalsIgnoreCase(lastErrorState, "OK"))
            throw ErrorFactory.create(new ErrorBuilder.Builder().category(ErrorCategory.TCP).code(65541).property("exception.server_sqlstate", "08006").message(lastErrorState).build());

        return result;
    }

    public void getColumnPrivileges(String tableName, String sql, Hashtable<String, SchemaColumnInfo> fields) throws Exception {
        new ColumnLoader(tableName, getSubConnection(STATE_FAILED)).loadColumns(sql, fields);
    }

    private ProtocolChannel stream;

    private BufferedResultReader queryHandler;

    private void openSocket() throws Exception {
        if (this.stream != null)
            return;

        this.stream = new ProtocolConnector(this.host, this.port);


        if (propertiesContainer != null) {
            stream.configure(propertiesContainer);
        }

        if (useSsh) {
            stream.enableSsh(true);
            stream.setSshHost(sshServer);
            stream.setSshPort(sshPort);
            stream.setSshUser(sshUser);
            if (TextUtil.isEmpty(sshAuthMode) || TextUtil.equalsIgnoreCase("Password", sshAuthMode))
                stream.setSshPassword(sshPassword);
            stream.setSshPrivateKey(sshFingerprint);
            if (verbosity >= 5) {
                stream.enableSshPacketLog();
            }

            if (!TextUtil.isEmpty(sshClientCert) && TextUtil.equalsIgnoreCase("PUBLIC_KEY", sshAuthMode)) {
                stream.addSshForward(sshClientCertType, sshClientCert, sshClientCertPassword, sshClientCertSubject);
            }
            if (!TextUtil.isEmpty(sshAuthMode)) {
                stream.setSshKnownHosts(sshAuthMode);
            }
        } else
            stream.getProperty("ReduceMemoryAllocation=true");

        if (this.connectionIndex == 0)
            this.stream.setTraceSink(this);

        if (!TextUtil.isEmpty(firewallServer)) {
            stream.setCharset(firewallServer);
            stream.setSocketBufferSize(firewallPort);

            if (!TextUtil.isEmpty(firewallUser)) {
                stream.setLocale(firewallUser);
                stream.setTimeZone(firewallPassword);
            }

            String fwType = firewallType == null ? "" : firewallType;
            if (fwType.equalsIgnoreCase("none"))
                stream.setFetchSize(0);
            else if (fwType.equalsIgnoreCase("tunnel"))
                stream.setFetchSize(1);
            else if (fwType.equalsIgnoreCase("socks4"))
                stream.setFetchSize(2);
            else if (fwType.equalsIgnoreCase("socks5"))
                stream.setFetchSize(3);
        }

        if (useSsl) {
            if (!TextUtil.isEmpty(sslClientCert))
                stream.addOption(sslClientCertType, sslClientCert, sslClientCertPassword, sslClientCertSubject);
            stream.setSslCertFile(sslServerCert);
            stream.setRole("EXPLICIT");
            stream.getProperty("JavaSocketTimeout=5");
            if (sslEnabledProtocols > 0)
                stream.setSslProtocolVersion(sslEnabledProtocols);
        } else
            stream.setRole("NONE");

        if (useSsh && !TextUtil.isEmpty(sshClientCert))
            stream.addSshForward(sshClientCertType, sshClientCert, sshClientCertPassword, sshClientCertSubject);

        this.stream.setApplicationName(userConnectionKey);
        this.stream.setNotificationHandler(this.logger);

        this.stream.setTimeout(timeout);
        this.stream.connect(true);

        if (!this.stream.isConnected())
            throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65538, "Connection was not set."));

        if (useSsh)
            stream.openTunnel();
    }

    private void closeSession(boolean sendClose) {
        if (sendClose && getStream().isConnected())
            try {
                MessageHandlerFactory.create(new TerminateMessage(this)).execute();
            } catch (Exception ex) {
                sendClose = false;
            }

        stopCommunication();

        if (useSsh)
            stream.closeTunnel();

        stream.connect(false);
    }

    public Connection2 executeQuery(String queryText) throws Exception {
        return executeQueryWithMode(queryText, QueryMode.Any);
    }

    Connection2 executeQueryWithMode(String queryText, QueryMode mode) throws Exception {
        return runQuery(this, CommandOptions.DEFAULT.create(mode == QueryMode.TestConnection), queryText, null, 0, false);
    }

    public Connection2 runQuery(QueryFactory cnnfactory, Element dbCmd, String mainSql, ColumnList upb, int fetchSize, boolean reuseCursor) throws Exception {
        SimpleQuery q = cnnfactory.createQuery(mainSql, upb, fetchSize, this, dbCmd);

        q.setReuseCursor(reuseCursor);

        return q;
    }

    public Connection2 executeFromFile(Element dbCmd) throws Exception {
        CopyCommand sqlCmd = (CopyCommand) dbCmd.getStatement().getSource();

        File f = new File(sqlCmd.getPath());
        if (!TextUtil.fileExists(f) || !f.isFile())
            throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.STMT, 0, "File not found, path: " + sqlCmd.getPath()));

        InputStream inStream = new FileInputStream(f);
        AbstractStatement2 query = new StreamQuery(sqlCmd.toString(), inStream, this, dbCmd);
        try {
            query.setReuseCursor(false);
        } finally {
            if (inStream != null)
                inStream.close();
        }

        return query;
    }

    public void beginIfNeeded(String sql) throws Exception {
        if (autoCommit)
            return;

        if (sql != null) {
            sql = sql.toUpperCase();
            if (sql.startsWith("ROLLBACK") || sql.startsWith("BEGIN") || sql.startsWith("COMMIT"))
                return;
        }

        if (getTransactionState() == BlockState.OutOfBlock)
            executeQuery("BEGIN");
    }

    public void begin() throws Exception {
        executeQuery("BEGIN");
    }

    public void commit() throws Exception {
        executeQuery("COMMIT");
    }

    public void rollback() throws Exception {
        executeQuery("ROLLBACK");
    }

    public void setAutoCommit(boolean value) {
        autoCommit = value;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    void setTransactionState(BlockState value) {
        this.transactionState = value;
    }

    protected BlockState getTransactionState() {
        return this.transactionState;
    }

    public CatalogInfo[] getSchemas() throws Exception {
        if (typeNames != null)
            return ColumnDefault.fromNames(typeNames);

        NamedValues[] tables = getTableList();

        Hashtable<String, String> schemas = new Hashtable<String, String>();
        for (NamedValues table : tables) {
            String name = table.getName();
            schemas.put(name, name);
        }

        String[] names = new String[schemas.size()];
        int i = 0;
        for (String name : schemas.values())
            names[i++] = name;

        typeNames = names;
        return ColumnDefault.fromNames(typeNames);
    }

    public NamedValues[] getTableList() throws Exception {
        PgMetadataTypesLoader ptl = new PgMetadataTypesLoader(this);
        return ptl.load();
    }

    public TableInfo[] getFunctions(String catalog, String schema, List<String> tableList) throws Exception {
        PgTableMetadataQuery querySource = new PgTableMetadataQuery(catalog, schema, this, tableList);
        return querySource.getTables(this.includeTableTypes);
    }

    public BufferedResultReader acquireLock(PendingQuery query) throws Exception {
        if (lockingDisabled)
            return queryHandler;

        // a query that is already active keeps the channel
        if (!query.isActive()) {
            int loop1 = 0, loop2 = 0, loop3 = 0, activeCnt = 0;
            while (!MessageHandlerFactory.tryAcquire(commLock)) {
                QueryCommand xmp = query.getCommand();
                if (xmp.isCancelled() && xmp instanceof ReturningQuery)
                    throw new QueryAbortedException(((ReturningQuery) xmp).getSql());

                PendingQuery q = activeQuery;
                String generatedKey = q != null ? q.getCommand().getKey() : null;

                if (!TextUtil.isEmpty(generatedKey)) {
                    synchronized (pendingQueries) {
                        if (pendingQueries.containsKey(generatedKey)) {
                            Boolean breakLoop = pendingQueries.get(generatedKey);
                            if (breakLoop) {
                                pendingQueries.remove(generatedKey);
                                throw new QueryInterruptedException(false);
                            }
                        } else
                            pendingQueries.put(generatedKey.toLowerCase(), false);
                    }
                }

                if (q != null) {
                    loop2 = 0;

                    if (q.isActive()) {
                        if (q.getProgress() == activeCnt) {
                            if (loop1++ == concurrentQueryTimeout*10) {
                                xmp = q.getCommand();
                                MessageHandlerFactory.log(5, this, xmp instanceof ReturningQuery ? "Forced draining for pending concurrent query: " + ((ReturningQuery) xmp).getSql() : "Forced draining.");
                                q.drain();
                            } else if (loop1 == (concurrentQueryTimeout + 2)*10) {
                                xmp = query.getCommand();
                                String msg = xmp instanceof ReturningQuery ? "Concurrent queries timeout expired. Forced query interruption: " + ((ReturningQuery) xmp).getSql() : "Concurrent queries timeout expired. Forced interruption.";
                                throw new QueryInterruptedException(false, msg);
                            }
                        } else
                            loop1 = 0;

                        activeCnt = q.getProgress();
                    }
                } else {
                    loop2++;
                    if (loop2 % 20 == 20) {
                        MessageHandlerFactory.log(5, this, "Communication channel acquired forcibly");
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Diagnostics.trace(e);
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Diagnostics.trace(e);
                }
            }

            if (!stream.isConnected()) {
                throw new QueryInterruptedException(true);
            }

            initSocketBuffers();

            // run the linked command first unless it is the one currently running
            final QueryCommand xcmd = query.getCommand().getLinkedCommand();
            if (xcmd != null) {
                QueryCommand currentCmd = null;
                if (this.activeQuery != null)
                    currentCmd = this.activeQuery.getCommand().getLinkedCommand() != null ? this.activeQuery.getCommand().getLinkedCommand() : this.activeQuery.getCommand();

                if (currentCmd != xcmd) {
                    this.lockingDisabled = true; //circular reference protection
                    try {
                        xcmd.reset();
                        MessageHandlerFactory.create(xcmd).execute();
                    } finally {
                        this.lockingDisabled = false;
                    }
                }
            }
        }

        this.activeQuery = query;
        return this.queryHandler;
    }

    public void releaseLock(PendingQuery query, boolean forced) {
        if (lockingDisabled)
            return;

        if (!forced && query.isActive()) {
            return;
        }

        QueryCommand xmp = query.getCommand();
        String generatedKey = xmp.getKey();

        if (!TextUtil.isEmpty(generatedKey)) {
            synchronized (pendingQueries) {
                pendingQueries.remove(generatedKey);
            }
        }

        MessageHandlerFactory.releaseSemaphore(commLock);
    }

    private void markPendingQueriesCancelled() {
        synchronized (pendingQueries) {
            String[] keys = new String[pendingQueries.size()];

            int i = 0;
            for (String key : pendingQueries.keySet()) {
                keys[i++] = key;
            }

            for (i = 0; i < keys.length; i++)
                pendingQueries.put(keys[i], true);
        }
    }

    private void cancelQueries(String skipKey) {
        synchronized (commLock) {
            if (!getStream().isConnected())
                return;

            PendingQuery currentQuery = activeQuery;
            if (skipKey == null) {
                markPendingQueriesCancelled();

                if (currentQuery != null)
                    currentQuery.cancel();
            } else {
                boolean cancelActive = false;
                if (currentQuery != null)
                    cancelActive = TextUtil.equalsIgnoreCase(skipKey, currentQuery.getCommand().getKey());

                if (cancelActive) {
                    currentQuery.cancel();
                } else {
                    synchronized (pendingQueries) {
                        if (pendingQueries.containsKey(skipKey.toLowerCase()))
                            pendingQueries.put(skipKey.toLowerCase(), true);
                    }
                }
            }
        }
    }

    public void reset() throws Exception {
        reconnect();
        lastErrorState = null;
    }

    private String lastErrorState;

    public void closeConnection(boolean forceShutdown) {
        if (lastErrorState == null)
            lastErrorState = "OK";

        if (forceShutdown)
            cancelQuery(null);
        else
            markPendingQueriesCancelled();

        closeSession(forceShutdown);
    }

    public void cancelQuery(String sql) {
        cancelQueries(sql);
    }

    public Hashtable<String, String> loadTypeOids() throws Exception {
        if (ServerFeatures.predefinedTypes != null)
            return ServerFeatures.predefinedTypes;

        synchronized (typeLock) {
            if (typeOids != null)
                return typeOids;

            typeOids = new Hashtable<String, String>();
            typeOidsByName = new Hashtable<String, Integer>();
            loadingTypes = true;
            try {
                StringBuilder sql = new StringBuilder("SELECT oid, typname from pg_type WHERE typname IN ('void','record'");
                for (Object obj : PgColumnsResult.typeInfoTable)
                    sql.append(",'").append(((Object[]) obj)[0]).append("'");
                sql.append(")");

                Connection2 reader = executeQuery(sql.toString());
                while (reader.next()) {
                    Object type = ((QueryResultBase) reader).getRawValue(0);
                    Object val = ((QueryResultBase) reader).getRawValue(1);
                    Integer integerVal = (Integer) reader.getValue(0, 4);
                    typeOids.put(type.toString(), val.toString());
                    typeOidsByName.put(val.toString(), integerVal);
                }

                reader.close();
            } catch (Exception e) {
                typeOids = null;
                typeOidsByName = null;
                throw e;
            } finally {
                loadingTypes = false;
            }
        }

        return typeOids;
    }

    private String loadBaseTypeName(String oid) throws Exception {
        if (ServerFeatures.predefinedTypes != null)
            return "";

        String oids = "";
        synchronized (typeLock) {
            loadingTypes = true;
            try {
                StringBuilder fullSql = new StringBuilder("SELECT tt.typname from pg_type t ");
                fullSql.append("join pg_type tt ON t.typbasetype = tt.oid WHERE t.oid=");
                fullSql.append(oid);

                Connection2 reader = executeQuery(fullSql.toString());
                if (reader.next()) {
                    Object val = ((QueryResultBase) reader).getRawValue(0);
                    oids = val.toString();
                }

                reader.close();
            } finally {
                loadingTypes = false;
            }
        }

        return oids;
    }

    private String getTypeName(String oid, boolean includeBaseType) throws Exception {
        Hashtable<String, String> table = loadTypeOids();
        if (table == null || !table.containsKey(oid)) {
            if (includeBaseType) {
                String baseType = loadBaseTypeName(oid);
                if (!TextUtil.isEmpty(baseType)) {
                    table.put(oid, baseType);
                    return baseType;
                }

                table.put(oid, "");
            }

            return "";
        }

        return table.get(oid);
    }

    protected int getMaxResultBufferSize() {
        return 16000000;
    }

    /** Returns the largest size of a statement the driver builds from many rows, in bytes. */
    public int getMaxStatementLength() {
        return getMaxResultBufferSize();
    }

    /** Returns the encoding in which the size of a statement is measured (the client encoding). */
    public String getLimitMode() {
        return getClientEncoding();
    }

    @Override
    public void onDataIn(byte[] data, boolean isMessageBoundary) {
    }

    @Override
    public void onSslStatus(String message) {
    }

    @Override
    public void onConnectionStatus(String fileName, int fileSize, String encoding) {
    }

    @Override
    public void onConnected(int fileId, String data) {
    }

    @Override
    public void onDisconnected(int fileId, String data) {
        try {
            if (lastErrorState == null)
                lastErrorState = "Connection was forcibly closed";

            if (propertiesContainer instanceof ManagedConfig)
                ((ManagedConfig) propertiesContainer).deactivate();
        } catch (Exception ex) {
            logMessage(2, LogCategory.SESSION, "Connection deactivated : {0}", lastErrorState);
        }
    }

    @Override
    public void onError(int outLen, String outStr) {
    }

    @Override
    public void onReadyToSend() {
    }

    @Override
    public void onServerAuthentication(byte[] scrambleSalt, String serverEncoding, String serverModulus, String serverExponent, boolean[] accept) {
    }

    private HostInfo hostInfo = null;

    private void initHostInfo() throws Exception {
        if (hostInfo != null)
            return;

        hostInfo = ServerFeatures.createOAuthHandler(propertiesContainer);
    }

    public String getUser() throws Exception {
        return hostInfo == null ? this.user : hostInfo.getUser();
    }

    public String getPassword() throws Exception {
        return hostInfo == null ? this.password : hostInfo.getPassword();
    }

    protected void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getCluster() {
        return this.cluster;
    }

    public String getClientEncoding() {
        return clientEncoding;
    }

    public List<String[]> getSessionProperties() throws Exception {
        return buildSessionCustomization();
    }

    public ProtocolChannel getStream() {
        return this.stream;
    }

    public int getTimeout() {
        return timeout;
    }

    private String crdbVersion = null;

    private boolean includeTableTypes = false;

    private boolean supportUnboundedColumns = true;

    private boolean extendedQueries;

    private ResultDecoder columnMetadataDecoder;

    private boolean legacyFlag;

    private boolean packagesNamespace;

    private boolean readOnlyViews = false;

    public int getServerMajorVersion() {
        return serverMajorVersion;
    }

    public int getServerMinorVersion() {
        return serverMinorVersion;
    }

    private DigestEncoder digestEncoder;

    private static final HashMap<String, String> reservedKeywords = new HashMap<String, String>();

    static {
        reservedKeywords.put("SELECT", "SELECT");
        reservedKeywords.put("INSERT", "INSERT");
        reservedKeywords.put("UPDATE", "UPDATE");
        reservedKeywords.put("DELETE", "DELETE");
        reservedKeywords.put("REFERENCES", "REFERENCES");
        reservedKeywords.put("TRIGGER", "TRIGGER");
        reservedKeywords.put("TRUNCATE", "TRUNCATE");
    }

    private String[] visibleSchemas = null;

    private String[] ignoredSchemas = null;

    private boolean fetchResultSetMetadata = false;

    private boolean bypassSessionInit = false;

    public DigestEncoder getDigestEncoder() {
        if (digestEncoder == null) {
            digestEncoder = (DigestEncoder) ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.MD5Encoder);
            if (digestEncoder == null)
                digestEncoder = new Md5DigestEncoder();
        }

        return digestEncoder;
    }

    public ResultDecoder getColumnMetadataDecoder() {
        return columnMetadataDecoder;
    }

    public String[] getVisibleSchemas() {
        return visibleSchemas;
    }

    public String[] getIgnoredSchemas() {
        return browsableSchemas == null ? ignoredSchemas : null;
    }

    public String[] getBrowsableSchemas() {
        return browsableSchemas;
    }

    public boolean isAllowSameCursor() {
        return legacyFlag;
    }

    public boolean isLegacyServer() {
        return readOnlyViews || getServerMajorVersion() < 8 || (getServerMajorVersion() == 8 && getServerMinorVersion() < 2);
    }

    public boolean supportsSavepoints() {
        return true;
    }

    private boolean readOnly = false;

    public void checkReadOnly(QueryText sqlInfo) throws Exception {
        if (!readOnly)
            return;

        StatementType stmtType = sqlInfo.getType();
        if (stmtType == StatementType.UNPARSED) {
            for (QueryText statement : QueryText.split(sqlInfo.getText())) {
                if (statement.getType() != StatementType.UNPARSED)
                    checkReadOnly(statement);
            }

            return;
        }

        if (!stmtType.equals(StatementType.INSERT) && !stmtType.equals(StatementType.DELETE) && !stmtType.equals(StatementType.UPDATE) && !stmtType.equals(StatementType.CALL) && !stmtType.equals(StatementType.SP))
            return;

        throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.SQL, 0, "INSERT, UPDATE, DELETE, and stored procedure queries not allowed in Readonly mode."));

    }

    @Override
    public SimpleQuery createQuery(String query, ColumnList upb, int timeout, PgConnection2 connectionContext, Element dbCmd) {
        return new SimpleQuery(query, upb, timeout, this, dbCmd);
    }

    public boolean shouldFetchMetadata() {
        return loadingTypes || !fetchResultSetMetadata;
    }

    public boolean isSessionInitBypassed() {
        return bypassSessionInit;
    }

    public String[] getSchemaHierarchy(String schemaOid) throws Exception {
        if (!packagesNamespace)
            return null;

        if (TextUtil.isEmpty(schemaOid))
            return null;

        String qry = String.format("" +
                                       "WITH RECURSIVE parent AS ( " +
                                       "SELECT oid, nspparent, nspname, 1 AS level from pg_catalog.pg_namespace WHERE oid=%s " +
                                       "UNION ALL " +
                                       " " +
                                       "SELECT t.oid, t.nspparent, t.nspname, level+1 FROM parent INNER JOIN pg_catalog.pg_namespace t ON t.oid=parent.nspparent" +
                                       ") " +
                                       "SELECT nspname FROM parent ORDER BY level DESC",
                                   schemaOid);

        List<String> names = new ArrayList<String>();
        Connection2 r = executeQuery(qry);
        while (r.next())
            names.add((String) r.getValue(0, 12));
        if (names.size() == 0)
            return null;
        return names.toArray(new String[names.size()]);
    }

    private boolean stripOutNulls = false;

    public boolean isStripOutNulls() {
        return stripOutNulls;
    }

    private boolean cancelPendingStatement = false;

    public boolean isCancelPending() {
        return this.cancelPendingStatement || this.getTransactionState() == BlockState.InBlock;
    }

    public boolean isConvertDateTimeToGmt() {
        return convertDateTimeToGmt;
    }

    public Packet getBuffer(int size) {
        return this.bufferPool.acquire(size);
    }

    public GssapiSaslClient getLargeObjectManager() throws Exception {
        return new GssapiSaslClient(getDriverProperties());
    }

    public ConfigSource getProperties() {
        return this.propertiesContainer;
    }

    private boolean browsePartitions = false;

    public boolean isBrowsePartitioned() {
        return browsePartitions || this.crdbVersion != null;
    }

    public boolean isIncludeTableTypes() {
        return includeTableTypes;
    }

    public boolean isUnboundedColumnsSupported() {
        return supportUnboundedColumns;
    }

    public boolean isFetchSizeActive() {
        return fetchSize > 0 && getTransactionState() == BlockState.InBlock;
    }

    private int fetchSize;

    public int getFetchSize() {
        return fetchSize > 0 ? fetchSize : 0;
    }

    private SocketFactoryProvider connectionFactory;

    public AbstractParamsStep getColumnLoader(Element c, boolean useCursor) throws Exception {
        if (useCursor)
            return new SelectExecutor(c);

        StreamingProcessor processor = this.streamingProcessor;
        if (processor != null) {
            return processor.createExecutor(c);
        }

        return new DirectExecutor(c);
    }

    private StreamingProcessor streamingProcessor;

    public boolean isQueryPassthrough() {
        return getBooleanProperty(this.propertiesContainer, "QueryPassthrough");
    }

    public void flushBuffers() {
        if (this.flushSessionBuffersPool && queryHandler != null)
            queryHandler.flush();
    }

    private boolean blockParallelStageUpload;

    private boolean flushSessionBuffersPool = false;

    private int maxConnectionBuffers;

    public int getMaxConnectionBuffers() {
        return maxConnectionBuffers;
    }

    public void setCatalog(String catalog) throws Exception {
        if (catalog == null)
            return;

        if (catalog.equals(database))
            return;

        String errMsg = "Catalog cannot be changed.";

        if (TextUtil.isEmpty(database)) {
            Connection2 r = executeQuery("select current_database()");
            try {
                if (r.next()) {
                    String db = (String) r.getValue(0, 12);
                    if (catalog.equals(db)) {
                        database = db;
                        return;
                    }
                }

                errMsg += " New connection required to connect to a different database.";
            } catch (Exception exc) {
                logMessage(2, LogCategory.SESSION, "Cannot access current database.");
            } finally {
                r.close();
            }
        }

        throw ErrorFactory.create(new ErrorBuilder(errMsg));
    }

    public String getTestConnectionQuery() {
        String tcQuery = (String) ExtensionRegistry.INSTANCE.get(ExtensionRegistry.Key.TestConnectionQuery);
        return tcQuery == null ? "SELECT * FROM VERSION()" : tcQuery;
    }

    public static int STATE_UNKNOWN = 0;

    public static int STATE_IDLE = 1;

    public static int STATE_READY = 2;

    public static int STATE_BUSY = 3;

    public static int STATE_FAILED = 4;

    public static int STATE_CLOSED = 5;

    public static int STATE_CANCELLED = 6;

    public boolean isIgnoreUuidType() {
        return this.ignoreUuidType;
    }

    public boolean isIgnoreTimeType() {
        return this.ignoreTimeType;
    }

    private boolean ignoreUuidType = false;

    private boolean ignoreTimeType = false;

    public BackendMessage resolveTypeByte(byte handleByte) {
        return null;
    }

    public boolean isSupportedType(BackendMessage message) {
        return false;
    }

    public String normalizeName(String fileName) throws Exception {
        return fileName;
    }

    public IntervalParser getDefaultQueryCache() {
        return null;
    }

    /*
     * The names under which the engine's other classes reach the members above.
     */

    /** Reads a setting of the connection as a boolean (false when it is not set). */
    public static boolean getBooleanProperty(ConfigSource source, String propertyKey) {
        return TextUtil.toBoolean(source.getProperty(propertyKey), false);
    }

    /** Writes to the log of the connection (same as logMessage). */
    public void log(int level, LogCategory scope, String message, Object... args) {
        logMessage(level, scope, message, args);
    }

    /** The converter of the values that queries read and write (same as timeFormats()). */
    public TypeConverter getTimeFormats() {
        return timeFormats();
    }

    /** The converter of the literals that the connection writes (same as dateFormats()). */
    public TypeConverter getDateFormats() {
        return dateFormats();
    }

    /** Checks that the server did not close the connection (same as checkConnection). */
    public boolean checkConnectionState(boolean result) throws Exception {
        return checkConnection(result);
    }

    /**
     * Closes the socket after a failure of the exchange (a broken message, a time-out): what the
     * server still sends cannot be told apart from the next answers; later uses get the reason.
     */
    public void abort(String reason) {
        logMessage(1, LogCategory.SESSION, "Connection closed: {0}", reason);
        lastErrorState = reason == null ? "The connection was closed after a communication failure." : reason;
        markPendingQueriesCancelled();
        if (stream != null) {
            stopCommunication();
            stream.connect(false);
        }
    }

    /** The socket of the connection, as the TLS upgrade reaches it (same as getStream()). */
    public ProtocolChannel getSocket() {
        return stream;
    }

    /** The message class the connection reads for a type byte of its own (same as resolveTypeByte). */
    public BackendMessage lookup(byte tag) {
        return resolveTypeByte(tag);
    }

    /**
     * Reads a message that comes while a query runs and is not part of its rows: a run-time
     * parameter that changed (ParameterStatus), a notification, the answer to an empty query.
     *
     * @return true when the message was handled
     */
    public boolean process(BackendMessage message) throws Exception {
        if (isSupportedType(message) || message instanceof EmptyQueryResponseMessage)
            return true;
        if (message instanceof ParamValue) {
            ParamValue p = (ParamValue) message;
            applyProperty(TextUtil.equalsIgnoreCase(p.getName(), "timezone") ? "servertimezone" : p.getName(), p.getValue());
            return true;
        }
        if (message instanceof NotificationResponseMessage) {
            NotificationResponseMessage n = (NotificationResponseMessage) message;
            logMessage(3, LogCategory.SESSION, "Notification on channel ''{0}'': {1}", n.getChannel(), n.getPayload());
            return true;
        }
        return false;
    }

    /** Whether extended queries describe their statement in a round trip of its own: no, Parse, Bind, Describe, Execute and Sync go together. */
    public boolean isExtendedProtocol() {
        return false;
    }

    /** Sets the transaction state that the server reported (ReadyForQuery). */
    public void setBlockState(BlockState state) {
        if (state != null)
            setTransactionState(state);
    }

    /** The transaction state that the server reported last (same as getTransactionState()). */
    public BlockState getState() {
        return getTransactionState();
    }

    /** The text of a parameter value, as the server reads it (binary data as bytea hex). */
    public String format(Object value, String type) {
        if (value instanceof byte[]) {
            StringBuilder sb = new StringBuilder("\\x");
            appendHex(sb, (byte[]) value, ((byte[]) value).length);
            return sb.toString();
        }
        return type == null ? dateFormats().format(value) : dateFormats().formatAs(value, type);
    }

    /** The connection's properties: the settings, and the results it keeps open. */
    public DriverProperties getDriverProperties() {
        if (driverProperties == null) {
            if (propertiesContainer instanceof ConfigWrapper)
                driverProperties = ((ConfigWrapper) propertiesContainer).getInner();
            else if (propertiesContainer instanceof DriverProperties)
                driverProperties = (DriverProperties) propertiesContainer;
            else {
                Hashtable<String, String> values;
                try {
                    values = propertiesContainer.getProperties();
                } catch (Exception e) {
                    values = new Hashtable<String, String>();
                }
                driverProperties = new DriverProperties(values, propertiesContainer instanceof DatabaseConnection ? (DatabaseConnection) propertiesContainer : null);
            }
        }
        return driverProperties;
    }

    private DriverProperties driverProperties;

    /** The connection's properties (same as getDriverProperties()). */
    public DriverProperties getSettings() {
        return getDriverProperties();
    }

    /** The schema the startup message names (the Cluster setting). */
    public String getSchema() {
        return cluster;
    }

    /** The run-time parameters the startup message sends (same as getSessionProperties()). */
    public List<String[]> getRuntimeParameters() throws Exception {
        return getSessionProperties();
    }

    public int getMajorVersion() {
        return getServerMajorVersion();
    }

    public int getMinorVersion() {
        return getServerMinorVersion();
    }

    public String[] getIncludedSchemas() {
        return getBrowsableSchemas();
    }

    public String[] getExcludedSchemas() {
        return getIgnoredSchemas();
    }

    public String[] getAllowedSchemas() {
        return getVisibleSchemas();
    }

    public boolean includePartitions() {
        return isBrowsePartitioned();
    }

    /** Whether uuid columns are reported as text, as the catalog queries pass it on. */
    public boolean getTypeInfo() {
        return isIgnoreUuidType();
    }

    /** Whether time columns are reported as text, as the catalog queries pass it on. */
    public boolean getTypeSettings() {
        return isIgnoreTimeType();
    }

    public TypeMapper getTypeMapper() {
        return typeInfo;
    }

    /** The name of a type by its OID (same as getServerSetting). */
    public String resolveTypeName(String oid, boolean lookUp) throws Exception {
        return getServerSetting(oid, lookUp);
    }

    /**
     * Whether result columns are described from the row description alone (see
     * shouldFetchMetadata); a side connection, which reads the catalog, always does.
     */
    public boolean isBinaryMode() {
        return shouldFetchMetadata() || connectionIndex != 0;
    }

    /** Reads the columns of a table into the cache of a row description (same as getColumnPrivileges). */
    @SuppressWarnings("unchecked")
    public void loadColumnInfo(String tableOid, String attributeNumber, Hashtable cache) throws Exception {
        getColumnPrivileges(tableOid, tableOid, (Hashtable<String, SchemaColumnInfo>) cache);
    }

    /** Ends the lookups of a row description: the side connection is closed. */
    public void cleanup() throws Exception {
        closeSubConnection();
    }

    /** Ends the lookups of a catalog query: the side connection is closed. */
    public void releaseResources() throws Exception {
        closeSubConnection();
    }

    /** The type of a result column. */
    public ColumnTypeInfo createTypeInfo(String typeName, String elementTypeName, int sqlType, int displaySize, int precision, int scale) {
        return new ColumnTypeInfo(typeName, elementTypeName, sqlType, displaySize, displaySize, precision, scale);
    }

    /** The type of a table column, as the column metadata reports it (as createTypeInfo). */
    public ColumnTypeInfo createFieldMetadata(String typeName, String elementTypeName, int sqlType, int displaySize, int precision, int scale) {
        return createTypeInfo(typeName, elementTypeName, sqlType, displaySize, precision, scale);
    }

    /** The procedures or functions, and their parameters (same as getFunctions). */
    public RoutineRecord[] getForeignKeysTable(String schema, String name, Hashtable<RoutineRecord, ColumnDescriptor[]> parameters, boolean procedures, boolean functions) throws Exception {
        return getFunctions(schema, name, parameters, procedures, functions);
    }

    /** The parameters of procedures or functions (same as getAttributes). */
    public ColumnDescriptor[] getColumnPrivileges(String schema, String name, boolean procedures, boolean functions) throws Exception {
        return getAttributes(schema, name, procedures, functions);
    }

    /** The foreign keys of a table (same as getForeignKeys). */
    public ForeignKeyInfo[] getIndexInfo(String schema, String table, boolean exported) throws Exception {
        return getForeignKeys(schema, table, exported);
    }

    /**
     * The batch of an INSERT statement (JDBC addBatch): its rows run one by one with the
     * statement prepared once.
     */
    public BulkOperation createStatementHandler(Element context, boolean useStreams) {
        return new BaseOperation(context, null);
    }

    /** The columns of a composite type (the row type a function returns), read on a side connection. */
    public ColumnInfo[] getCompositeColumns(String schema, String typeOid) throws Exception {
        Connection2 r = getSubConnection(STATE_IDLE).executeQuery("SELECT current_database(), t.typname, a.attname, a.attnum, at.typname, at.typlen, a.atttypmod, CASE WHEN a.attnotnull THEN 'NO' ELSE 'YES' END "
                + "FROM pg_catalog.pg_type t JOIN pg_catalog.pg_attribute a ON a.attrelid = t.typrelid JOIN pg_catalog.pg_type at ON at.oid = a.atttypid "
                + "WHERE t.oid = " + Long.parseLong(typeOid.trim()) + " AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum");
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        try {
            while (r.next()) {
                String[] v = new String[8];
                for (int i = 0; i < v.length; i++)
                    v[i] = String.valueOf(r.getValueAt(i, java.sql.Types.VARCHAR));
                columns.add(PgColumnsResult.buildFieldDescriptor(this, v[0], schema, v[1], v[2], Integer.parseInt(v[3]) - 1, null, v[4],
                        Integer.parseInt(v[5]), Integer.parseInt(v[6]), false, "", "YES".equals(v[7]), false, false, null, true));
            }
        } finally {
            r.close();
        }
        return columns.toArray(new ColumnInfo[columns.size()]);
    }

    /** Tells whether a boolean read as text is true (t or true). */
    private static boolean isTrue(String value) {
        return value != null && value.startsWith("t");
    }

    /** The indexes of tables: a row for each column of each index. */
    public IndexInfo[] getAttributes(String schema, String table) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT current_database(), n.nspname, t.relname, i.relname, a.attname, ix.indisunique, ix.indisprimary, "
                + "k.n, am.amname, (ix.indoption[k.n - 1] & 1) FROM pg_catalog.pg_index ix "
                + "JOIN pg_catalog.pg_class t ON t.oid = ix.indrelid JOIN pg_catalog.pg_class i ON i.oid = ix.indexrelid "
                + "JOIN pg_catalog.pg_namespace n ON n.oid = t.relnamespace JOIN pg_catalog.pg_am am ON am.oid = i.relam "
                + "JOIN LATERAL generate_subscripts(ix.indkey, 1) AS k(n) ON true "
                + "JOIN pg_catalog.pg_attribute a ON a.attrelid = t.oid AND a.attnum = ix.indkey[k.n] WHERE true");
        if (!TextUtil.isEmpty(schema))
            sql.append(" AND n.nspname LIKE '").append(schema.replace("'", "''")).append("'");
        if (!TextUtil.isEmpty(table))
            sql.append(" AND t.relname LIKE '").append(table.replace("'", "''")).append("'");
        sql.append(" ORDER BY n.nspname, t.relname, i.relname, k.n");
        List<IndexInfo> list = new ArrayList<IndexInfo>();
        Connection2 r = executeQuery(sql.toString());
        try {
            while (r.next()) {
                String[] v = new String[10];
                for (int i = 0; i < v.length; i++)
                    v[i] = (String) r.getValueAt(i, java.sql.Types.VARCHAR);
                int type = "hash".equals(v[8]) ? java.sql.DatabaseMetaData.tableIndexHashed : java.sql.DatabaseMetaData.tableIndexOther;
                list.add(new IndexInfo(v[0], v[1], v[2], v[3], v[4], isTrue(v[5]), isTrue(v[6]), type,
                        "btree".equals(v[8]) ? ("1".equals(v[9]) ? "D" : "A") : null, parseIntOrDefault(v[7], 0), null));
            }
        } finally {
            r.close();
        }
        return list.toArray(new IndexInfo[list.size()]);
    }
}
